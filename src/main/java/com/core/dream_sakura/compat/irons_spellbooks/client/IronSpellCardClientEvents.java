/*
 * Registers the Iron's Spellbooks spell-book stack HUD element on the client, placed just above
 * the vanilla hotbar, through the mod event bus.
 */
package com.core.dream_sakura.compat.irons_spellbooks.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class IronSpellCardClientEvents {
    private IronSpellCardClientEvents() {
    }

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        // Without irons_spellbooks the registration is skipped, so
        // IronSpellBookStackOverlay.OVERLAY is never reached.
        if (!ModList.get().isLoaded("irons_spellbooks")) {
            return;
        }
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "iron_spell_book_stack", IronSpellBookStackOverlay.OVERLAY);
    }

}
