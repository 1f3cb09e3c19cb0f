/*
 * On the server, at the END phase of each player tick and only while goety_revelation is loaded,
 * checks whether the chest slot holds the item registered as
 * goety_revelation:apocalyptium_chestplate. If it does, the player is given two mob effects. The
 * checks stop at the first one that fails, and the effects are added only on ticks where the
 * player's f_19797_ is a multiple of 5, so a worn chestplate re-applies them every 5 ticks.
 */
package com.core.dream_sakura.events.handler;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "dream_sakura")
public class ApocalyptiumArmorHandler {

    private static final ResourceLocation CHESTPLATE_ID = new ResourceLocation("goety_revelation", "apocalyptium_chestplate");

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.side.isClient()) return;
        if (!ModList.get().isLoaded("goety_revelation")) return;

        Player player = event.player;

        ItemStack chestplate = player.m_6844_(EquipmentSlot.CHEST);
        if (chestplate.m_41619_()) return;

        ResourceLocation key = ForgeRegistries.ITEMS.getKey(chestplate.m_41720_());
        if (!CHESTPLATE_ID.equals(key)) return;

        // For example, f_19797_ values 0, 5 and 10 reach the effect calls, while values 1 to 4
        // return here.
        if (player.f_19797_ % 5 != 0) return;

        // Both effects are added with duration -1 and both boolean flags false. The first uses
        // amplifier 0 and the second amplifier 1.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, -1, 0, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, -1, 1, false, false));
    }
}
