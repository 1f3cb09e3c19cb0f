/*
 * Mutable float tooltip state, eased over frames and rounded to whole pixels only when read for
 * drawing.
 */
package com.core.dream_sakura.client.tooltip.animation;

/**
 * 提示框当前（动画中）的尺寸与锚点；offset 为切换锚点时的残余位移。
 */
public class TooltipState {
    public float width, height, anchorX, anchorY, offsetX, offsetY;
    public TooltipAnchor anchor = TooltipAnchor.LEFT_TOP;

    /**
     * Every field is a primitive or an enum, so the copy shares nothing with this state.
     */
    public TooltipState copy() {
        TooltipState s = new TooltipState();
        s.width = width;
        s.height = height;
        s.anchorX = anchorX;
        s.anchorY = anchorY;
        s.offsetX = offsetX;
        s.offsetY = offsetY;
        s.anchor = anchor;
        return s;
    }

    public int getWidthInt() {
        return Math.round(width);
    }

    public int getHeightInt() {
        return Math.round(height);
    }

    /** 左上角 X：右锚点时从 anchorX 向左减去宽度。 */
    public int getRenderX() {
        // For RIGHT_TOP with anchorX 200, width 80.4 and offsetX -3, this gives round(116.6) =
        // 117.
        return Math.round((anchor == TooltipAnchor.RIGHT_TOP ? anchorX - width : anchorX) + offsetX);
    }

    public int getRenderY() {
        return Math.round(anchorY + offsetY);
    }
}
