// Stand-in for Minecraft's GuiGraphics (stubs/): drawing is a no-op that accepts the calls.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {}

    /** drawString: returns the end x as if each character were 6 pixels wide. */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { return x + 6 * text.getString().length(); }

    /** drawString(font, text, x, y, color, shadow) */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { return x + font.m_92895_(text); }

    /** renderItemDecorations(font, stack, x, y, countText) */
    public void m_280302_(Font font, net.minecraft.world.item.ItemStack stack, int x, int y, String text) {}

    private final com.mojang.blaze3d.vertex.PoseStack pose = new com.mojang.blaze3d.vertex.PoseStack();

    /** pose / enableScissor / disableScissor / flush */
    public com.mojang.blaze3d.vertex.PoseStack m_280168_() { return pose; }
    public void m_280588_(int x1, int y1, int x2, int y2) {}
    public void m_280618_() {}
    public void m_280262_() {}

    /** blit(texture, x, y, u, v, w, h) / blit(texture, x, y, u, v, w, h, textureW, textureH) */
    public void m_280218_(net.minecraft.resources.ResourceLocation texture, int x, int y, int u, int v, int w, int h) {}
    public void m_280163_(net.minecraft.resources.ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {}

    /** Mojang names of drawString, fill and blit, as some of the mod's code calls them. */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) { return m_280056_(font, text, x, y, color, shadow); }
    public void fill(int x1, int y1, int x2, int y2, int color) { m_280509_(x1, y1, x2, y2, color); }
    public void blit(net.minecraft.resources.ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) { m_280163_(texture, x, y, u, v, w, h, texW, texH); }
}
