/*
 * Forge constructs this mod entry point at load. The constructor attaches every deferred register
 * to the mod event bus, registers this instance on the Forge bus, hooks up
 * CuriosProtectionEventHandler and networking, sets up configs and adds lifecycle listeners. Those
 * listeners run later, as Forge fires common setup, client setup, client reload-listener
 * registration and config reloads.
 */
package com.core.dream_sakura;

import com.core.dream_sakura.attributes.RegistryAttribute;
import com.core.dream_sakura.client.render.item.ItemVisualJsonReloadListener;
import com.core.dream_sakura.client.render.shader.screen.post.PostEffectHandler;
import com.core.dream_sakura.client.render.shader.screen.post.PostProcessingShaders;
import com.core.dream_sakura.client.render.shader.screen.post.custom.SadFantasyPostEffect;
import com.core.dream_sakura.config.DreamFinaleConfig;
import com.core.dream_sakura.config.DreamSakuraConfig;
import com.core.dream_sakura.events.DreamFinaleEventHandler;
import com.core.dream_sakura.inventory.ModMenuTypes;
import com.core.dream_sakura.items.RegistryItem;
import com.core.dream_sakura.listener.CuriosProtectionEventHandler;
import com.core.dream_sakura.network.PacketHandler;
import com.core.dream_sakura.particles.RegistryParticle;
import com.core.dream_sakura.recipes.RegistryRecipe;
import com.core.dream_sakura.sounds.RegistrySound;

import net.eca.api.EcaAPI;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod("dream_sakura")
public class dream_sakura {
    public static final String MODID = "dream_sakura";
    public static final Logger LOGGER = LogManager.getLogger("dream_sakura");

    /**
     * This builds an id in the mod's namespace; for example, rl("x") gives dream_sakura:x.
     */
    public static ResourceLocation rl(String p) { return ResourceLocation.fromNamespaceAndPath(MODID, p); }

    /**
     * A ResourceKey<Level> for dream_sakura:dream_star_sea, usable for looking up that level.
     */
    public static final ResourceKey<Level> DREAM_STAR_SEA =
            ResourceKey.m_135785_(Registries.f_256858_,
                    new ResourceLocation("dream_sakura", "dream_star_sea"));

    public dream_sakura(FMLJavaModLoadingContext ctx) {
        DreamFinaleEventHandler.initFinalePlayerClass();
        var bus = ctx.getModEventBus();
        // Deferred registers have to be attached to the mod bus during construction, before the
        // registry events fire, or their entries are never registered.
        RegistryItem.ITEMS.register(bus);
        RegistrySound.SOUNDS.register(bus);
        RegistryParticle.PARTICLE_TYPES.register(bus);

        RegistryRecipe.RECIPE_SERIALIZERS.register(bus);
        RegistryAttribute.ATTRIBUTES.register(bus);
        ModMenuTypes.MENU_TYPES.register(bus);
        MinecraftForge.EVENT_BUS.register(this);
        CuriosProtectionEventHandler.register();
        PacketHandler.register();
        DreamSakuraConfig.register(ctx);
        // The mod's package prefix, including its trailing dot, is passed to EcaAPI's return
        // whitelist.
        EcaAPI.addAllReturnWhitelist("com.core.dream_sakura.");
        bus.addListener(this::setup);
        bus.addListener(this::clientSetup);
        bus.addListener(this::registerReloadListeners);
        bus.addListener(this::onConfigReload);
    }

    private void setup(FMLCommonSetupEvent e) {
        // enqueueWork moves init onto the main thread after the parallel setup phase, because
        // setup event handlers may run on worker threads.
        e.enqueueWork(DreamFinaleConfig::init);
    }

    private void clientSetup(FMLClientSetupEvent e) {
        PostEffectHandler.registerEffect(new SadFantasyPostEffect());
        // The log line is also queued, so it prints only after the parallel client setup has
        // finished.
        e.enqueueWork(() -> LOGGER.info("Dream Sakura tab ready"));
    }

    private void onConfigReload(ModConfigEvent.Reloading e) {
        ModConfig c = e.getConfig();
        // The file name is logged only when the reloaded config belongs to this mod id.
        if (c.getModId().equals(MODID)) LOGGER.info("Config reloaded: {}", c.getFileName());
    }

    private void registerReloadListeners(RegisterClientReloadListenersEvent e) {
        // Both listeners are registered at this event so they run on every client resource reload,
        // including the first load.
        e.registerReloadListener(PostProcessingShaders.INSTANCE);
        e.registerReloadListener(ItemVisualJsonReloadListener.INSTANCE);
    }
}
