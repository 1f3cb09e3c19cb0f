/*
 * Feeds each pre-render tooltip event into one shared animator and returns the eased state. update
 * measures the tooltip, sets it as the target and ticks, while getState ticks without a new
 * target, so every call to either advances the animation clock.
 */
package com.core.dream_sakura.client.tooltip.animation;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraftforge.client.event.RenderTooltipEvent;

public class TooltipAnimationHandler {
    private static final TooltipAnimator animator = new TooltipAnimator();

    public static TooltipState update(RenderTooltipEvent.Pre event) {
        int x = event.getX();
        int y = event.getY();

        // Compute tooltip size from its components
        int width = 0, height = 2;
        for (ClientTooltipComponent comp : event.getComponents()) {
            int w = comp.m_142069_(event.getFont());
            if (w > width) width = w;
            height += comp.m_142103_();
        }

        // Anchor stays LEFT_TOP; the animator handles position
        TooltipAnchor anchor = TooltipAnchor.LEFT_TOP;

        TooltipTarget target = new TooltipTarget(width, height, x, y, anchor);
        animator.setTarget(target);
        return animator.tick();
    }

    public static TooltipState getState() {
        return animator.tick();
    }

    public static void reset() {
        animator.reset();
    }
}
