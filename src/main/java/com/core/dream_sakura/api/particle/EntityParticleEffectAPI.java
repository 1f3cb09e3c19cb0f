/*
 * Keeps a static registry of particle effects by id and a table of running instances per entity,
 * keyed by the UUID that m_20148_ returns. start looks up a registered effect and adds a new
 * ActiveEffect, stop and stopAll remove instances, and tick drops those whose age has reached
 * their lifetime. getActive merges the explicitly started instances with temporary ones for each
 * registered effect whose condition passes. An effect must be registered before start can find it.
 */
package com.core.dream_sakura.api.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

public class EntityParticleEffectAPI {
    private static final Map<ResourceLocation, EntityParticleEffect> EFFECTS = new HashMap<>();
    /**
     * The outer map is concurrent but each inner set is a plain HashSet; outside tick, stop and
     * tick never leave a key with an empty set.
     */
    private static final Map<UUID, Set<ActiveEffect>> ACTIVE = new ConcurrentHashMap<>();

    public static EntityParticleEffect register(EntityParticleEffect effect) {
        EFFECTS.put(effect.getId(), effect);
        return effect;
    }

    @Nullable
    public static EntityParticleEffect get(ResourceLocation id) {
        return EFFECTS.get(id);
    }

    public static void start(LivingEntity entity, ResourceLocation effectId) {
        EntityParticleEffect effect = EFFECTS.get(effectId);
        if (effect == null) return;
        // ActiveEffect keeps the default identity equality, so starting the same id twice keeps
        // two separate instances, each at age 0, and stop removes both.
        ACTIVE.computeIfAbsent(entity.m_20148_(), k -> new HashSet<>())
                .add(new ActiveEffect(effect));
    }

    public static void stop(LivingEntity entity, ResourceLocation effectId) {
        Set<ActiveEffect> set = ACTIVE.get(entity.m_20148_());
        if (set == null) return;
        set.removeIf(a -> a.getEffect().getId().equals(effectId));
        if (set.isEmpty()) ACTIVE.remove(entity.m_20148_());
    }

    public static void stopAll(LivingEntity entity) {
        ACTIVE.remove(entity.m_20148_());
    }

    /**
     * Only removes dead instances; age grows only through ActiveEffect.tick, which this method
     * does not call.
     */
    public static void tick() {
        ACTIVE.values().forEach(set -> set.removeIf(ActiveEffect::isDead));
        // Runs after the pruning above so that sets it emptied are removed in the same pass.
        ACTIVE.entrySet().removeIf(e -> e.getValue().isEmpty());
    }

    public static List<ActiveEffect> getActive(LivingEntity entity) {
        Set<ActiveEffect> set = ACTIVE.get(entity.m_20148_());
        List<ActiveEffect> result = set != null
                ? new ArrayList<>(set) : new ArrayList<>();

        // Condition-driven instances are new on every call, start at age 0 and are never stored in
        // ACTIVE; an effect that is already active is skipped so it is not listed twice.
        for (EntityParticleEffect effect : EFFECTS.values()) {
            String autoKey = "__auto__" + effect.getId();
            boolean alreadyActive = result.stream().anyMatch(
                    a -> a.getEffect().getId().equals(effect.getId()));
            if (!alreadyActive && effect.getCondition().shouldRun(entity)) {
                result.add(new ActiveEffect(effect));
            }
        }
        return result;
    }

    public static class ActiveEffect {
        private final EntityParticleEffect effect;
        private int age;

        public ActiveEffect(EntityParticleEffect effect) {
            this.effect = effect;
        }

        public EntityParticleEffect getEffect() { return effect; }
        public int getAge() { return age; }

        public void tick() { age++; }

        public boolean isDead() {
            int lifetime = effect.getLifetime();
            // For example, lifetime 20 is dead once age reaches 20, lifetime 0 is dead at once,
            // and -1 never dies.
            return lifetime >= 0 && age >= lifetime;
        }
    }
}
