/*
 * Listens on the Forge bus for mouse-wheel input. When Screen.m_96639_() is true and
 * TooltipScrollTracker reports something to scroll, it feeds the wheel direction into the tracker
 * and cancels the event.
 */
package com.core.dream_sakura.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dream_sakura", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class TooltipScrollHandler {

    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        // Скролл тултипа: ALT зажат + есть тултип для прокрутки
        if (Screen.m_96639_() && TooltipScrollTracker.canScroll()) {
            // signum reduces any delta to -1, 0 or 1, and addScroll scales that by 20.
            TooltipScrollTracker.addScroll((int) Math.signum(event.getScrollDelta()));
            event.setCanceled(true);
        }
    }
}
