/*
 * Four target regions, each with a fixed height factor from 0.20 for LEGS to 0.85 for HEAD; ANY
 * uses 0.50.
 */
package com.core.dream_sakura.api.swing;

public enum SwingTargetRegion {
    ANY(0.50F),
    HEAD(0.85F),
    BODY(0.55F),
    LEGS(0.20F);

    private final float heightFactor;

    SwingTargetRegion(float heightFactor) {
        this.heightFactor = heightFactor;
    }

    public float heightFactor() {
        return heightFactor;
    }
}
