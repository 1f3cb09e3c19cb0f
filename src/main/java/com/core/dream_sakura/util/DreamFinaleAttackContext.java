/*
 * Holds a per-thread flag, false until set, and a helper that writes a true boolean under the
 * ds_finale key into an entity's persistent data.
 */
package com.core.dream_sakura.util;

import net.minecraft.world.entity.Entity;

public class DreamFinaleAttackContext {
    /** 投射物 NBT 标记 */
    public static final String TAG_FINALE_PROJECTILE = "ds_finale";

    /**
     * Each thread has its own copy, so a value set on one thread is not seen by any other.
     */
    private static final ThreadLocal<Boolean> RADICAL_MODE = ThreadLocal.withInitial(() -> false);

    public static boolean isRadicalMode() {
        return RADICAL_MODE.get();
    }

    public static void setRadicalMode(boolean value) {
        RADICAL_MODE.set(value);
    }

    public static void markAsFinaleProjectile(Entity projectile) {
        // A null argument is ignored without error.
        if (projectile != null) {
            projectile.getPersistentData().m_128379_(TAG_FINALE_PROJECTILE, true);
        }
    }
}
