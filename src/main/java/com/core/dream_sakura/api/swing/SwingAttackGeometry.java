/*
 * Immutable value for where and how widely one swing stage searches: a shape, an origin offset
 * along forward, up and side, a cone angle, a search-radius multiplier, and a provider id for
 * custom shapes. The ARC constant, the factories and the with-methods all build new instances
 * through the compact constructor, so its defaults and bounds hold for every instance.
 */
package com.core.dream_sakura.api.swing;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Geometry for one swing stage.
 */
public record SwingAttackGeometry(
        SwingAttackShape shape,
        float originForward,
        float originUp,
        float originSide,
        float coneAngleDegrees,
        float searchRadiusMultiplier,
        ResourceLocation customProviderId
) {
    public static final SwingAttackGeometry ARC =
            new SwingAttackGeometry(SwingAttackShape.ARC, 0.0F, 0.0F, 0.0F, 90.0F, 1.0F, null);

    /**
     * Normalises input before fields are set: a null shape becomes ARC, the cone angle is bounded
     * to 1–360 (0 becomes 1, 720 becomes 360), and the multiplier is floored at 0.05, so 0 or a
     * negative value becomes 0.05. CUSTOM without a provider id throws.
     */
    public SwingAttackGeometry {
        shape = shape == null ? SwingAttackShape.ARC : shape;
        coneAngleDegrees = Mth.m_14036_(coneAngleDegrees, 1.0F, 360.0F);
        searchRadiusMultiplier = Math.max(0.05F, searchRadiusMultiplier);
        if (shape == SwingAttackShape.CUSTOM && customProviderId == null) {
            throw new IllegalArgumentException("Custom swing geometry requires a provider id");
        }
    }

    public static SwingAttackGeometry of(SwingAttackShape shape) {
        return new SwingAttackGeometry(shape, 0.0F, 0.0F, 0.0F, 90.0F, 1.0F, null);
    }

    /**
     * Because the shape here is always CUSTOM, a null providerId makes the constructor throw.
     */
    public static SwingAttackGeometry custom(ResourceLocation providerId, float searchRadiusMultiplier) {
        return new SwingAttackGeometry(SwingAttackShape.CUSTOM, 0.0F, 0.0F, 0.0F, 90.0F,
                searchRadiusMultiplier, providerId);
    }

    public SwingAttackGeometry withOrigin(float forward, float up, float side) {
        return new SwingAttackGeometry(shape, forward, up, side, coneAngleDegrees,
                searchRadiusMultiplier, customProviderId);
    }

    /**
     * The new angle is re-bounded by the constructor, so withConeAngle(0) yields 1 degree.
     */
    public SwingAttackGeometry withConeAngle(float degrees) {
        return new SwingAttackGeometry(shape, originForward, originUp, originSide, degrees,
                searchRadiusMultiplier, customProviderId);
    }

    public SwingAttackGeometry withSearchRadiusMultiplier(float multiplier) {
        return new SwingAttackGeometry(shape, originForward, originUp, originSide, coneAngleDegrees,
                multiplier, customProviderId);
    }
}
