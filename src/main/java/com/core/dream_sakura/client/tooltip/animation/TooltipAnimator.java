/*
 * Eases a tooltip's size and anchor position toward a target by exponential approach, with a
 * separate speed for size, position and corner offset. setTarget stores the target and snaps the
 * state to it the first time; tick moves the state by the time since the previous tick and returns
 * state.copy(). When the anchor side changes, the difference in left-corner position is kept as an
 * offset that decays toward zero, so the tooltip glides instead of jumping. reset returns
 * everything to the uninitialized state.
 */
package com.core.dream_sakura.client.tooltip.animation;

import net.minecraft.Util;

public class TooltipAnimator {
    private static final float POSITION_SPEED = 16.0f;
    private static final float SIZE_SPEED = 14.0f;
    private static final float SWITCH_SPEED = 14.0f;
    private static final float EPSILON = 0.001f;

    private final TooltipState state = new TooltipState();
    private TooltipTarget target;
    private long lastMs;
    private boolean initialized;

    // Track visual offset for smooth anchor switch
    private float switchOffX, switchOffY;

    /**
     * Snaps to the target once within 0.001, so values settle exactly instead of creeping toward
     * it; otherwise it closes 1 - exp(-speed*dt) of the gap.
     */
    private static float approach(float cur, float tar, float speed, float dt) {
        float diff = tar - cur;
        if (Math.abs(diff) < EPSILON) return tar;
        return cur + diff * (1.0f - (float) Math.exp(-speed * dt));
    }

    public void reset() {
        target = null;
        initialized = false;
        lastMs = 0;
        state.width = 0;
        state.height = 0;
        state.anchorX = 0;
        state.anchorY = 0;
        state.offsetX = 0;
        state.offsetY = 0;
        state.anchor = TooltipAnchor.LEFT_TOP;
        switchOffX = 0;
        switchOffY = 0;
    }

    public void setTarget(TooltipTarget newTarget) {
        // The corner math uses the animated state.width, not either target's width: an old
        // RIGHT_TOP at 200 with width 80 gives corner 120, and a new LEFT_TOP at 100 gives
        // switchOffX 20, which tick then decays. Any offset still decaying is added in, so quick
        // repeated switches build on each other.
        if (initialized && target != null && target.anchor != newTarget.anchor) {
            // Anchor changed: compute corner visual jump and store as offset
            // We need to compare the CORNER position (left edge), not the raw anchorX
            float oldCornerX = target.anchor == TooltipAnchor.RIGHT_TOP
                    ? target.anchorX - state.width   // right anchor: corner = anchorX - width
                    : target.anchorX;                 // left anchor: corner = anchorX
            float newCornerX = newTarget.anchor == TooltipAnchor.RIGHT_TOP
                    ? newTarget.anchorX - state.width
                    : newTarget.anchorX;
            switchOffX = oldCornerX + switchOffX - newCornerX;
            switchOffY = target.anchorY + switchOffY - newTarget.anchorY;
        }
        target = newTarget;
        // The first target after construction or reset is copied straight into the state, and
        // lastMs 0 makes the next tick only record the time.
        if (!initialized) {
            initialized = true;
            state.width = newTarget.width;
            state.height = newTarget.height;
            state.anchorX = newTarget.anchorX;
            state.anchorY = newTarget.anchorY;
            state.anchor = newTarget.anchor;
            lastMs = 0;
        }
    }

    public TooltipState tick() {
        if (target == null) return state.copy();
        long now = Util.m_137550_();
        // With no earlier timestamp there is no meaningful dt, so this tick only stamps the clock
        // and moves nothing.
        if (lastMs == 0) {
            lastMs = now;
            return state.copy();
        }
        // Clamped to 0–0.05 s, so a long pause cannot overshoot and a backward clock cannot
        // reverse the easing.
        float dt = Math.max(0f, Math.min(0.05f, (now - lastMs) / 1000f));
        lastMs = now;

        state.width = approach(state.width, target.width, SIZE_SPEED, dt);
        state.height = approach(state.height, target.height, SIZE_SPEED, dt);
        state.anchorX = approach(state.anchorX, target.anchorX, POSITION_SPEED, dt);
        state.anchorY = approach(state.anchorY, target.anchorY, POSITION_SPEED, dt);
        state.anchor = target.anchor;

        // Decay switch offset
        switchOffX = approach(switchOffX, 0, SWITCH_SPEED, dt);
        switchOffY = approach(switchOffY, 0, SWITCH_SPEED, dt);
        state.offsetX = switchOffX;
        state.offsetY = switchOffY;

        return state.copy();
    }
}
