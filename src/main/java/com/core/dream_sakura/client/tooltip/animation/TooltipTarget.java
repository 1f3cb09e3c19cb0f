/*
 * Immutable end values in whole pixels; unlike the float fields of TooltipState, nothing here
 * changes after construction.
 */
package com.core.dream_sakura.client.tooltip.animation;

/**
 * 提示框要缓动到的尺寸与锚点。
 */
public class TooltipTarget {
    public final int width, height, anchorX, anchorY;
    public final TooltipAnchor anchor;

    public TooltipTarget(int width, int height, int anchorX, int anchorY, TooltipAnchor anchor) {
        this.width = width;
        this.height = height;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.anchor = anchor;
    }
}
