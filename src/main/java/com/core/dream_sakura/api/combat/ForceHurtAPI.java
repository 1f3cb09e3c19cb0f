package com.core.dream_sakura.api.combat;

import com.core.dream_sakura.util.EntityUtil;

import net.eca.api.EcaAPI;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class ForceHurtAPI {
    /**
     * Hurts the target and, when a listener cancelled or lowered the hit, takes the missing health
     * off directly. ECA-invulnerable targets are left alone (their dream health takes the hit).
     */
    public static boolean forceHurtWithEca(LivingEntity target, DamageSource source, float amount) {
        if (EcaAPI.isInvulnerable(target)) return false;
        // Health the target should have after the full hit. For example, 20 health and amount 8
        // give 12. It is floored at 0 only when written back.
        float expected = EntityUtil.DsGetHealth(target) - amount;
        target.m_6469_(source, amount);
        // This only lowers health to make up a cancelled or reduced hit. Health is never raised
        // when the hit did more than expected.
        if (EntityUtil.DsGetHealth(target) > expected) EntityUtil.DsSetHealth(target, Math.max(0.0F, expected));
        return true;
    }
}
