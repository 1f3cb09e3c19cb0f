package com.core.dream_sakura.client;

import com.core.dream_sakura.client.gui.TooltipScrollTracker;
import com.mojang.blaze3d.platform.InputConstants;
import host.Game;
import host.TestGame;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import org.joml.Vector2i;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** G8-J11, TooltipScrollMixin and its MouseScrollMixin: modifier + wheel move the tooltip 20 px a notch. */
class TooltipScrollMixinTest {
    @Test
    void theWheelWithTheModifierScrollsTheTooltipInsteadOfTheScreen() {
        Game g = TestGame.get();
        List<Integer> tops = new ArrayList<>();
        GuiGraphics graphics = new GuiGraphics() {
            @Override public void m_280509_(int x1, int y1, int x2, int y2, int color) { tops.add(y1); }
        };
        List<ClientTooltipComponent> lines = new ArrayList<>();
        for (String t : new String[]{"a", "b", "c", "d", "e", "f", "g"}) lines.add(ClientTooltipComponent.m_169948_(Component.m_237113_(t).m_7532_()));
        List<Double> screenScrolls = new ArrayList<>();
        Screen screen = new Screen(Component.m_237113_("scroll")) {
            @Override public boolean m_6050_(double mx, double my, double delta) { screenScrolls.add(delta); return true; }
        };
        g.client.m_91152_(screen);
        try {
            graphics.m_280497_(g.client.f_91062_, lines, 10, 10, (w, h, mx, my, tw, th) -> new Vector2i(100, 50));
            int base = TooltipScrollTracker.getScroll();
            assertEquals(List.of(47 + base), tops);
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
            graphics.m_280497_(g.client.f_91062_, lines, 10, 10, (w, h, mx, my, tw, th) -> new Vector2i(100, 50));
            assertEquals(base + 40, TooltipScrollTracker.getScroll(), "20 px a notch");
            assertEquals(List.of(47 + base, 47 + base + 40), tops, "the tooltip moves");
        } finally {
            g.client.m_91152_(null);
        }
    }
}
