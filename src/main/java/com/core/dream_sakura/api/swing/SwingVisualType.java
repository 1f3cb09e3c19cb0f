/*
 * Style number, RGB trail colour and three flags; the compact constructor keeps only the low 24
 * bits of trailColor, so 0x80FF8800 becomes 0xFF8800.
 */
package com.core.dream_sakura.api.swing;

public record SwingVisualType(
        int style,
        int trailColor,
        boolean warpEnabled,
        boolean poseMainArm,
        boolean hideVanillaHeldItem
) {

    public SwingVisualType {
        trailColor = trailColor & 0xFFFFFF;
    }

    /**
     * Defaults poseMainArm and hideVanillaHeldItem to true.
     */
    public SwingVisualType(int style, int trailColor, boolean warpEnabled) {
        this(style, trailColor, warpEnabled, true, true);
    }
}
