/*
 * Static presets and factories for SwingVisualType; the private constructor blocks instantiation.
 * The five constants use styles 0 through 4 with white trails, warp on, the main arm posed and the
 * vanilla held item hidden. colored and noWarp differ only in warpEnabled. noArmPose turns off arm
 * posing but still hides the held item, and keepVanillaHeldItem turns off both. custom passes all
 * five values through, with the colour still masked to 24 bits.
 */
package com.core.dream_sakura.api.swing;

public final class SwingVisualTypes {
    public static final SwingVisualType SPLIT_SLASH = new SwingVisualType(0, 0xFFFFFF, true);
    public static final SwingVisualType TIME_SKIP = new SwingVisualType(1, 0xFFFFFF, true);
    public static final SwingVisualType PIN_WORLD = new SwingVisualType(2, 0xFFFFFF, true);
    public static final SwingVisualType FINAL_TEAR = new SwingVisualType(3, 0xFFFFFF, true);
    public static final SwingVisualType COSMIC_SWEEP = new SwingVisualType(4, 0xFFFFFF, true);

    private SwingVisualTypes() {
    }

    public static SwingVisualType colored(int style, int trailColor) {
        return new SwingVisualType(style, trailColor, true);
    }

    public static SwingVisualType noWarp(int style, int trailColor) {
        return new SwingVisualType(style, trailColor, false);
    }

    public static SwingVisualType custom(
            int style,
            int trailColor,
            boolean warpEnabled,
            boolean poseMainArm,
            boolean hideVanillaHeldItem
    ) {
        return new SwingVisualType(style, trailColor, warpEnabled, poseMainArm, hideVanillaHeldItem);
    }

    public static SwingVisualType noArmPose(int style, int trailColor, boolean warpEnabled) {
        return new SwingVisualType(style, trailColor, warpEnabled, false, true);
    }

    public static SwingVisualType keepVanillaHeldItem(int style, int trailColor, boolean warpEnabled) {
        return new SwingVisualType(style, trailColor, warpEnabled, false, false);
    }
}
