package com.core.dream_sakura.api.particle;

import com.core.dream_sakura.api.tooltip.tooltipparticle.PTID;
import com.core.dream_sakura.api.tooltip.tooltipparticle.TooltipParticleSystem;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Per-item GUI click bursts: while the local player holds or wears a registered item, a click in a
 * screen spawns that item's burst instead of the default halo one (GuiEffectHandler).
 */
public class CustomClickParticleAPI {
    /**
     * Registering an item again replaces its config and drops any forced mark it had.
     */
    public static void register(String itemRegistryName, ClickParticleConfig config) {
        CustomClickParticleRegistry.register(itemRegistryName, config, false);
    }

    /** A forced item wins over the unforced ones, whichever was registered first. */
    public static void registerForced(String itemRegistryName, ClickParticleConfig config) {
        CustomClickParticleRegistry.register(itemRegistryName, config, true);
    }

    /** True when the local player has the item in either hand or an armour slot. */
    public static boolean shouldTriggerCustomParticle(String itemRegistryName) {
        // Reads the client's local player. There is none outside a world, and that counts as not
        // held.
        var player = Minecraft.m_91087_().f_91074_;
        if (player == null) return false;
        // Every equipment slot is checked, not just the hands.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = player.m_6844_(slot);
            if (stack.m_41619_()) continue;
            // Compared as the full namespace:path string, so the registered name must include the
            // namespace.
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            if (id != null && id.toString().equals(itemRegistryName)) return true;
        }
        return false;
    }

    /** A burst like the default one (a few halo sprites in a 20 px box); mods change the fields. */
    public static class ClickParticleConfig {
        /**
         * Defaults for a default-like burst: 3 to 4 particles a click, at most 40 in total.
         */
        public PTID[] textureKeys = {PTID.BA_COSIT};
        public int minParticles = 3, maxParticles = 4, maxTotalParticles = 40;
        public float minLife = 0.35f, maxLife = 1.0f, minSpeed = 18.0f, maxSpeed = 28.0f, minSize = 3.5f, maxSize = 6.5f;
        public boolean randomSize = true;
        public int[] colors = {0xFFFFFF};
        public TooltipParticleSystem.MotionType motionType = TooltipParticleSystem.MotionType.RANDOM_WALK;
        public float radius = 18.0f;
        public boolean enableFadeIn = true;
        public float fadeInDuration = 0.08f;
        public boolean enableFadeOut = true;
        public float fadeOutDuration = 0.18f;
        /**
         * Pulsing and glow are off by default, and their amounts stay 0 until set.
         */
        public boolean enablePulsing;
        public float pulseScale, pulseSpeed;
        public boolean enableGlow;
        public float glowIntensity;
    }
}
