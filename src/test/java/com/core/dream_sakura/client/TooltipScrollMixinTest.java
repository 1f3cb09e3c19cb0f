/*
 * Checks that a wheel event over a hovered inventory slot normally reaches the open screen, but
 * while Left Alt is held it shifts the tooltip instead. The tooltip's position comes from the
 * first RenderTooltipEvent.Color a frame posts, and the scroll total from TooltipScrollTracker.
 * Both can keep values from earlier frames, so the assertions compare against readings taken
 * before the wheel turns.
 */
package com.core.dream_sakura.client;

import com.core.dream_sakura.client.gui.TooltipScrollTracker;
import com.mojang.blaze3d.platform.InputConstants;
import host.Game;
import host.TestGame;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.event.RenderTooltipEvent;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** TooltipScrollMixin and its MouseScrollMixin: modifier + wheel move the hovered slot's tooltip 20 px a notch. */
class TooltipScrollMixinTest {
    /** Where a frame puts the tooltip's top edge (the corner Forge's Color event is given). */
    private static int tooltipTop(Game g) {
        return TestGame.posted(RenderTooltipEvent.Color.class, g::renderFrame).get(0).getY();
    }

    @Test
    void theWheelWithTheModifierScrollsTheTooltipInsteadOfTheScreen() {
        Game g = TestGame.get();
        List<Double> screenScrolls = new ArrayList<>();
        var inventory = g.player.m_150109_();
        // Slot 0 gets an item and a tick passes, so there is something for the screen to show a
        // tooltip for.
        inventory.m_6836_(0, new ItemStack(Items.f_42415_));
        g.tick();
        InventoryScreen screen = new InventoryScreen(g.client.f_91074_) {
            // The override records each delta and reports the wheel as handled, showing which
            // events reached the screen.
            @Override public boolean m_6050_(double mx, double my, double delta) { screenScrolls.add(delta); return true; }
        };
        g.client.m_91152_(screen);
        try {
            // Aims 8 px into the panel from its corner, doubled for GUI scale 2, where the test
            // expects the filled slot.
            g.client.f_91067_.m_91561_(0L, (screen.getGuiLeft() + 8) * 2, (screen.getGuiTop() + 8) * 2);
            int top = tooltipTop(g);
            // Read before scrolling because the tracker's value may carry over from earlier frames
            // or tests.
            int base = TooltipScrollTracker.getScroll();
            g.client.f_91067_.m_91526_(0L, 0, 1);
            assertEquals(List.of(1.0), screenScrolls, "without the modifier the screen scrolls");
            InputConstants.hold(GLFW.GLFW_KEY_LEFT_ALT, true);
            try {
                g.client.f_91067_.m_91526_(0L, 0, 3);
                g.client.f_91067_.m_91526_(0L, 0, 0.5);
            } finally {
                InputConstants.hold(GLFW.GLFW_KEY_LEFT_ALT, false);
            }
            assertEquals(List.of(1.0), screenScrolls, "the screen does not get the wheel");
            // Two events of 3 and 0.5 move the tooltip 40 px, which is 2 × 20, so each event
            // counts as one notch whatever its size.
            assertEquals(top + 40, tooltipTop(g), "the tooltip moves");
            assertEquals(base + 40, TooltipScrollTracker.getScroll(), "20 px a notch");
        } finally {
            // Leaves the screen, empties slot 0 and ticks, so the player's inventory is back as it
            // was.
            g.client.m_91152_(null);
            inventory.m_6836_(0, ItemStack.f_41583_);
            g.tick();
        }
    }
}
