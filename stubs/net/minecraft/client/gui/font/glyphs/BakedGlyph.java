// Stand-in for Minecraft's BakedGlyph (stubs/): a glyph's quad on the font atlas; render writes its
// four vertices.
package net.minecraft.client.gui.font.glyphs;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.RenderType;
import org.joml.Matrix4f;

import java.util.EnumMap;
import java.util.Map;

/**
 * Writes a glyph, or a flat effect, as one textured quad from its stored atlas coordinates and pen
 * offsets.
 */
public class BakedGlyph {
    private static final Map<Font.DisplayMode, RenderType> TYPES = new EnumMap<>(Font.DisplayMode.class);

    /** u0, u1, v0, v1, left, right, up, down */
    public final float f_95201_, f_95202_, f_95203_, f_95204_, f_95205_, f_95206_, f_95207_, f_95208_;

    public BakedGlyph(float u0, float u1, float v0, float v1, float left, float right, float up, float down) {
        f_95201_ = u0; f_95202_ = u1; f_95203_ = v0; f_95204_ = v1;
        f_95205_ = left; f_95206_ = right; f_95207_ = up; f_95208_ = down;
    }

    /** render: the glyph's quad at (x, y). */
    public void m_5626_(boolean italic, float x, float y, Matrix4f m, VertexConsumer vc, float r, float g, float b, float a, int light) {
        float l = x + f_95205_, rt = x + f_95206_, t = y + f_95207_ - 3.0F, bt = y + f_95208_ - 3.0F;
        // The italic slant here uses up and down as stored, but the game subtracts 3 first, so
        // with up 0 the top edge shifts by 1.75 there and by 1 here.
        float it = italic ? 1.0F - 0.25F * f_95207_ : 0.0F, ib = italic ? 1.0F - 0.25F * f_95208_ : 0.0F;
        vc.m_252986_(m, l + it, t, 0).m_85950_(r, g, b, a).m_7421_(f_95201_, f_95203_).m_85969_(light).m_5752_();
        vc.m_252986_(m, l + ib, bt, 0).m_85950_(r, g, b, a).m_7421_(f_95201_, f_95204_).m_85969_(light).m_5752_();
        vc.m_252986_(m, rt + ib, bt, 0).m_85950_(r, g, b, a).m_7421_(f_95202_, f_95204_).m_85969_(light).m_5752_();
        vc.m_252986_(m, rt + it, t, 0).m_85950_(r, g, b, a).m_7421_(f_95202_, f_95203_).m_85969_(light).m_5752_();
    }

    /** renderEffect: a flat quad (underline, strikethrough, background). */
    public void m_95220_(Effect e, Matrix4f m, VertexConsumer vc, int light) {
        vc.m_252986_(m, e.x0, e.y0, e.depth).m_85950_(e.r, e.g, e.b, e.a).m_7421_(f_95201_, f_95203_).m_85969_(light).m_5752_();
        vc.m_252986_(m, e.x1, e.y0, e.depth).m_85950_(e.r, e.g, e.b, e.a).m_7421_(f_95201_, f_95204_).m_85969_(light).m_5752_();
        vc.m_252986_(m, e.x1, e.y1, e.depth).m_85950_(e.r, e.g, e.b, e.a).m_7421_(f_95202_, f_95204_).m_85969_(light).m_5752_();
        vc.m_252986_(m, e.x0, e.y1, e.depth).m_85950_(e.r, e.g, e.b, e.a).m_7421_(f_95202_, f_95203_).m_85969_(light).m_5752_();
    }

    /** renderType: the font atlas's text type for the display mode. */
    public RenderType m_181387_(Font.DisplayMode mode) {
        // All glyphs share one cached type per display mode, and no texture is set; the game's
        // glyph returns its own atlas's type instead.
        return TYPES.computeIfAbsent(mode, md -> RenderType.m_173215_("text_" + md.name().toLowerCase(), DefaultVertexFormat.f_85820_,
                VertexFormat.Mode.QUADS, 256, false, true, RenderType.CompositeState.m_110628_().m_110691_(false)));
    }

    public static class Effect {
        final float x0, y0, x1, y1, depth, r, g, b, a;

        public Effect(float x0, float y0, float x1, float y1, float depth, float r, float g, float b, float a) {
            this.x0 = x0; this.y0 = y0; this.x1 = x1; this.y1 = y1; this.depth = depth;
            this.r = r; this.g = g; this.b = b; this.a = a;
        }
    }
}
