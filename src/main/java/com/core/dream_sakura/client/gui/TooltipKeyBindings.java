/*
 * Declares a client key mapping with left Alt as its default and registers it in the mod-bus key
 * registration event. isModifierDown checks the bound key's state by passing a window handle and
 * the key's value to InputConstants.m_84830_.
 */
package com.core.dream_sakura.client.gui;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "dream_sakura", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class TooltipKeyBindings {

    private static final String KEY_NAME = "key.dream_sakura.tooltip_scroll_modifier";
    private static final String CATEGORY = "key.categories.dream_sakura";

    /**
     * Static and created once; onRegisterKeys registers this same instance, and isModifierDown
     * reads getKey() on every call, so it always checks whatever key the mapping holds at that
     * moment.
     */
    public static final KeyMapping SCROLL_MODIFIER = new KeyMapping(
            KEY_NAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_LEFT_ALT,
            CATEGORY
    );

    @SubscribeEvent
    public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        event.register(SCROLL_MODIFIER);
    }

    public static boolean isModifierDown() {
        // The chained calls on Minecraft.m_91087_() produce the long window handle that m_84830_
        // needs along with the key value.
        long window = Minecraft.m_91087_().m_91268_().m_85439_();
        return InputConstants.m_84830_(window, SCROLL_MODIFIER.getKey().m_84873_());
    }
}
