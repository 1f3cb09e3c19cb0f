package com.core.dream_sakura.api.swing;

/**
 * Per-view adjustment of the swing weapon: {@code !visible} hides it, radius and scale are
 * multiplied, offsets and angles (degrees) are added.
 */
public record SwingViewTransform(boolean visible, float radiusMultiplier, float depthOffset, float yawOffset,
        float pitchOffset, float rollOffset, float scaleMultiplier, float modelOffsetX, float modelOffsetY, float modelOffsetZ) {
    /**
     * Leaves the swing as it is: visible, both multipliers 1, every offset 0.
     */
    public static final SwingViewTransform IDENTITY = new SwingViewTransform(true, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f);
}
