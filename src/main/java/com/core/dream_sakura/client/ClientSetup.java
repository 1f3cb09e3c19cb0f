/*
 * Sets up the mod's client side when the game starts. Setup registers game-bus input and swing
 * handlers and menu screens, then defers font, overlay, tooltip and item-property work to the main
 * thread. Separate mod-bus handlers register the heart particle's sprite provider and the
 * "cosmic_neo" geometry loader. Font effects are registered before the game font is replaced,
 * inside the same deferred task.
 */
package com.core.dream_sakura.client;

import com.core.dream_sakura.api.font.DreamSakuraFonts;
import com.core.dream_sakura.client.gui.TrashScreen;
import com.core.dream_sakura.client.gui.WandBagScreen;
import com.core.dream_sakura.client.render.OverlayRegistration;
import com.core.dream_sakura.client.render.item.CosmicNeoModelLoader;
import com.core.dream_sakura.client.render.item.DreamSakuraItemVisualProfiles;
import com.core.dream_sakura.client.render.item.SwordFormSwingVisualHandler;
import com.core.dream_sakura.events.ModCreditPopup;
import com.core.dream_sakura.integration.ModIntegration;
import com.core.dream_sakura.integration.TooltipRenderEventHandler;
import com.core.dream_sakura.inventory.ModMenuTypes;
import com.core.dream_sakura.items.RegistryItem;
import com.core.dream_sakura.particles.RegistryParticle;

import java.util.Arrays;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Listens on the mod bus, and only on the client, so none of these handlers load on a dedicated
 * server.
 */
@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientSetup {
    @SubscribeEvent
    public static void onClientSetup(final FMLClientSetupEvent event) {
        // These handler classes go on the game event bus, not the mod bus this class listens on,
        // because they react to in-game events.
        MinecraftForge.EVENT_BUS.register(DreamFinaleSwordFormInputHandler.class);
        MinecraftForge.EVENT_BUS.register(SwordFormSwingVisualHandler.class);
        // Each menu type is bound to a factory that builds its screen from the menu, the player
        // inventory and the title.
        MenuScreens.m_96206_(ModMenuTypes.WAND_BAG.get(),
                (menu, playerInventory, title) -> new WandBagScreen(menu, playerInventory, title));
        MenuScreens.m_96206_(ModMenuTypes.TRASH.get(),
                (menu, playerInventory, title) -> new TrashScreen(menu, playerInventory, title));
        // Work passed to enqueueWork runs on the main thread after the parallel setup phase, which
        // the font swap and the registries below need.
        event.enqueueWork(() -> {
            // All five effects share this first marker character and differ only in the character
            // that follows it.
            char effectMarker = 'ˇ';
            DreamSakuraFonts.register(new com.core.dream_sakura.client.render.font.MarkerDelegatedEffect(
                    DreamSakuraFonts.CIORAST_ID, effectMarker + "'"));
            DreamSakuraFonts.register(new com.core.dream_sakura.client.render.font.MarkerDelegatedEffect(
                    DreamSakuraFonts.FINALE_ID, effectMarker + "⋅"));
            DreamSakuraFonts.register(new com.core.dream_sakura.client.render.font.MarkerDelegatedEffect(
                    DreamSakuraFonts.MIKU_ID, effectMarker + "ⁱ"));
            DreamSakuraFonts.register(new com.core.dream_sakura.client.render.font.MarkerDelegatedEffect(
                    DreamSakuraFonts.MEGA_ID, effectMarker + "ˉ"));
            DreamSakuraFonts.register(new com.core.dream_sakura.client.render.font.MarkerDelegatedEffect(
                    DreamSakuraFonts.TLIPOCA_ID, effectMarker + "ˍ"));
            // The game's text is drawn by DSFontRenderer over the game font's own font sets, so the
            // effect fonts, markers and gradients reach every screen (fields opened by the access
            // transformer).
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
            // The new renderer is built from the current font's own fields, so this swap has to
            // run after the game font exists.
            mc.f_91062_ = new com.core.dream_sakura.client.render.font.DSFontRenderer(mc.f_91062_.f_92713_, mc.f_91062_.f_242994_);
            ModCreditPopup.init();
            OverlayRegistration.init();
            ModIntegration.init();
            com.core.dream_sakura.integration.ModTooltipIntegration.register();
            DreamSakuraItemVisualProfiles.register();
            com.core.dream_sakura.compat.irons_spellbooks.client.IronCrownCurioRenderer.register();
            // Four ARGB colours for the dream_finale tooltip gradient, whose first and last
            // colours are the same.
            TooltipRenderEventHandler.registerGradientTooltip(
                    "dream_sakura:dream_finale",
                    Arrays.asList(0xFFFF69B4, 0xFF87CEEB, 0xFFDDA0DD, 0xFFFF69B4),
                    2.0F,
                    8.0F,
                    2.0F
            );
            // The "sword_form" property is 1.0 when the stack's tag has SwordForm set to true and
            // 0.0 otherwise, so item model overrides can switch models on it.
            net.minecraft.client.renderer.item.ItemProperties.register(
                    RegistryItem.DREAM_FINALE.get(),
                    net.minecraft.resources.ResourceLocation.m_214293_(
                            "dream_sakura", "sword_form"),
                    (stack, level, entity, seed) ->
                            stack.m_41784_().m_128471_("SwordForm") ? 1.0f : 0.0f);
        });
    }
    @SubscribeEvent
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        // Each heart particle gets a provider built from the particle type's sprite set.
        event.registerSpriteSet(RegistryParticle.HEART_PARTICLE.get(),
                com.core.dream_sakura.client.particle.HeartParticle.Provider::new);
    }

    /**
     * Registers all custom IGeometryLoaders.
     */
    @SubscribeEvent
    public static void registerGeometryLoaders(ModelEvent.RegisterGeometryLoaders event) {
        // Models that name the "cosmic_neo" loader are built by this shared instance.
        event.register("cosmic_neo", CosmicNeoModelLoader.INSTANCE);
    }
}
