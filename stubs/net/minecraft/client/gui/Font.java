// Stand-in for Minecraft's Font (stubs/): text is not drawn; each character counts 6 pixels wide.
package net.minecraft.client.gui;

public class Font {
    /** width: 6 pixels a character, as GuiGraphics counts them. */
    public int m_92895_(String text) { return 6 * text.length(); }
    public int width(String text) { return m_92895_(text); }
}
