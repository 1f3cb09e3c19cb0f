/*
 * Mutable per-segment state handed to FontEffect.render: the glyphs to draw plus the pen position,
 * baseline, matrix, buffers, lighting, colour and animation time. An effect draws through the
 * renderer and writes penX and charIndex back, so whoever holds the context can continue from the
 * updated values; GradientEffect does exactly this. The helper methods rebuild the plain text or
 * wrap the glyphs as a FormattedCharSequence for the renderer's draw calls.
 */
package com.core.dream_sakura.api.font;

import com.core.dream_sakura.client.render.font.DSFontRenderer;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

/**
 * 单段文本的渲染上下文，传递给 {@link FontEffect#render} 使用。
 *
 * <p>效果通过它拿到逐字符信息、前进绘制、文本测量以及全局渲染字段。单字符需要特殊放置时，
 * 效果可直接调用 {@link DSFontRenderer#drawInternalMeasured} 配合逐字符 {@link Style}
 * ——下面的字段全部 public 供其读取。</p>
 */
public final class FontEffectContext {

    /** 待渲染的逐字符列表。 */
    public final List<Glyph> glyphs;
    /** 当前绘制起点 X。效果可读写以累加前进。 */
    public float penX;
    /** 绘制基线 Y。 */
    public final float y;
    /** 当前变换矩阵。 */
    public final Matrix4f matrix;
    /** 缓冲源。 */
    public final MultiBufferSource buffers;
    /**
     * Mode, background colour and packed light are forwarded unchanged into GradientEffect's draw
     * call.
     */
    public final Font.DisplayMode mode;
    public final int backgroundColor;
    public final int packedLight;
    /** 基础颜色。 */
    public final int baseRgb;
    public final boolean dropShadow;

    /** 时间，用于动画相位。 */
    public final long time;
    /** 当前段第一个字符的全局索引。 */
    public int charIndex;

    /**
     * 当前渲染器。自定义 {@link FontEffect} 通过它访问文本度量、绘制等能力。
     */
    public final DSFontRenderer renderer;

    /**
     * Fields are assigned directly, so the glyph list and matrix are shared with the caller rather
     * than copied here.
     */
    public FontEffectContext(List<Glyph> glyphs, float penX, float y, Matrix4f matrix,
                             MultiBufferSource buffers, Font.DisplayMode mode, int backgroundColor,
                             int packedLight, int baseRgb, boolean dropShadow, long time,
                             int charIndex,
                             DSFontRenderer renderer) {
        this.glyphs = glyphs;
        this.penX = penX;
        this.y = y;
        this.matrix = matrix;
        this.buffers = buffers;
        this.mode = mode;
        this.backgroundColor = backgroundColor;
        this.packedLight = packedLight;
        this.baseRgb = baseRgb;
        this.dropShadow = dropShadow;
        this.time = time;
        this.charIndex = charIndex;
        this.renderer = renderer;
    }

    /** 单个字符的宽度。供效果做粗略预测或自定义布局。 */
    public float advanceOf(char ch) {
        // Measures the char alone as a one-character string, without its glyph's Style.
        return renderer.m_92895_(String.valueOf(ch));
    }

    /** 重建上下文覆盖的无样式字符串（按 glyph 顺序）。 */
    public String text() {
        // Capacity matches the glyph count; an empty list yields an empty string.
        StringBuilder sb = new StringBuilder(glyphs.size());
        for (Glyph g : glyphs) sb.append(g.ch());
        return sb.toString();
    }

    /**
     * 把逐字符列表打包成 {@link FormattedCharSequence}，供自定义 {@link FontEffect}
     * 复用渲染器的 {@code drawInternalMeasured} 做绘制。
     */
    public FormattedCharSequence sequence() {
        // Each accept call walks the glyphs again. The index given to the sink starts at 0 rather
        // than charIndex, and a false from the sink stops the walk and is returned.
        return sink -> {
            int index = 0;
            for (Glyph glyph : glyphs) {
                if (!sink.m_6411_(index++, glyph.style(), glyph.ch())) return false;
            }
            return true;
        };
    }

    /**
     * One UTF-16 char paired with the Style it is drawn with.
     */
    public record Glyph(char ch, Style style) {}
}
