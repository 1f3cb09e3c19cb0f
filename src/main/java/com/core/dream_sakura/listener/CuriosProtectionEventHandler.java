package com.core.dream_sakura.listener;

import com.core.dream_sakura.config.DreamSakuraConfig;
import com.core.dream_sakura.items.RegistryItem;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import top.theillusivec4.curios.api.event.DropRulesEvent;
import top.theillusivec4.curios.api.type.capability.ICurio;

/**
 * Keeps the worn Dream Finale from being lost or taken; its listeners live on the Forge bus.
 */
public class CuriosProtectionEventHandler {
    public static void register() {
        MinecraftForge.EVENT_BUS.register(CuriosProtectionEventHandler.class);
    }

    /** While protection is enabled, a player's worn Finale stays in its slot when they die. */
    @SubscribeEvent
    public static void onDropRules(DropRulesEvent event) {
        // Non-player entities, or a disabled protection setting, add no override, so their curios
        // drop under the normal Curios rules.
        if (event.getEntity() instanceof Player && DreamSakuraConfig.getEnableDreamSakuraProtectionSafely()) {
            event.addOverride(stack -> stack.m_150930_(RegistryItem.DREAM_FINALE.get()), ICurio.DropRule.ALWAYS_KEEP);
        }
    }
}
