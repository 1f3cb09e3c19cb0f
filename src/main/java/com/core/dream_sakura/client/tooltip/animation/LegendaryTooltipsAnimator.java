/*
 * Smooths a tooltip's x, y, width and height toward their raw values with frame-rate-independent
 * exponential easing, keeping the values in static fields shared by every caller. While inactive,
 * each getter returns the raw value. On its first call after activation it snaps to the raw value,
 * and after that it closes a time-based fraction of the remaining gap. setActive(false) clears the
 * snap flags, so the next activation starts fresh.
 */
package com.core.dream_sakura.client.tooltip.animation;

import net.minecraft.Util;

public class LegendaryTooltipsAnimator {
    private static final float POS_SPEED = 16.0f;
    private static final float SIZE_SPEED = 12.0f;

    private static long lastMs = 0;
    private static long lastDtTick = -1;
    private static float cachedDt = 0.0f;

    private static float animX, animY, animW, animH;
    private static boolean initX, initY, initW, initH;
    private static boolean active;

    public static void setActive(boolean value) {
        if (active == value) return;
        active = value;
        if (!value) reset();
    }

    public static int getSmoothY(int rawY, int scrollOffset) {
        if (!active) return rawY + scrollOffset;
        float dt = computeDt();
        if (!initY) { animY = rawY + scrollOffset; initY = true; return Math.round(animY); }
        float target = rawY + scrollOffset;
        // The factor 1 - exp(-speed*dt) ties the easing to time, not frame count: at dt 0.016 s
        // and speed 16 it is about 0.226, so 22.6% of the gap closes.
        animY += (target - animY) * (1.0f - (float) Math.exp(-POS_SPEED * dt));
        return Math.round(animY);
    }

    public static int getSmoothX(int rawX) {
        if (!active) return rawX;
        float dt = computeDt();
        if (!initX) { animX = rawX; initX = true; return Math.round(animX); }
        animX += (rawX - animX) * (1.0f - (float) Math.exp(-POS_SPEED * dt));
        return Math.round(animX);
    }

    public static int getSmoothWidth(int rawW) {
        if (!active) return rawW;
        float dt = computeDt();
        if (!initW) { animW = rawW; initW = true; return Math.round(animW); }
        animW += (rawW - animW) * (1.0f - (float) Math.exp(-SIZE_SPEED * dt));
        // After the first frame the eased size never drops below 1.
        return Math.max(1, Math.round(animW));
    }

    public static int getSmoothHeight(int rawH) {
        if (!active) return rawH;
        float dt = computeDt();
        if (!initH) { animH = rawH; initH = true; return Math.round(animH); }
        animH += (rawH - animH) * (1.0f - (float) Math.exp(-SIZE_SPEED * dt));
        return Math.max(1, Math.round(animH));
    }

    private static void reset() {
        initX = initY = initW = initH = false;
    }

    private static float computeDt() {
        long now = Util.m_137550_();
        // Getters called in the same millisecond share one dt, so each axis advances by that
        // frame's time instead of the first call taking it all and the rest getting zero.
        if (now == lastDtTick) return cachedDt;
        lastDtTick = now;
        // dt is clamped to 0–0.05 s, so the very first call, with lastMs still 0, moves by at most
        // 0.05 s.
        cachedDt = Math.max(0f, Math.min(0.05f, (now - lastMs) / 1000f));
        lastMs = now;
        return cachedDt;
    }
}
