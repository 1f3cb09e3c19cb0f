/*
 * Pairs a key mapping with a cooldown and a description for one skill. It also holds one static
 * client key, which a nested subscriber creates and registers when Forge fires
 * RegisterKeyMappingsEvent on the client mod bus.
 */
package com.core.dream_sakura.skill;

import javax.annotation.Nullable;

import net.minecraft.client.KeyMapping;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

/** A curio skill: its key, cooldown (ms) and description. */
public class SkillBinding {
    private final KeyMapping keyMapping;
    private final long cooldown;
    private final Component description;

    public SkillBinding(KeyMapping keyMapping, long cooldown, Component description) {
        this.keyMapping = keyMapping;
        this.cooldown = cooldown;
        this.description = description;
    }

    public long getCooldown() { return cooldown; }
    public Component getDescription() { return description; }
    public KeyMapping getkeyMapping() { return keyMapping; }

    /**
     * Only Keys.register writes this field; reading it on a dedicated server, or before that event
     * has fired, gives null.
     */
    private static KeyMapping dreamFinaleConfigKey;

    /** The key that opens the Dream Finale settings; null until the client registers it. */
    @Nullable
    public static KeyMapping getDreamFinaleConfigKey() { return dreamFinaleConfigKey; }

    @Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class Keys {
        @SubscribeEvent
        public static void register(RegisterKeyMappingsEvent event) {
            // The field is assigned inside the register call, so the stored instance is the one
            // Forge tracks. The default key is K, in the mod's own key category.
            event.register(dreamFinaleConfigKey = new KeyMapping("key.dream_sakura.dream_finale_config", GLFW.GLFW_KEY_K, "key.categories.dream_sakura"));
        }
    }
}
