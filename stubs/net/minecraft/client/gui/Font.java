// Stand-in for Minecraft's Font (stubs/): measures text by per-glyph advances and writes each
// glyph's quad to the buffer it is given (styles, shadow, underline and strikethrough as vanilla).
package net.minecraft.client.gui;

import com.mojang.blaze3d.font.GlyphInfo;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.client.gui.font.glyphs.BakedGlyph;
import net.minecraft.client.gui.font.glyphs.EmptyGlyph;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;
import org.joml.Vector3f;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class Font {
    /** SHADOW_OFFSET */
    protected static final Vector3f f_92712_ = new Vector3f(0.0F, 0.0F, 0.03F);
    /** lineHeight */
    public final int f_92710_ = 9;
    /** fonts */
    public final Function<ResourceLocation, FontSet> f_92713_;
    /** filterFishyGlyphs */
    public final boolean f_242994_;

    public Font(Function<ResourceLocation, FontSet> fonts, boolean filterFishyGlyphs) {
        this.f_92713_ = fonts;
        this.f_242994_ = filterFishyGlyphs;
    }

    /** The game's font: one font set per font id, made on first use. */
    public Font() {
        this(new Function<>() {
            private final Map<ResourceLocation, FontSet> sets = new ConcurrentHashMap<>();
            @Override public FontSet apply(ResourceLocation id) { return sets.computeIfAbsent(id, FontSet::new); }
        }, false);
    }

    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }

    /** getFontSet */
    public FontSet m_92863_(ResourceLocation id) { return f_92713_.apply(id); }

    /** isBidirectional */
    public boolean m_92718_() { return false; }

    /** width(String): the sum of the glyph advances. */
    public int m_92895_(String text) { return m_92724_(FormattedCharSequence.m_13714_(text, Style.f_131099_)); }

    /** Mojang name of width(String), as some of the mod's code calls it. */
    public int width(String text) { return m_92895_(text); }

    /** width(FormattedCharSequence): advances by style (bold adds one). */
    public int m_92724_(FormattedCharSequence seq) {
        float[] w = {0};
        seq.m_13731_((i, style, cp) -> {
            w[0] += m_92863_(style.m_131192_()).m_243128_(cp, f_242994_).m_83827_(style.m_131154_());
            return true;
        });
        return (int) Math.ceil(w[0]);
    }

    /** drawInBatch(String, ..., bidirectional) */
    public int m_272078_(String text, float x, float y, int color, boolean shadow, Matrix4f m, MultiBufferSource buffers, DisplayMode mode, int bg, int light, boolean bidi) {
        // The bidi argument is ignored in this stub, so the text is drawn unshaped and in stored
        // order; the game runs bidirectional shaping on the string first when that argument is
        // true.
        return m_272191_(FormattedCharSequence.m_13714_(text, Style.f_131099_), x, y, color, shadow, m, buffers, mode, bg, light);
    }

    /** drawInBatch(Component, ...) */
    public int m_272077_(Component text, float x, float y, int color, boolean shadow, Matrix4f m, MultiBufferSource buffers, DisplayMode mode, int bg, int light) {
        return m_272191_(text.m_7532_(), x, y, color, shadow, m, buffers, mode, bg, light);
    }

    /** drawInBatch(FormattedCharSequence, ...): returns the end x (one more with a shadow). */
    public int m_272191_(FormattedCharSequence seq, float x, float y, int color, boolean shadow, Matrix4f m, MultiBufferSource buffers, DisplayMode mode, int bg, int light) {
        return m_272085_(seq, x, y, color, shadow, m, buffers, mode, bg, light);
    }

    /** drawInternal: the shadow pass (a quarter of the colour, offset one pixel), then the text. */
    protected int m_272085_(FormattedCharSequence seq, float x, float y, int color, boolean shadow, Matrix4f m, MultiBufferSource buffers, DisplayMode mode, int bg, int light) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        // In this stub the shadow pass gets the SHADOW_OFFSET translation and the main text keeps
        // the given matrix. The game does the opposite: it draws the shadow with the given matrix
        // and translates the main text by that offset.
        if (shadow) draw(seq, x, y, color, true, new Matrix4f(m).translate(f_92712_), buffers, mode, 0, light);
        float end = draw(seq, x, y, color, false, new Matrix4f(m), buffers, mode, bg, light);
        return (int) end + (shadow ? 1 : 0);
    }

    private float draw(FormattedCharSequence seq, float x0, float y, int color, boolean shadow, Matrix4f m, MultiBufferSource buffers, DisplayMode mode, int bg, int light) {
        float dim = shadow ? 0.25F : 1.0F;
        float[] pen = {x0};
        List<BakedGlyph.Effect> effects = new ArrayList<>();
        seq.m_13731_((i, style, cp) -> {
            FontSet set = m_92863_(style.m_131192_());
            GlyphInfo info = set.m_243128_(cp, f_242994_);
            BakedGlyph glyph = style.m_131176_() && cp != ' ' ? set.m_95067_(info) : set.m_95078_(cp);
            int c = style.m_131135_() != null ? style.m_131135_().m_131265_() : color;
            float r = (c >> 16 & 255) / 255F * dim, g = (c >> 8 & 255) / 255F * dim, b = (c & 255) / 255F * dim, a = (color >> 24 & 255) / 255F;
            float off = shadow ? info.m_5645_() : 0.0F;
            if (!(glyph instanceof EmptyGlyph)) {
                VertexConsumer vc = buffers.m_6299_(glyph.m_181387_(mode));
                glyph.m_5626_(style.m_131161_(), pen[0] + off, y + off, m, vc, r, g, b, a, light);
            }
            float adv = info.m_83827_(style.m_131154_());
            if (style.m_131168_()) effects.add(new BakedGlyph.Effect(pen[0] + off - 1, y + off + 4.5F, pen[0] + off + adv, y + off + 3.5F, 0.01F, r, g, b, a));
            if (style.m_131171_()) effects.add(new BakedGlyph.Effect(pen[0] + off - 1, y + off + 9, pen[0] + off + adv, y + off + 8, 0.01F, r, g, b, a));
            pen[0] += adv;
            return true;
        });
        if (bg != 0) effects.add(new BakedGlyph.Effect(x0 - 1, y + 9, pen[0] + 1, y - 1, 0.01F,
                (bg >> 16 & 255) / 255F, (bg >> 8 & 255) / 255F, (bg & 255) / 255F, (bg >>> 24) / 255F));
        if (!effects.isEmpty()) {
            BakedGlyph white = m_92863_(Style.f_131100_).m_95064_();
            VertexConsumer vc = buffers.m_6299_(white.m_181387_(mode));
            for (BakedGlyph.Effect e : effects) white.m_95220_(e, m, vc, light);
        }
        return pen[0];
    }

    /** Mojang names of lineHeight and width(FormattedText), as the main menu handler reads them. */
    public final int lineHeight = f_92710_;
    public int width(Component text) { return m_92852_(text); }

    /** width(FormattedText): the game's Components are FormattedText. */
    public int m_92852_(Component text) { return m_92724_(text.m_7532_()); }

    /** split(FormattedText, maxWidth): lines no wider than maxWidth, broken after the last space that fits, else mid-word. */
    public java.util.List<FormattedCharSequence> m_92923_(Component text, int maxWidth) {
        java.util.List<int[]> cps = new java.util.ArrayList<>();
        java.util.List<Style> styles = new java.util.ArrayList<>();
        text.m_7532_().m_13731_((i, style, cp) -> { cps.add(new int[]{cp}); styles.add(style); return true; });
        java.util.List<FormattedCharSequence> lines = new java.util.ArrayList<>();
        int start = 0;
        while (start < cps.size()) {
            int end = start, space = -1;
            float w = 0;
            while (end < cps.size()) {
                float a = m_92863_(styles.get(end).m_131192_()).m_243128_(cps.get(end)[0], f_242994_).m_83827_(styles.get(end).m_131154_());
                if (w + a > maxWidth && end > start) break;
                if (cps.get(end)[0] == ' ') space = end;
                w += a;
                end++;
            }
            if (end < cps.size() && space > start) end = space + 1;
            int from = start, to = end;
            lines.add(sink -> {
                for (int i = from; i < to; i++) if (!sink.m_6411_(i - from, styles.get(i), cps.get(i)[0])) return false;
                return true;
            });
            start = end;
        }
        return lines;
    }
}
