/*
 * Wraps EcaAPI's healing ban as a per-entity heal cap that callers set, tighten, read or clear.
 * setHealNegation bounds the cap by the entity's current health, and updateHealNegationHealth
 * never raises an existing one. A Forge server-tick listener also prunes DreamSakuraDamageSource's
 * invulnerability records at a fixed interval.
 */
package com.core.dream_sakura.power;

import com.core.dream_sakura.util.EntityUtil;

import net.eca.api.EcaAPI;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DreamSakuraAttackManager {
    /**
     * Counts END-phase server ticks and is reset to 0 each time it reaches 200, so cleanup runs
     * once every 200 ticks.
     */
    private static int cleanupCounter = 0;

    private DreamSakuraAttackManager() {}

    public static void setHealNegation(LivingEntity owner, float expectedHealth) {
        if (owner == null) return;
        // Clamps into [0, current health]: with 20 health, expected 25 gives a cap of 20 and
        // expected -3 gives 0.
        float clamped = Math.max(0.0F, Math.min(EntityUtil.DsGetHealth(owner), expectedHealth));
        EcaAPI.banHealing(owner, clamped);
    }

    public static boolean isHealNegated(Entity target) {
        return target instanceof LivingEntity le && EcaAPI.isHealingBanned(le);
    }

    public static float getHealNegationHealth(Entity target) {
        if (target instanceof LivingEntity le) {
            var cap = EcaAPI.getHealBanValue(le);
            return cap != null ? cap : 0.0F;
        }
        return 0.0F;
    }

    public static void updateHealNegationHealth(Entity target, float v) {
        if (!(target instanceof LivingEntity le)) return;
        float next = Math.max(0.0F, v);
        var current = EcaAPI.getHealBanValue(le);
        // Takes the lower of the old cap and the new value, so a cap of 8 stays 8 for v = 12; with
        // no cap yet, v floored at 0 is used as is.
        next = current == null ? next : Math.min(current, next);
        EcaAPI.banHealing(le, next);
    }

    public static void clearHealNegation(Entity target) {
        if (target instanceof LivingEntity le) {
            EcaAPI.unbanHealing(le);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (++cleanupCounter >= 200) {
            cleanupCounter = 0;
            DreamSakuraDamageSource.cleanupExpiredInvulnerabilityData();
        }
    }

    public static void clearAll(Entity target) {
        if (target == null || target.m_20148_() == null) return;
        clearHealNegation(target);
    }

    public static void clearAllRecords() {}

    /**
     * Describe an entity as a short string.
     */
    private static String describeEntity(Entity entity) {
        if (entity == null) return "null";
        return entity.m_20078_() + "(" + entity.m_7755_().getString() + "," + String.valueOf(entity.m_20148_()) + ")";
    }
}
