/*
 * Holds one static tooltip scroll offset shared by all callers: tick resets it to zero whenever
 * the component count changes, addScroll moves it by 20 per step, and getScroll exposes it.
 */
package com.core.dream_sakura.client.gui;

import java.util.List;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;

public class TooltipScrollTracker {

    private static int scroll = 0;
    private static int lastLineCount = 0;

    public static void tick(List<ClientTooltipComponent> components) {
        if (components.size() != lastLineCount) {
            scroll = 0;
            lastLineCount = components.size();
        }
    }

    public static int getScroll() {
        return scroll;
    }

    public static void addScroll(int amount) {
        scroll += amount * 20;
    }

    public static boolean canScroll() {
        // True whenever the last ticked tooltip had any components or the offset is nonzero; both
        // start at zero, so it is false before the first non-empty tick.
        return scroll != 0 || lastLineCount > 0;
    }
}
