/*
 * Hooks tooltip config loading into the client lifecycle on the mod event bus: once at client
 * setup, and again on every client resource reload.
 */
package com.core.dream_sakura.api.tooltip;

import com.core.dream_sakura.dream_sakura;
import com.core.dream_sakura.integration.ModTooltipIntegration;

import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class TooltipConfigInitHandler {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the load to the main thread after the parallel setup phase, which the
        // texture registration in the loader relies on.
        event.enqueueWork(() -> {
            dream_sakura.LOGGER.info("Initializing tooltip configs...");
            TooltipConfigLoader.loadAllConfigs();
        });
    }

    @SubscribeEvent
    public static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener(new SimplePreparableReloadListener<Void>() {
            // The listener carries no prepared data, so this step just returns null.
            @Override
            protected Void m_5944_(ResourceManager resourceManager, ProfilerFiller profiler) {
                return null;
            }

            @Override
            protected void m_5787_(Void _void, ResourceManager resourceManager, ProfilerFiller profiler) {
                // Integrations reload first, then the JSON configs and external textures are read
                // again from disk.
                ModTooltipIntegration.reloadAll();
                TooltipConfigLoader.reloadConfigs();
            }
        });
    }
}
