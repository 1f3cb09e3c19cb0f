/*
 * Registers two static listeners on the Forge game event bus, one before and one after each screen
 * is drawn, and only on the client. Both bodies are empty, so neither changes how screens render.
 */
package com.core.dream_sakura.client.render;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "dream_sakura", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DreamSakuraClientEvents {
    @OnlyIn(Dist.CLIENT)
    @SubscribeEvent
    public static void drawScreenPre(ScreenEvent.Render.Pre e) {
    }

    @OnlyIn(Dist.CLIENT)
    @SubscribeEvent
    public static void drawScreenPost(ScreenEvent.Render.Post e) {
    }
}
