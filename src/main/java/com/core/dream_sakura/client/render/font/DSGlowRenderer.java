/*
 * Draws a character with a glow behind it. A copy of the transform is offset slightly, the glow
 * colour is drawn through DSFontRenderer.drawInternal, and then the character is drawn on top,
 * optionally with a gradient. The font passed in must be a DSFontRenderer, because every draw
 * casts to it. In NORMAL mode both passes go into the given buffer source. In the other modes the
 * source must be a MultiBufferSource.BufferSource, and the glow pass is bracketed by m_109911_ and
 * by m_109912_ on the cached glow layer. With any other source nothing is drawn in those modes.
 */
package com.core.dream_sakura.client.render.font;

import com.core.dream_sakura.api.font.GradientSpec;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.client.gui.font.glyphs.BakedGlyph;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

/**
 * 字体发光渲染器
 * 使用缓存的发光层渲染单个字符
 */
public class DSGlowRenderer {

    public static void renderGlowLayer(Font font, FormattedCharSequence text, float x, float y,
                                        int glowColor, Matrix4f matrix,
                                        MultiBufferSource bufferSource, Font.DisplayMode mode,
                                        int backgroundColor, int packedLight, int charIndex) {
        if (mode == Font.DisplayMode.NORMAL) {
            // With ModernUI active the glow gets no z offset; otherwise it is moved -0.01 along z.
            float glowZ = ModernUICompatibility.isModernUIActive() ? 0.0f : -0.01f;
            // The caller's matrix is copied so the offset does not leak into the main text pass,
            // which reuses the original matrix.
            Matrix4f glowMatrix = new Matrix4f(matrix);
            // Shifting half a unit right and down makes the glow show around the character's
            // lower-right edges.
            glowMatrix.translate(0.5f, 0.5f, glowZ);
            ((DSFontRenderer) font).drawInternal(text, x, y, glowColor, false, glowMatrix,
                    bufferSource, mode, backgroundColor, packedLight, charIndex, true);
        } else {
            if (bufferSource instanceof MultiBufferSource.BufferSource source) {
                source.m_109911_();
                Matrix4f glowMatrix = new Matrix4f(matrix);
                glowMatrix.translate(0.4f, 0.4f, -0.01f);
                FontSet fontSet = font.m_92863_(Style.f_131100_);
                // The glyph, and so the glow layer, comes from the first character of the text only.
                BakedGlyph glyph = fontSet.m_95078_(DSFontRenderer.firstCodePoint(text));
                // The glow layer is derived from the first glyph's render type for this mode and
                // comes from the shared cache.
                RenderType glowRt = DSFontRenderTypes.getCachedGlowLayer(glyph.m_181387_(mode), mode);
                ((DSFontRenderer) font).drawInternal(text, x, y, glowColor, false, glowMatrix,
                        source, mode, backgroundColor, packedLight, charIndex, true);
                source.m_109912_(glowRt);
            }
        }
    }

    /**
     * Convenience overload that draws the text without a gradient.
     */
    public static void renderCharWithGlow(Font font, FormattedCharSequence text, float x, float y,
                                            int glowColor, int textColor, Matrix4f matrix,
                                            MultiBufferSource bufferSource, Font.DisplayMode mode,
                                            int backgroundColor, int packedLight, int charIndex) {
        renderCharWithGlow(font, text, x, y, glowColor, textColor, matrix,
                bufferSource, mode, backgroundColor, packedLight, charIndex, null);
    }

    public static void renderCharWithGlow(Font font, FormattedCharSequence text, float x, float y,
                                            int glowColor, int textColor, Matrix4f matrix,
                                            MultiBufferSource bufferSource, Font.DisplayMode mode,
                                            int backgroundColor, int packedLight, int charIndex,
                                            @Nullable GradientSpec gradientSpec) {
        // The glow is drawn first, so the text pass lands over it.
        renderGlowLayer(font, text, x, y, glowColor, matrix, bufferSource, mode, backgroundColor, packedLight, charIndex);
        if (mode == Font.DisplayMode.NORMAL) {
            ((DSFontRenderer) font).drawInternal(text, x, y, textColor, false, matrix,
                    bufferSource, mode, backgroundColor, packedLight, charIndex, false, gradientSpec);
        } else {
            // When the source is not a BufferSource in these modes, the character itself is also
            // skipped.
            if (bufferSource instanceof MultiBufferSource.BufferSource source) {
                source.m_109911_();
                ((DSFontRenderer) font).drawInternal(text, x, y, textColor, false, matrix,
                        source, mode, backgroundColor, packedLight, charIndex, false, gradientSpec);
            }
        }
    }
}
