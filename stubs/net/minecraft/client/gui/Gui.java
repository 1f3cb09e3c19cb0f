// Stand-in for Minecraft's Gui (stubs/): the in-game HUD. It keeps the chat lines and the action
// bar text; drawing is left out. A listener (the example host) is told of each message shown.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public class Gui {
    private final List<Component> chat = new ArrayList<>();
    private Component overlayMessage;
    private BiConsumer<String, Component> listener = (kind, c) -> {};

    /** setOverlayMessage: the action bar. */
    public void m_93063_(Component message, boolean animate) {
        overlayMessage = message;
        listener.accept("action bar", message);
    }

    public void addChat(Component message) {
        chat.add(message);
        listener.accept("chat", message);
    }

    public Component overlayMessage() { return overlayMessage; }
    public void setListener(BiConsumer<String, Component> listener) { this.listener = listener; }

    // GuiMixin: the selected item's name above the hotbar, shown toolHighlightTimer ticks.
    private final net.minecraft.client.Minecraft f_92986_;
    private int f_92993_;
    private net.minecraft.world.item.ItemStack lastToolHighlight = net.minecraft.world.item.ItemStack.f_41583_;
    public Gui() { this(null); }
    public Gui(net.minecraft.client.Minecraft minecraft) { f_92986_ = minecraft; }
    /** tick(boolean paused) */
    public void m_193832_(boolean paused) { if (!paused) m_93066_(); }
    /** tick(): a new selection shows its name for 40 ticks, the same one counts down. */
    private void m_93066_() {
        if (f_92986_ == null || f_92986_.f_91074_ == null) return;
        net.minecraft.world.item.ItemStack stack = f_92986_.f_91074_.m_150109_().m_36056_();
        // Unlike the game, a renamed stack of the same item still counts down, and 40 ignores the
        // notification time option.
        if (stack.m_41619_()) f_92993_ = 0;
        else if (!lastToolHighlight.m_41619_() && stack.m_150930_(lastToolHighlight.m_41720_())) { if (f_92993_ > 0) f_92993_--; }
        else f_92993_ = 40;
        lastToolHighlight = stack;
    }
    public int toolHighlightTimer() { return f_92993_; }
}
