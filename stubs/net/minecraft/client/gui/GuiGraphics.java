// Stand-in for Minecraft's GuiGraphics (stubs/): drawing is a no-op that accepts the calls.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {}

    /** drawString: returns the end x as if each character were 6 pixels wide. */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { return x + 6 * text.getString().length(); }

    /** drawString (plain text): returns the end x as above. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { return x + 6 * text.length(); }

    /** blit (a texture region) */
    public void m_280163_(net.minecraft.resources.ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {}
}
