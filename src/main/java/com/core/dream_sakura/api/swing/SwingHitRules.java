/*
 * Immutable rules for how a swing picks and hits targets: target limits, repeat hits,
 * invulnerability handling, knockback, targeting filters and the damage source. The compact
 * constructor clamps numbers and replaces null enums with defaults. Each with method copies the
 * record with one group of fields changed and goes back through that constructor, so the same
 * bounds apply to every copy.
 */
package com.core.dream_sakura.api.swing;

import net.minecraft.resources.ResourceLocation;

public record SwingHitRules(int maxTargets,
                            boolean piercing,
                            int hitIntervalTicks,
                            int maxHitsPerTarget,
                            boolean ignoreInvulnerabilityFrames,
                            int postHitInvulnerabilityTicks,
                            float knockback,
                            float verticalKnockback,
                            SwingTargetRegion targetRegion,
                            boolean hitAllies,
                            boolean requireLineOfSight,
                            ResourceLocation targetFilterId,
                            SwingDamageMode damageMode) {
    /**
     * Baseline rules: maxTargets 0, piercing on, a single hit per target,
     * postHitInvulnerabilityTicks -1, no knockback, any region, allies allowed, no line-of-sight
     * check, no filter id, and profile damage.
     */
    public static final SwingHitRules DEFAULT = new SwingHitRules(0, true, 0, 1, false, -1, 0F, 0F, SwingTargetRegion.ANY, true, false, null, SwingDamageMode.PROFILE_DAMAGE);

    public SwingHitRules {
        maxTargets = Math.max(0, maxTargets);
        hitIntervalTicks = Math.max(0, hitIntervalTicks);
        // At least one hit per target is kept, so 0 or a negative value becomes 1.
        maxHitsPerTarget = Math.max(1, maxHitsPerTarget);
        // -1 is the lowest allowed value and is kept apart from 0; anything below it becomes -1,
        // for example -5 becomes -1.
        postHitInvulnerabilityTicks = Math.max(-1, postHitInvulnerabilityTicks);
        // Only horizontal knockback is floored at 0; verticalKnockback may stay negative.
        knockback = Math.max(0F, knockback);
        // Null region and null damage mode fall back to ANY and PROFILE_DAMAGE; targetFilterId
        // stays null if given as null.
        targetRegion = targetRegion == null ? SwingTargetRegion.ANY : targetRegion;
        damageMode = damageMode == null ? SwingDamageMode.PROFILE_DAMAGE : damageMode;
    }

    public SwingHitRules withTargetLimit(int maxTargets, boolean piercing) {
        return new SwingHitRules(maxTargets, piercing, hitIntervalTicks, maxHitsPerTarget, ignoreInvulnerabilityFrames, postHitInvulnerabilityTicks, knockback, verticalKnockback, targetRegion, hitAllies, requireLineOfSight, targetFilterId, damageMode);
    }

    /**
     * intervalTicks and maxHitsPerTarget are clamped by the constructor, so withRepeatedHits(-2,
     * 0) stores 0 and 1.
     */
    public SwingHitRules withRepeatedHits(int intervalTicks, int maxHitsPerTarget) {
        return new SwingHitRules(maxTargets, piercing, intervalTicks, maxHitsPerTarget, ignoreInvulnerabilityFrames, postHitInvulnerabilityTicks, knockback, verticalKnockback, targetRegion, hitAllies, requireLineOfSight, targetFilterId, damageMode);
    }

    public SwingHitRules withInvulnerability(boolean ignoreFrames, int postHitTicks) {
        return new SwingHitRules(maxTargets, piercing, hitIntervalTicks, maxHitsPerTarget, ignoreFrames, postHitTicks, knockback, verticalKnockback, targetRegion, hitAllies, requireLineOfSight, targetFilterId, damageMode);
    }

    public SwingHitRules withKnockback(float horizontal, float vertical) {
        return new SwingHitRules(maxTargets, piercing, hitIntervalTicks, maxHitsPerTarget, ignoreInvulnerabilityFrames, postHitInvulnerabilityTicks, horizontal, vertical, targetRegion, hitAllies, requireLineOfSight, targetFilterId, damageMode);
    }

    /**
     * The three flags and the filter id are replaced together; a null region becomes ANY.
     */
    public SwingHitRules withTargeting(SwingTargetRegion region, boolean hitAllies, boolean requireLineOfSight, ResourceLocation targetFilterId) {
        return new SwingHitRules(maxTargets, piercing, hitIntervalTicks, maxHitsPerTarget, ignoreInvulnerabilityFrames, postHitInvulnerabilityTicks, knockback, verticalKnockback, region, hitAllies, requireLineOfSight, targetFilterId, damageMode);
    }

    public SwingHitRules withDamageMode(SwingDamageMode damageMode) {
        return new SwingHitRules(maxTargets, piercing, hitIntervalTicks, maxHitsPerTarget, ignoreInvulnerabilityFrames, postHitInvulnerabilityTicks, knockback, verticalKnockback, targetRegion, hitAllies, requireLineOfSight, targetFilterId, damageMode);
    }
}
