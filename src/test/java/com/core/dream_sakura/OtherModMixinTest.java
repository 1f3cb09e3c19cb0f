/*
 * Drives the Goety, Iron's Spellbooks, Explorer's Compass and GuideME mixins with those mods
 * present. The Goety tests build a wand carrying a focus bag, hold it, and press Goety's key
 * handlers, then check what the server and client hold. The Iron's Spellbooks tests fill the
 * client spell selection manager and open its screens, while the last two flip a config value or
 * call GuideME directly. Tests share the TestGame world, so each finally empties the hand, closes
 * screens and clears the lists or settings it filled.
 */
package com.core.dream_sakura;

import com.Polarice3.Goety.api.items.magic.IWand;
import com.Polarice3.Goety.client.events.ClientEvents;
import com.Polarice3.Goety.client.gui.screen.inventory.FocusRadialMenuScreen;
import com.Polarice3.Goety.common.crafting.RitualRecipe;
import com.Polarice3.Goety.common.network.client.CBagKeyPacket;
import com.chaosthedude.explorerscompass.util.PlayerUtils;
import com.core.dream_sakura.api.spell_card.SpellCardAnimationApi;
import com.core.dream_sakura.api.spell_card.SpellCardAnimationApi.SelectionSource;
import com.core.dream_sakura.compat.goety.WandFocusEntry;
import com.core.dream_sakura.compat.goety.WandHelper;
import com.core.dream_sakura.compat.goety.client.FocusContainerClientCache;
import com.core.dream_sakura.compat.jei.DreamSakuraJeiPlugin;
import com.core.dream_sakura.config.DreamSakuraConfig;
import com.core.dream_sakura.inventory.WandBagMenu;
import com.core.dream_sakura.mixin.irons_spellbooks.IronInscriptionSpellSlotInfoAccessor;
import guideme.internal.GuideMEClient;
import host.Game;
import host.JeiHost;
import host.TestGame;
import io.redspace.ironsspellbooks.api.magic.SpellSelectionManager;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.gui.inscription_table.InscriptionTableScreen;
import io.redspace.ironsspellbooks.player.ClientInputEvents;
import io.redspace.ironsspellbooks.player.ClientMagicData;
import mezz.jei.api.recipe.RecipeType;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.items.ItemStackHandler;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Runs with -Ddream_sakura.mods=goety,irons_spellbooks,explorerscompass,guideme (pom.xml). */
class OtherModMixinTest {
    private static Item item(String path, Item item) { return GoetyCompatTest.item(path, item); }

    /** A bag wand (fire focus, ice in bag slot 3) held by the player (the client's copy after a tick). */
    private static void holdBagWand(Game game, Item fire, Item ice) {
        // The bag gets 11 slots; ice goes into slot 3 and save writes the handler back into the
        // wand before fire becomes the wand's own focus.
        ItemStack wand = new ItemStack(item("wand", new GoetyCompatTest.Wand()));
        WandHelper.markHasBag(wand, 11);
        ItemStackHandler bag = (ItemStackHandler) WandHelper.getBagHandler(wand);
        bag.setStackInSlot(3, new ItemStack(ice));
        WandHelper.save(wand, bag);
        IWand.setFocus(wand, new ItemStack(fire));
        hold(game, wand);
    }

    private static void hold(Game game, ItemStack wand) {
        // Puts the stack in the player's hand and ticks so the client's copy catches up.
        game.player.m_150109_().m_6836_(game.player.m_150109_().f_35977_, wand);
        game.tick();
    }

    @Test
    void theFocusWheelListsTheBagsFociAndAPickSwapsTheWandFocus() {
        Game game = TestGame.get();
        Item fire = item("fire_focus", new GoetyCompatTest.Focus()), ice = item("ice_focus", new GoetyCompatTest.Focus());
        holdBagWand(game, fire, ice);
        try {
            // Ten ticks give the server time to sync the bag's contents to
            // FocusContainerClientCache.
            for (int i = 0; i < 10; i++) game.tick();
            WandFocusEntry synced = assertInstanceOf(WandFocusEntry.class, FocusContainerClientCache.wandEntries().iterator().next(), "the server synced the bag");
            assertEquals(3, synced.slot());
            assertSame(ice, synced.focus().m_41720_());
            // With no focus in the inventory, only the bag's contents can make the wand-circle key
            // open the wheel.
            ClientEvents.KeyInputs(ClientEvents.WAND_CIRCLE);
            FocusRadialMenuScreen wheel = assertInstanceOf(FocusRadialMenuScreen.class, game.client.f_91080_, "a bag wand opens the wheel with no focus in the inventory");
            // A tick and a render fill the wheel's menu before its items are counted.
            wheel.m_86600_();
            wheel.m_88315_(new GuiGraphics(), 0, 0, 0);
            // One entry, the ice from the bag; the fire sits on the wand itself, not in the bag.
            assertEquals(1, wheel.getMenu().getItems().size(), "the wheel lists the bag's focus");
            // Picking entry 0 swaps the two: ice becomes the wand's focus and fire moves into bag
            // slot 3.
            assertTrue(wheel.getMenu().clickItem(0));
            assertNull(game.client.f_91080_, "the pick closes the wheel");
            assertSame(ice, IWand.getFocus(game.player.m_21205_()).m_41720_(), "the server swapped the wand's focus");
            assertSame(fire, WandHelper.getBagHandler(game.player.m_21205_()).getStackInSlot(3).m_41720_());
        } finally {
            // Emptying the hand and ticking lets the cache clear before the screen is closed.
            hold(game, ItemStack.f_41583_);
            for (int i = 0; i < 10; i++) game.tick();
            game.client.m_91152_(null);
        }
    }

    @Test
    void theBagKeyOnABagWandSendsPacketOpenWandBag() {
        Game game = TestGame.get();
        holdBagWand(game, item("fire_focus", new GoetyCompatTest.Focus()), item("ice_focus", new GoetyCompatTest.Focus()));
        // CBagKeyPacket.received counts Goety's own bag packet; comparing against this start value
        // isolates this test's key presses.
        int goety = CBagKeyPacket.received;
        try {
            ClientEvents.KeyInputs(ClientEvents.BAG);
            assertInstanceOf(WandBagMenu.class, game.player.f_36096_, "the server opened the wand bag");
            assertEquals(goety, CBagKeyPacket.received, "Goety's packet is not sent");
            // Close the menu on both sides, and the screen, before pressing the key again with an
            // empty hand.
            game.player.m_6915_();
            game.client.f_91074_.m_6915_();
            game.client.m_91152_(null);
            hold(game, ItemStack.f_41583_);
            ClientEvents.KeyInputs(ClientEvents.BAG);
            assertEquals(goety + 1, CBagKeyPacket.received, "without a bag wand Goety's packet goes out");
        } finally {
            hold(game, ItemStack.f_41583_);
            game.player.m_6915_();
            game.client.f_91074_.m_6915_();
            game.client.m_91152_(null);
        }
    }

    @Test
    void theSpellScrollSignalsTheSpellCardAnimation() {
        TestGame.get();
        SpellSelectionManager manager = ClientMagicData.getSpellSelectionManager();
        // Three spells at index 0; a scroll of -1 moves the selection to index 1 and must also
        // queue a wheel transition of one step for the spell card animation.
        manager.getAllSpells().clear();
        for (String s : new String[] {"fireball", "heal", "blink"})
            manager.getAllSpells().add(new SpellSelectionManager.SelectionOption(new SpellData(IronsSpellbooksCompatTest.spell(s), 1), "spellbook"));
        manager.setGlobalSelectionIndex(0);
        SpellCardAnimationApi.reset();
        try {
            assertTrue(ClientInputEvents.handleSpellBarScrollModifier(-1));
            assertEquals(1, manager.getGlobalSelectionIndex());
            assertEquals(new SpellCardAnimationApi.SelectionTransition(SelectionSource.WHEEL, 1), SpellCardAnimationApi.consumeSelectionTransition(0, 1, 3));
        } finally {
            manager.getAllSpells().clear();
            manager.setGlobalSelectionIndex(0);
            SpellCardAnimationApi.reset();
        }
    }

    @Test
    void theSpellCardHudShowsItsLinesTranslated() {
        Game game = TestGame.get();
        SpellSelectionManager manager = ClientMagicData.getSpellSelectionManager();
        manager.getAllSpells().clear();
        manager.getAllSpells().add(new SpellSelectionManager.SelectionOption(new SpellData(IronsSpellbooksCompatTest.spell("fireball"), 1), "spellbook"));
        List<String> drawn = new ArrayList<>();
        // Records the text of every string drawn through this overload instead of drawing it.
        GuiGraphics recorder = new GuiGraphics() {
            @Override public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { drawn.add(text.getString()); return x; }
        };
        try {
            ((ForgeGui) game.client.f_91065_).m_280421_(recorder, 0f);
            // The mana line must be drawn, and no line may show a raw dream_sakura. key, which
            // would mean a missing translation.
            assertTrue(drawn.stream().anyMatch(s -> s.startsWith("Mana: ")), drawn.toString());
            assertTrue(drawn.stream().noneMatch(s -> s.contains("dream_sakura.")), drawn.toString());
        } finally {
            manager.getAllSpells().clear();
            ((ForgeGui) game.client.f_91065_).m_280421_(recorder, 0f);
        }
    }

    @Test
    void jeiMovesGoetyRitualsFromTheInventoryIntoTheCraftingSlots() {
        TestGame.get();
        // The plugin's first recipe transfer is for Goety's ritual category.
        JeiHost.Transfer transfer = JeiHost.start(new DreamSakuraJeiPlugin()).transfers.get(0);
        assertEquals(RecipeType.create("goety", "ritual", RitualRecipe.class), transfer.recipeType(), "Goety's ritual category");
        // Recipe slots 1 to 4 take ingredients from the 36 inventory slots starting at 9, that is
        // slots 9 to 44.
        assertEquals(List.of(1, 4, 9, 36), List.of(transfer.recipeSlotStart(), transfer.recipeSlotCount(), transfer.inventorySlotStart(), transfer.inventorySlotCount()));
    }

    @Test
    void theInscriptionTablePagesItsSpellSlots() throws Exception {
        Game game = TestGame.get();
        // A slotless menu whose two overrides return empty and true, enough to host the screen.
        AbstractContainerMenu menu = new AbstractContainerMenu(null, 0) {
            @Override public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }
            @Override public boolean m_6875_(Player player) { return true; }
        };
        InscriptionTableScreen screen = new InscriptionTableScreen(menu, game.client.f_91074_.m_150109_(), Component.m_237113_("table"));
        game.client.m_91152_(screen);
        try {
            // Seventeen spell slots laid out in rows of 5, 4, 4 and 4; three rows show at once, so
            // slots 0 to 12 are visible and 13 to 16 wait below.
            screen.setSpellBook(17);
            // spellSlots is private, so reflection reads the list and the accessor mixin exposes
            // each slot's button visibility.
            var field = InscriptionTableScreen.class.getDeclaredField("spellSlots");
            field.setAccessible(true);
            List<?> slots = (List<?>) field.get(screen);
            java.util.function.IntPredicate visible = i -> ((IronInscriptionSpellSlotInfoAccessor) slots.get(i)).dreamSakura$getButton().f_93624_;
            assertTrue(visible.test(0) && visible.test(12), "rows 0-2 (5, 4, 4 slots) are shown");
            assertFalse(visible.test(13), "row 3 waits below");
            // A scroll of -1 over the slot area moves down one row: rows 1 to 3 now show slots 5
            // to 16, so 0 is hidden and 16 visible.
            assertTrue(screen.m_6050_(screen.getGuiLeft() + 70, screen.getGuiTop() + 20, -1), "the wheel over the spell slots scrolls a row");
            assertFalse(visible.test(0));
            assertTrue(visible.test(16));
            // After a render the bottom row is already in view, so another scroll is refused.
            screen.m_88315_(new GuiGraphics(), 0, 0, 0);
            assertFalse(screen.m_6050_(screen.getGuiLeft() + 70, screen.getGuiTop() + 20, -1), "the last row is reached");
        } finally {
            game.client.m_91152_(null);
        }
    }

    @Test
    void explorersCompassLetsEveryPlayerTeleportWithTheConfigOn() {
        Game game = TestGame.get();
        Player plain = game.client.f_91074_;
        // The client's player is not an operator, so only the config lets it teleport.
        assertFalse(PlayerUtils.canTeleport(game.server, plain), "not an operator");
        DreamSakuraConfig.SERVER_ENABLE_EXPLORERS_COMPASS_TELEPORT.set(true);
        try {
            assertTrue(PlayerUtils.canTeleport(game.server, plain));
        } finally {
            DreamSakuraConfig.SERVER_ENABLE_EXPLORERS_COMPASS_TELEPORT.set(false);
        }
    }

    @Test
    void guideMEUsesTranslatedGuides() {
        assertFalse(GuideMEClient.instance().isIgnoreTranslatedGuides());
        // With the second argument false the language falls back to en_us.
        assertEquals("zh_cn", GuideMEClient.instance().guideLanguage("zh_cn", true));
        assertEquals("en_us", GuideMEClient.instance().guideLanguage("zh_cn", false));
    }
}
