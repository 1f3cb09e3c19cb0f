// Stand-in for Minecraft's AbstractWidget (stubs/): a box on the screen with a message; a left
// click inside an active, visible widget calls m_5716_ (onClick). Drawing is a no-op.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener {
    /** width / height / active / visible */
    public int f_93618_, f_93619_;
    public boolean f_93623_ = true, f_93624_ = true;
    private int x, y;
    private Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x; this.y = y; this.f_93618_ = width; this.f_93619_ = height; this.message = message;
    }

    /** getX / getY / getMessage */
    public int m_252754_() { return x; }
    public int m_252907_() { return y; }
    public Component m_6035_() { return message; }

    @Override public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}

    @Override public boolean m_5953_(double mx, double my) {
        return f_93623_ && f_93624_ && mx >= x && my >= y && mx < x + f_93618_ && my < y + f_93619_;
    }

    @Override public boolean m_6375_(double mx, double my, int button) {
        if (button != 0 || !m_5953_(mx, my)) return false;
        // The game plays the button click sound before onClick; this stub plays no sound.
        m_5716_(mx, my);
        return true;
    }

    /** onClick */
    public void m_5716_(double mouseX, double mouseY) {}

    /** Mojang names, as the main menu handler calls them. */
    public int getX() { return m_252754_(); }
    public int getY() { return m_252907_(); }
    public int getWidth() { return f_93618_; }
    public int getHeight() { return f_93619_; }
    public Component getMessage() { return m_6035_(); }
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) { m_88315_(g, mouseX, mouseY, partialTick); }
}
