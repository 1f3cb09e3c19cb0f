package com.core.dream_sakura.util;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Health and death read and written straight on the entity data (f_20961_, the dead flag), past
 * overridden or locked accessors.
 */
public class EntityUtil {
    /** Raw health; may be NaN or infinite. */
    public static float DsGetHealth(LivingEntity e) {
        // May return NaN or infinite.
        return e.m_20088_().m_135370_(LivingEntity.f_20961_);
    }

    public static void DsSetHealth(LivingEntity e, float h) {
        e.m_20088_().m_135381_(LivingEntity.f_20961_, h);
    }

    /** A death no listener can cancel: health 0, the death handlers, then the dead flag. */
    public static void DsSetDead(LivingEntity e, DamageSource src) {
        // Health goes to 0 first so the death handlers already see it.
        DsSetHealth(e, 0.0F);
        // Skipped while the dead flag is set, so the handlers run at most once per flag.
        if (!e.f_20890_) e.m_6667_(src);
        e.f_20890_ = true;
    }

    /** Clears the dead flag; idempotent, runs on every death query. */
    public static void DsRevive(LivingEntity e) {
        // Health is left as it is.
        e.f_20890_ = false;
    }
}
