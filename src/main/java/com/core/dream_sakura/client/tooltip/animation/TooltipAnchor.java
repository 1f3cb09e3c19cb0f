/*
 * Names which top corner of a tooltip its anchor X stands for.
 */
package com.core.dream_sakura.client.tooltip.animation;

public enum TooltipAnchor {
    LEFT_TOP,
    RIGHT_TOP
}
