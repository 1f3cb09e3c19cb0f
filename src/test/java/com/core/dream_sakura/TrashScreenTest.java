/*
 * Drives the trash screen with simulated mouse input. A button beside the inventory opens it, the
 * wheel scrolls its grid on both the client and the server menu, and a click takes a stack out of
 * the trash. Positions are given in GUI units and doubled for the window's GUI scale of 2. Fifty
 * distinct diamond stacks fill the trash so that the grid needs scrolling. The finally block
 * empties both cursors, closes the screen and both menus and resets the trash.
 */
package com.core.dream_sakura;

import com.core.dream_sakura.client.gui.TrashScreen;
import com.core.dream_sakura.events.handler.ItemClearHandler;
import com.core.dream_sakura.inventory.TrashMenu;
import host.Game;
import host.TestGame;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class TrashScreenTest {
    /** The mouse moved to a GUI position (scale 2), then the button pressed and released. */
    static void click(Game game, int x, int y) {
        game.client.f_91067_.m_91561_(0L, x * 2, y * 2);
        game.client.f_91067_.m_91530_(0L, 0, 1, 0);
        game.client.f_91067_.m_91530_(0L, 0, 0, 0);
    }

    /**
     * Moves the mouse like click, then scrolls by the given notches. A negative value moves the
     * grid down, which raises the offset.
     */
    static void wheel(Game game, int x, int y, double notches) {
        game.client.f_91067_.m_91561_(0L, x * 2, y * 2);
        game.client.f_91067_.m_91526_(0L, 0, notches);
    }

    @Test
    void theInventoryButtonOpensAScrollableTrashWhoseStacksCanBeTaken() {
        Game game = TestGame.get();
        // ClientSetup, which registers the trash screen in the game, is not in the build yet.
        ItemClearHandler.syncFromMenu(List.of());
        for (int i = 0; i < 50; i++) {
            ItemStack s = new ItemStack(Items.f_42415_, i + 1);
            // A distinct "n" tag per stack keeps the fifty stacks apart. At 9 per row they need
            // ceil(50 / 9) = 6 rows.
            s.m_41784_().m_128405_("n", i);
            ItemClearHandler.addToTrash(s);
        }
        try {
            InventoryScreen inv = new InventoryScreen(game.client.f_91074_);
            game.client.m_91152_(inv);
            Button button = (Button) inv.m_6702_().stream().filter(l -> l instanceof Button b && b.m_6035_().getString().equals("回")).findFirst().orElseThrow();
            // The button sits 18 px left of the inventory panel and 10 px below its top. The click
            // lands 8 px inside it on each axis.
            assertEquals(inv.getGuiLeft() - 18, button.m_252754_());
            assertEquals(inv.getGuiTop() + 10, button.m_252907_());
            click(game, button.m_252754_() + 8, button.m_252907_() + 8);

            TrashScreen screen = assertInstanceOf(TrashScreen.class, game.client.f_91080_, "the client shows the trash");
            TrashMenu server = assertInstanceOf(TrashMenu.class, game.player.f_36096_, "the server opened the trash menu");
            // Matching container ids show that the client screen is bound to the menu the server
            // opened.
            assertEquals(server.f_38840_, screen.m_6262_().f_38840_);
            assertSame(screen.m_6262_(), game.client.f_91074_.f_36096_);

            int gridY = screen.getGuiTop() + 20;
            // Three notches down reach only offset 2: 6 rows less the 4 visible rows.
            for (int i = 0; i < 3; i++) wheel(game, 200, gridY, -1);
            assertEquals(2, screen.m_6262_().scrollOffset, "ceil(50 / 9) - 4 rows at most");
            assertEquals(2, server.scrollOffset, "the server follows the wheel");
            // 150 px below the top is outside the grid, so this notch must leave the offset alone.
            wheel(game, 200, screen.getGuiTop() + 150, 1);
            assertEquals(2, server.scrollOffset, "below the grid the wheel is not the trash's");
            wheel(game, 200, gridY, 1);
            assertEquals(1, server.scrollOffset);

            ItemStack first = server.m_38853_(0).m_7993_().m_41777_();
            // At offset 1, the first slot shows merged entry 9, the first entry of the second row.
            assertTrue(ItemStack.m_150942_(TrashMenu.mergeItems(ItemClearHandler.getTrashItems()).get(9), first), "the view starts a row down");
            // A tick lets the server's slot contents reach the client before the client's grid is
            // compared.
            game.tick();
            assertTrue(ItemStack.m_41728_(first, screen.m_6262_().m_38853_(0).m_7993_()), "the client's grid follows the server's");
            game.renderFrame();
            click(game, screen.getGuiLeft() + 11 + 8, screen.getGuiTop() + 19 + 8); // the first stack
            assertTrue(ItemStack.m_150942_(first, server.m_142621_()), "the server's cursor holds it");
            assertEquals(49, ItemClearHandler.getTrashItems().size(), "and it left the trash");
        } finally {
            // Both cursors are emptied so that the taken stack does not carry into later tests.
            game.player.f_36096_.m_142503_(ItemStack.f_41583_);
            game.client.f_91074_.f_36096_.m_142503_(ItemStack.f_41583_);
            game.client.m_91152_(null);
            game.player.m_6915_();
            game.client.f_91074_.m_6915_();
            ItemClearHandler.syncFromMenu(List.of());
        }
    }
}
