/*
 * Tests for the Goety integration: the JEI plugin, the wand bag and focus swap packets, and
 * SpellCardAnimationApi's selection transitions. Goety's presence is faked by flipping ModList's
 * loaded flag and restoring it in finally. Test wands and foci are registered under the
 * dream_sakura_test namespace through item(), so both packet tests share the same item instances.
 * Packets are sent with PacketHandler.sendToServer and their effect is asserted at once on the
 * server player's held stack.
 */
package com.core.dream_sakura;

import com.Polarice3.Goety.api.items.magic.IFocus;
import com.Polarice3.Goety.api.items.magic.IWand;
import com.core.dream_sakura.api.spell_card.SpellCardAnimationApi;
import com.core.dream_sakura.api.spell_card.SpellCardAnimationApi.SelectionSource;
import com.core.dream_sakura.client.gui.WandBagScreen;
import com.core.dream_sakura.compat.goety.FocusEntry;
import com.core.dream_sakura.compat.goety.GoetyRitualTransferRegister;
import com.core.dream_sakura.compat.goety.WandHelper;
import com.core.dream_sakura.compat.jei.DreamSakuraJeiPlugin;
import com.core.dream_sakura.inventory.WandBagMenu;
import com.core.dream_sakura.network.PacketFocusContainerSwap;
import com.core.dream_sakura.network.PacketHandler;
import com.core.dream_sakura.network.PacketOpenWandBag;
import com.core.dream_sakura.network.PacketWandFocusSwap;
import host.Game;
import host.JeiHost;
import host.TestGame;
import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class GoetyCompatTest {
    /**
     * Minimal items that carry only the Goety interfaces, so WandHelper and the packet handlers
     * accept them as a wand and as foci.
     */
    static class Wand extends Item implements IWand { Wand() { super(new Item.Properties()); } }
    static class Focus extends Item implements IFocus { Focus() { super(new Item.Properties()); } }

    /**
     * Looks the id up first and registers only when it is absent. On a repeat call the passed new
     * item is dropped and the earlier one is returned. For example, both packet tests call
     * item("wand", ...) and get the same Item.
     */
    static Item item(String path, Item item) {
        MappedRegistry<Item> items = (MappedRegistry<Item>) ForgeRegistries.ITEMS;
        Item known = items.getValue(new ResourceLocation("dream_sakura_test", path));
        return known != null ? known : items.register(new ResourceLocation("dream_sakura_test", path), item);
    }

    @Test
    void jeiHidesTheFinaleAndAddsTheRitualTransferWithGoety() {
        TestGame.get();
        // Set before starting the plugin, and reset in finally so later tests see Goety as absent
        // even if an assertion fails.
        ModList.get().setLoaded("goety", true);
        try {
            JeiHost jei = JeiHost.start(new DreamSakuraJeiPlugin());
            // With Goety present exactly one ingredient is hidden, the Finale, and exactly one
            // transfer is added, for GoetyRitualTransferRegister.RITUAL.
            assertEquals(1, jei.hidden.size());
            assertSame(com.core.dream_sakura.items.RegistryItem.DREAM_FINALE.get(), ((net.minecraft.world.item.ItemStack) jei.hidden.get(0)).m_41720_(), "the Finale is hidden");
            assertEquals(1, jei.transfers.size());
            assertSame(GoetyRitualTransferRegister.RITUAL, jei.transfers.get(0).recipeType());
        } finally {
            ModList.get().setLoaded("goety", false);
        }
        assertTrue(JeiHost.start(new DreamSakuraJeiPlugin()).transfers.isEmpty(), "without Goety no transfer");
    }

    @Test
    void theBagPacketOpensTheWandBagAndTheSwapPacketSwapsTheFocus() {
        Game game = TestGame.get();
        Item wandItem = item("wand", new Wand()), fire = item("fire_focus", new Focus()), ice = item("ice_focus", new Focus());
        ItemStack wand = new ItemStack(wandItem);
        // Gives the wand a bag of 11.
        WandHelper.markHasBag(wand, 11);
        ItemStackHandler bag = (ItemStackHandler) WandHelper.getBagHandler(wand);
        bag.setStackInSlot(3, new ItemStack(ice));
        // The filled handler is written into the wand stack before the stack goes into the
        // player's hand.
        WandHelper.save(wand, bag);
        IWand.setFocus(wand, new ItemStack(fire));
        int sel = game.player.m_150109_().f_35977_;
        game.player.m_150109_().m_6836_(sel, wand);
        try {
            PacketHandler.sendToServer(new PacketOpenWandBag());
            WandBagMenu menu = assertInstanceOf(WandBagMenu.class, game.player.f_36096_, "the server opened the wand bag");
            // 10 bag slots plus the 36 player inventory slots. Menu slot 2 holding bag slot 3
            // means menu slot i shows bag slot i + 1, so bag slot 0 is left out of the menu.
            assertEquals(10 + 36, menu.f_38839_.size());
            assertSame(ice, menu.m_38853_(2).m_7993_().m_41720_(), "menu slot 2 is bag slot 3");
            assertInstanceOf(WandBagScreen.class, game.client.f_91080_, "the client shows the bag");
            // The menu is closed on both sides and the screen cleared, so the swap packets below
            // run with no menu open.
            game.player.m_6915_();
            game.client.f_91074_.m_6915_();
            game.client.m_91152_(null);

            // Swapping with bag slot 3 moves the ice focus onto the wand and stores the previous
            // fire focus in slot 3.
            PacketHandler.sendToServer(new PacketWandFocusSwap(3));
            ItemStack held = game.player.m_21205_();
            assertSame(ice, IWand.getFocus(held).m_41720_());
            assertSame(fire, WandHelper.getBagHandler(held).getStackInSlot(3).m_41720_(), "the old focus was saved in the bag");
            // A swap naming slot 0 changes nothing; the focus stays ice.
            PacketHandler.sendToServer(new PacketWandFocusSwap(0));
            assertSame(ice, IWand.getFocus(held).m_41720_(), "slot 0 is reserved");
        } finally {
            game.player.m_150109_().m_6836_(sel, ItemStack.f_41583_);
        }
    }

    @Test
    void theContainerSwapPacketSwapsTheWandFocusWithAFocusInABag() {
        Game game = TestGame.get();
        Item wandItem = item("wand", new Wand()), fire = item("fire_focus", new Focus()), ice = item("ice_focus", new Focus());
        ItemStack wand = new ItemStack(wandItem), bag = new ItemStack(item("focus_bag", new StartTest.Bag(ice)));
        IWand.setFocus(wand, new ItemStack(fire));
        int sel = game.player.m_150109_().f_35977_;
        game.player.m_150109_().m_6836_(sel, wand);
        // The bag sits in inventory slot 20, outside the hotbar. The packet names that slot with
        // Source.INVENTORY and bag slot 1.
        game.player.m_150109_().m_6836_(20, bag);
        try {
            PacketHandler.sendToServer(new PacketFocusContainerSwap(FocusEntry.Source.INVENTORY, 20, null, 1));
            IItemHandler h = bag.getCapability(ForgeCapabilities.ITEM_HANDLER).orElse(null);
            assertSame(ice, IWand.getFocus(game.player.m_21205_()).m_41720_());
            // The bag's item handler is read after the packet, and its slot 1 must now hold the
            // fire focus taken off the wand.
            assertSame(fire, h.getStackInSlot(1).m_41720_());
        } finally {
            game.player.m_150109_().m_6836_(sel, ItemStack.f_41583_);
            game.player.m_150109_().m_6836_(20, ItemStack.f_41583_);
        }
    }

    @Test
    void spellCardAnimationReportsWheelTransitionsOnceAndPulsesWhileCasting() {
        // Reset first because the API keeps state between calls. A leftover signal from another
        // test would change the source reported here.
        SpellCardAnimationApi.reset();
        SpellCardAnimationApi.signalScrollSelection(4, 0, 5);
        // A signal followed by a consume with the same indices is reported as WHEEL. 4 -> 0 among
        // 5 counts as one step forward, so direction is 1.
        var t = SpellCardAnimationApi.consumeSelectionTransition(4, 0, 5);
        assertEquals(SelectionSource.WHEEL, t.source());
        assertEquals(1, t.direction(), "4 -> 0 of 5 wraps forward");
        // No signal came before this consume, so the source is UNKNOWN. 2 -> 1 is one step back,
        // so direction is -1.
        t = SpellCardAnimationApi.consumeSelectionTransition(2, 1, 5);
        assertEquals(SelectionSource.UNKNOWN, t.source());
        assertEquals(-1, t.direction());
        // When not casting the transform is scale 1 with no rotation. When casting, scale stays
        // within 1 to 1.06 and rotation within 4 degrees either way.
        assertEquals(new SpellCardAnimationApi.CastingTransform(1, 0), SpellCardAnimationApi.castingTransform(false));
        var c = SpellCardAnimationApi.castingTransform(true);
        assertTrue(c.scale() >= 1 && c.scale() <= 1.06f && Math.abs(c.rotationDegrees()) <= 4);
        SpellCardAnimationApi.reset();
    }
}
