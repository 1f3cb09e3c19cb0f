// Stand-in for Minecraft's GuiGraphics (stubs/): fills are no-ops; text goes to the font with the
// pose and a buffer source the tests can count. The game's font is drawn as the mod's swapped font
// (DSFontRenderer over the same font sets), as the mod's font swap does in the game.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import java.util.Map;
import java.util.WeakHashMap;

public class GuiGraphics {
    private static final Map<Font, Font> SWAPPED = new WeakHashMap<>();
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {}

    /** drawString(Component) */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280649_(font, text.m_7532_(), x, y, color, shadow);
    }

    /** pose */
    public PoseStack m_280168_() { return pose; }

    /** bufferSource */
    public MultiBufferSource.BufferSource m_280091_() { return bufferSource; }

    /** drawString(FormattedCharSequence): the end x. */
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return swapped(font).m_272191_(text, x, y, color, shadow, pose.m_85850_().m_252922_(), bufferSource, Font.DisplayMode.NORMAL, 0, 15728880);
    }

    private static Font swapped(Font font) {
        if (font instanceof com.core.dream_sakura.client.render.font.DSFontRenderer) return font;
        synchronized (SWAPPED) {
            return SWAPPED.computeIfAbsent(font, f -> new com.core.dream_sakura.client.render.font.DSFontRenderer(f.f_92713_, f.f_242994_));
        }
    }

    /** blit(texture, x, y, width, height, u, v, uWidth, vHeight, textureWidth, textureHeight): a no-op. */
    public void m_280411_(net.minecraft.resources.ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {}
}
