/*
 * Turns mouse-wheel input on a DreamFinaleConfigScreen into changes of that screen's scrollAmount,
 * then calls m_6575_ with the screen's own values and cancels the event so the wheel is consumed
 * there.
 */
package com.core.dream_sakura.client.gui;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dream_sakura", value = Dist.CLIENT)
class DreamFinaleConfigScrollHandler {

    @SubscribeEvent
    public static void onConfigScroll(ScreenEvent.MouseScrolled event) {
        if (event.getScreen() instanceof DreamFinaleConfigScreen screen) {
            double scrollDelta = event.getScrollDelta();

            // Positive delta lowers the value, for example delta 1.0 from 50 gives 40, and the
            // next line clamps the result to 0–1000.
            screen.scrollAmount -= scrollDelta * 10;
            screen.scrollAmount = Math.max(0, Math.min(screen.scrollAmount, 1000)); // 1000 максимум

            screen.m_6575_(screen.getMinecraft(), screen.f_96543_, screen.f_96544_);

            event.setCanceled(true);
        }
    }
}
