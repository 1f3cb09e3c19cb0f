/*
 * Immutable value holder for gradient settings.
 */
package com.core.dream_sakura.client.ui;

import java.util.List;

/**
 * 渐变设置：颜色、流动速度、类型与是否循环（首尾相接）。
 */
public class GradientConfig {
    public final List<Integer> colors;
    public final float speed;
    public final GradientType type;
    public final boolean loop;

    public GradientConfig(List<Integer> colors, float speed, GradientType type, boolean loop) {
        // List.copyOf takes an unmodifiable snapshot, so later edits to the caller's list don't
        // show here, and a null list or colour throws.
        this.colors = List.copyOf(colors);
        this.speed = speed;
        this.type = type;
        this.loop = loop;
    }

    public enum GradientType { BORDER_CIRCULAR }
}
