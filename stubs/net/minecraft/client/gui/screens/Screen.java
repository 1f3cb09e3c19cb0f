// Stand-in for Minecraft's Screen (stubs/): keeps its widgets, dispatches clicks and the wheel to
// them, and posts Forge's ScreenEvent.Init.Post after each init; drawing is a no-op.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

import java.util.ArrayList;
import java.util.List;

public abstract class Screen implements Renderable, GuiEventListener {
    /** title / minecraft / font / width / height */
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_, f_96544_;
    private final List<GuiEventListener> children = new ArrayList<>();
    public final List<Renderable> renderables = new ArrayList<>(); // renderables, by its Mojang name as the main menu reads it

    protected Screen(Component title) { this.f_96539_ = title; }

    /** children */
    public List<GuiEventListener> m_6702_() { return children; }

    /** addRenderableWidget */
    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    private void addEventWidget(GuiEventListener l) {
        if (l instanceof Renderable r) renderables.add(r);
        children.add(l);
    }

    private void removeWidget(GuiEventListener l) {
        children.remove(l);
        if (l instanceof Renderable r) renderables.remove(r);
    }

    /** init(Minecraft, width, height): rebuilds the widgets. */
    public final void m_6575_(Minecraft mc, int width, int height) {
        f_96541_ = mc;
        f_96547_ = mc.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        this.width = width;
        this.height = height;
        children.clear();
        renderables.clear();
        m_7856_();
        // Forge also posts ScreenEvent.Init.Pre before init; this stub posts only Post.
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, children, this::addEventWidget, this::removeWidget));
    }

    /** init */
    protected void m_7856_() {}

    @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : List.copyOf(renderables)) r.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /** tick */
    public void m_86600_() {}

    /** renderBackground */
    public void m_280273_(GuiGraphics g) {}

    @Override public boolean m_6375_(double mx, double my, int button) {
        // The game also focuses the child that takes the click; this stub does not.
        for (GuiEventListener l : List.copyOf(children)) if (l.m_6375_(mx, my, button)) return true;
        return false;
    }

    @Override public boolean m_6050_(double mx, double my, double delta) {
        for (GuiEventListener l : List.copyOf(children)) if (l.m_5953_(mx, my) && l.m_6050_(mx, my, delta)) return true;
        return false;
    }

    /**
     * This checks Control on every platform; the game checks Command on macOS instead.
     */
    private static boolean down(int left, int right) {
        long w = org.lwjgl.glfw.GLFW.glfwGetCurrentContext();
        return com.mojang.blaze3d.platform.InputConstants.m_84830_(w, left) || com.mojang.blaze3d.platform.InputConstants.m_84830_(w, right);
    }

    /** hasControlDown / hasShiftDown: read from the current GLFW window. */
    public static boolean m_96637_() { return down(org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_CONTROL, org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_CONTROL); }
    public static boolean m_96638_() { return down(org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_SHIFT, org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_SHIFT); }

    /** getTooltipFromItem: the stack's tooltip lines for the client's player. */
    public static List<Component> m_280152_(Minecraft mc, net.minecraft.world.item.ItemStack stack) {
        return stack.m_41651_(mc.f_91074_, net.minecraft.world.item.TooltipFlag.f_256752_);
    }

    /** Forge: the client this screen was opened on. */
    public Minecraft getMinecraft() { return f_96541_; }
    /** onClose: back to the game. */
    public void m_7379_() { f_96541_.m_91152_(null); }
    /** hasAltDown */
    public static boolean m_96639_() { return down(org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_ALT, org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_ALT); }

    /** Mojang names of width / height, as the main menu handler reads them (set with f_96543_ / f_96544_). */
    public int width, height;
}
