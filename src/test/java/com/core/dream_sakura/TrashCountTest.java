/*
 * Checks how the trash screen draws stack counts. A large count is drawn as an abbreviated "K"
 * string in a fixed colour, while a stack of one still goes through the normal decoration call. A
 * recording GuiGraphics captures both paths. The trash is filled through ItemClearHandler and the
 * screen is opened by sending the open request packet. The finally block closes the screen and
 * both menus and empties the trash for later tests.
 */
package com.core.dream_sakura;

import com.core.dream_sakura.client.gui.TrashScreen;
import com.core.dream_sakura.events.handler.ItemClearHandler;
import com.core.dream_sakura.network.PacketHandler;
import com.core.dream_sakura.network.PacketOpenTrashRequest;
import host.Game;
import host.TestGame;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class TrashCountTest {
    @Test
    void largeTrashCountsShowAsKInPink() {
        Game game = TestGame.get();
        ItemClearHandler.syncFromMenu(List.of());
        // 12,345 is expected to be drawn as "12K" in colour ffffccdd.
        ItemClearHandler.addToTrash(new ItemStack(Items.f_42415_, 12_345));
        ItemClearHandler.addToTrash(new ItemStack(Items.f_41905_, 1));
        List<String> drawn = new ArrayList<>();
        List<String> vanilla = new ArrayList<>();
        GuiGraphics g = new GuiGraphics() {
            @Override public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
                drawn.add(text + "/" + Integer.toHexString(color));
                return x;
            }
            // Records only the stack size, so the second assertion shows which stacks reached the
            // normal decoration path.
            @Override public void m_280302_(Font font, ItemStack stack, int x, int y, String text) { vanilla.add(stack.m_41613_() + ""); }
        };
        try {
            PacketHandler.sendToServer(new PacketOpenTrashRequest());
            TrashScreen screen = assertInstanceOf(TrashScreen.class, game.client.f_91080_);
            screen.m_88315_(g, 0, 0, 0);
            assertEquals(List.of("12K/ffffccdd"), drawn, "the large count is drawn by the redirect");
            assertEquals(List.of("1"), vanilla, "a single item keeps the vanilla decorations");
        } finally {
            game.client.m_91152_(null);
            game.player.m_6915_();
            game.client.f_91074_.m_6915_();
            ItemClearHandler.syncFromMenu(List.of());
        }
    }
}
