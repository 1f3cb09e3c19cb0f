// Stand-in for the ECA mod's EcaAPI (stubs/): entity queries and a per-level record of entity
// types banned from spawning, which the level consults before an entity joins; invulnerability,
// health locks and heal bans, which the stand-in LivingEntity consults.
package net.eca.api;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EcaAPI {
    private static final Map<Level, Map<EntityType<?>, Long>> SPAWN_BANS = new WeakHashMap<>();
    private static final List<String> ALL_RETURN_WHITELIST = new CopyOnWriteArrayList<>();

    /** Every entity of the class in the level. */
    public static <T extends Entity> List<T> getEntities(Level level, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Entity e : level.allEntities()) if (type.isInstance(e) && !e.m_213877_()) list.add(type.cast(e));
        return list;
    }

    /** Bans the type from spawning in the level for the given seconds. */
    public static synchronized void banSpawn(ServerLevel level, EntityType<?> type, int seconds) {
        long until = seconds == Integer.MAX_VALUE ? Long.MAX_VALUE : level.m_46467_() + seconds * 20L;
        SPAWN_BANS.computeIfAbsent(level, l -> new java.util.HashMap<>()).put(type, until);
    }

    public static synchronized void unbanSpawn(ServerLevel level, EntityType<?> type) {
        Map<EntityType<?>, Long> bans = SPAWN_BANS.get(level);
        if (bans != null) bans.remove(type);
    }

    public static synchronized boolean isSpawnBanned(ServerLevel level, EntityType<?> type) {
        Map<EntityType<?>, Long> bans = SPAWN_BANS.get(level);
        Long until = bans == null ? null : bans.get(type);
        return until != null && level.m_46467_() < until;
    }

    /** Class-name prefixes whose code may call all-return. */
    public static void addAllReturnWhitelist(String prefix) { ALL_RETURN_WHITELIST.add(prefix); }

    private static final Map<Entity, Boolean> INVULNERABLE = java.util.Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<Entity, Float> HEALTH_LOCKS = java.util.Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<Entity, Float> HEAL_BANS = java.util.Collections.synchronizedMap(new WeakHashMap<>());

    /** Invulnerable entities take no hurt at all. */
    public static void setInvulnerable(Entity entity, boolean value) { if (value) INVULNERABLE.put(entity, true); else INVULNERABLE.remove(entity); }
    public static boolean isInvulnerable(Entity entity) { return INVULNERABLE.containsKey(entity); }

    /** A locked entity's health is set to the value and ordinary health changes are refused. */
    public static void lockHealth(LivingEntity entity, float value) {
        HEALTH_LOCKS.remove(entity);
        entity.m_20088_().m_135381_(LivingEntity.f_20961_, value);
        HEALTH_LOCKS.put(entity, value);
    }
    public static void unlockHealth(LivingEntity entity) { HEALTH_LOCKS.remove(entity); }
    public static boolean isHealthLocked(LivingEntity entity) { return HEALTH_LOCKS.containsKey(entity); }

    /** Heal bans: healing never lifts health above the banned value. */
    public static void banHealing(LivingEntity entity, float maxHealth) { HEAL_BANS.put(entity, maxHealth); }
    public static void unbanHealing(LivingEntity entity) { HEAL_BANS.remove(entity); }
    public static boolean isHealingBanned(LivingEntity entity) { return HEAL_BANS.containsKey(entity); }
    public static Float getHealBanValue(LivingEntity entity) { return HEAL_BANS.get(entity); }

    /** Removes the entity from its level at once. */
    public static void memoryRemove(Entity entity, Entity.RemovalReason reason) { entity.m_142687_(reason); }

    /** Entities of the class whose box meets the box. */
    public static <T extends Entity> List<T> getEntities(Level level, net.minecraft.world.phys.AABB box, Class<T> type) {
        return level.m_45976_(type, box);
    }
    private static final Map<Entity, Boolean> ALL_RETURN = java.util.Collections.synchronizedMap(new WeakHashMap<>());

    /** enableAllReturn: marks the entity for ECA's all-return. */
    public static void enableAllReturn(LivingEntity entity) { ALL_RETURN.put(entity, true); }
    public static boolean isAllReturn(Entity entity) { return ALL_RETURN.containsKey(entity); }
}
