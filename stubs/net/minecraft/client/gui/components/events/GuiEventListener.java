// Stand-in for Minecraft's GuiEventListener (stubs/): what a screen or widget does with input.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    /** mouseClicked */
    default boolean m_6375_(double mouseX, double mouseY, int button) { return false; }
    /** mouseScrolled */
    default boolean m_6050_(double mouseX, double mouseY, double delta) { return false; }
    /** keyPressed */
    default boolean m_7933_(int keyCode, int scanCode, int modifiers) { return false; }
    /** isMouseOver */
    default boolean m_5953_(double mouseX, double mouseY) { return false; }
}
