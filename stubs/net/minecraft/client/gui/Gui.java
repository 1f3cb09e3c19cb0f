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

    public List<Component> chatLines() { return chat; }
    public Component overlayMessage() { return overlayMessage; }
    public void setListener(BiConsumer<String, Component> listener) { this.listener = listener; }
}
