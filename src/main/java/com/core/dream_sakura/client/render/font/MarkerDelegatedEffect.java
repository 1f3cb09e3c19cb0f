/*
 * A font effect that draws its glyphs by handing a wrapped sequence back to the renderer: the same
 * text between its marker and a closing ˇ, both styled like the first glyph. The returned pen
 * position and the advanced character index let the next effect continue where this one ended.
 */
package com.core.dream_sakura.client.render.font;

import com.core.dream_sakura.api.font.FontEffect;
import com.core.dream_sakura.api.font.FontEffectContext;

import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

/**
 * 以标记字符委托给 {@link DSFontRenderer} 状态机的字体效果：一段文本按 {@code marker + 文本 + ˇ} 绘制。
 */
public final class MarkerDelegatedEffect implements FontEffect {

    private final ResourceLocation id;
    private final String marker;

    public MarkerDelegatedEffect(ResourceLocation id, String marker) {
        this.id = id;
        this.marker = marker;
    }

    @Override
    public ResourceLocation id() {
        return id;
    }

    public String marker() {
        return marker;
    }

    @Override
    public void render(FontEffectContext ctx) {
        // With no glyphs nothing is drawn and the pen and index stay put.
        if (ctx.glyphs.isEmpty()) return;
        Style first = ctx.glyphs.get(0).style();
        // The markers are consumed by the state machine and take no width; the closing ˇ ends the section.
        FormattedCharSequence body = ctx.sequence();
        FormattedCharSequence seq = FormattedCharSequence.m_13722_(java.util.List.of(
                FormattedCharSequence.m_13714_(marker, first), body, FormattedCharSequence.m_13714_("ˇ", first)));
        // The pen moves to wherever the renderer finished, so following text starts after this
        // section.
        ctx.penX = ctx.renderer.renderFont(seq, ctx.penX, ctx.y, ctx.baseRgb, ctx.dropShadow, ctx.matrix, ctx.buffers,
                ctx.mode, ctx.backgroundColor, ctx.packedLight, false);
        // Counts only the body's glyphs, as the markers take no width.
        ctx.charIndex += ctx.glyphs.size();
    }
}
