/*
 * Client-side tests for the Iron's Spellbooks integration: the spell stack overlay and the crown
 * curio renderer. Both registrations are tried once with the mod absent and once with ModList's
 * loaded flag set, which is restored in finally. The overlay is rendered against ClientMagicData's
 * selection manager to check that it consumes SpellCardAnimationApi wheel signals, leaves the pose
 * stack balanced and plays selection sounds. The crown renderer is checked to draw through a
 * GeckoLib armor renderer only in the "crown" slot.
 */
package com.core.dream_sakura;

import com.core.dream_sakura.api.spell_card.SpellCardAnimationApi;
import com.core.dream_sakura.compat.irons_spellbooks.client.IronCrownCurioRenderer;
import com.core.dream_sakura.compat.irons_spellbooks.client.IronSpellBookStackOverlay;
import com.core.dream_sakura.compat.irons_spellbooks.client.IronSpellCardClientEvents;
import com.mojang.blaze3d.vertex.PoseStack;
import host.Game;
import host.TestGame;
import io.redspace.ironsspellbooks.api.magic.SpellSelectionManager;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.player.ClientMagicData;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.renderer.GeoArmorRenderer;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.CuriosRendererRegistry;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class IronsSpellbooksCompatTest {
    /**
     * An anonymous spell that supplies only its resource id, which is enough for the overlay to
     * list it.
     */
    static AbstractSpell spell(String path) {
        return new AbstractSpell() {
            @Override public ResourceLocation getSpellResource() { return new ResourceLocation("irons_spellbooks", path); }
        };
    }

    @Test
    void theOverlayIsRegisteredWithIronsAndConsumesTheWheelTransition() {
        Game game = TestGame.get();
        java.util.Map<ResourceLocation, net.minecraftforge.client.gui.overlay.IGuiOverlay> overlays = new java.util.LinkedHashMap<>();
        // The event writes into this map, so registrations can be inspected directly.
        RegisterGuiOverlaysEvent event = new RegisterGuiOverlaysEvent("dream_sakura", overlays);
        IronSpellCardClientEvents.registerOverlays(event);
        assertTrue(overlays.isEmpty(), "without Iron's Spellbooks no overlay");
        ModList.get().setLoaded("irons_spellbooks", true);
        try {
            IronSpellCardClientEvents.registerOverlays(event);
        } finally {
            ModList.get().setLoaded("irons_spellbooks", false);
        }
        // After the second call the first map entry is IronSpellBookStackOverlay.OVERLAY.
        assertSame(IronSpellBookStackOverlay.OVERLAY, overlays.values().iterator().next());

        SpellSelectionManager manager = ClientMagicData.getSpellSelectionManager();
        GuiGraphics graphics = new GuiGraphics();
        manager.getAllSpells().clear();
        // Rendering with no options shows that an empty spell list is handled before any are
        // added.
        IronSpellBookStackOverlay.render(graphics, 320, 240);
        // Three options at level 2, so indices run from 0 to 2.
        for (String s : List.of("fireball", "heal", "blink")) manager.getAllSpells().add(new SpellSelectionManager.SelectionOption(new SpellData(spell(s), 2), "spellbook"));
        try {
            manager.setGlobalSelectionIndex(0);
            IronSpellBookStackOverlay.render(graphics, 320, 240);
            // The wheel signal is sent before the selection changes and the overlay draws. The
            // overlay must consume it, so a later consume with the same indices reports UNKNOWN.
            SpellCardAnimationApi.signalScrollSelection(0, 2, 3);
            manager.setGlobalSelectionIndex(2);
            ClientMagicData.casting = true;
            IronSpellBookStackOverlay.render(graphics, 320, 240);
            assertEquals(SpellCardAnimationApi.SelectionSource.UNKNOWN, SpellCardAnimationApi.consumeSelectionTransition(0, 2, 3).source(), "the overlay consumed the wheel signal");
            assertTrue(graphics.m_280168_().m_85851_(), "every pushed pose was popped");
            int played = game.client.m_91106_().played.size();
            // Selecting 0 -> 2 among 3 is expected to record exactly two more sounds.
            IronSpellBookStackOverlay.playSelectionSound(0, 2, 3);
            assertEquals(played + 2, game.client.m_91106_().played.size());
        } finally {
            // Casting, the options and the animation state are global client state. They are
            // reset, with one more empty render, so other tests start clean.
            ClientMagicData.casting = false;
            manager.getAllSpells().clear();
            IronSpellBookStackOverlay.render(graphics, 320, 240);
            SpellCardAnimationApi.reset();
        }
    }

    @Test
    void aCrownInTheCrownSlotIsDrawnByItsGeckoLibRenderer() {
        Game game = TestGame.get();
        Item crown = ((MappedRegistry<Item>) ForgeRegistries.ITEMS).register(new ResourceLocation("irons_spellbooks", "gold_crown"), new Item(new Item.Properties()));
        GeoArmorRenderer<Item> geo = new GeoArmorRenderer<>();
        // The crown's client extension returns geo as its armor model, so the curio renderer can
        // reach a GeoArmorRenderer through it.
        IClientItemExtensions.BY_ITEM.put(crown, new IClientItemExtensions() {
            @Override public HumanoidModel<?> getHumanoidArmorModel(LivingEntity e, ItemStack s, EquipmentSlot slot, HumanoidModel<?> original) { return geo; }
        });
        IronCrownCurioRenderer.register();
        // Registering while the mod is absent leaves no renderer for the crown.
        assertTrue(CuriosRendererRegistry.getRenderer(crown).isEmpty(), "not without Iron's Spellbooks");
        ModList.get().setLoaded("irons_spellbooks", true);
        try {
            IronCrownCurioRenderer.register();
        } finally {
            ModList.get().setLoaded("irons_spellbooks", false);
        }
        var renderer = CuriosRendererRegistry.getRenderer(crown).orElseThrow();
        // HumanoidModel::new serves as the parent, so each call to it supplies a fresh model.
        RenderLayerParent<Player, HumanoidModel<Player>> parent = HumanoidModel::new;
        ItemStack stack = new ItemStack(crown);
        renderer.render(stack, new SlotContext("ring", game.player, 0, false, true), new PoseStack(), parent, t -> null, 0, 0, 0, 0, 0, 0, 0);
        // A "ring" slot context draws nothing, so geo never receives the stack. The "crown" slot
        // passes the stack and the HEAD equipment slot to it.
        assertNull(geo.getCurrentStack(), "other slots draw nothing");
        renderer.render(stack, new SlotContext("crown", game.player, 0, false, true), new PoseStack(), parent, t -> null, 0, 0, 0, 0, 0, 0, 0);
        assertSame(stack, geo.getCurrentStack());
        assertEquals(EquipmentSlot.HEAD, geo.getCurrentSlot());
    }
}
