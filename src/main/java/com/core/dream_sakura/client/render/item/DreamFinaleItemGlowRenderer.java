/*
 * Draws an animated glow around an item: two nested crescents, a fan of rotating light blades and,
 * when type is 1, a wavy rainbow ring. render is the only entry point. It writes the crescents
 * through vertex into CRESCENT_RT, then writes the blades and ring through addV into the textured
 * glow types. One elapsed-time value t, derived from START_TIME, drives blade rotation,
 * timeBasedColors and calculateWaveOffset, so all three stay in step. render changes GL blend,
 * depth and cull state and resets it before returning.
 */
package com.core.dream_sakura.client.render.item;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.awt.Color;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class DreamFinaleItemGlowRenderer {
    private static final ResourceLocation gr_glow = ResourceLocation.fromNamespaceAndPath("dream_sakura", "textures/images/gr.png");
    private static final ResourceLocation map_glow = ResourceLocation.fromNamespaceAndPath("dream_sakura", "textures/images/gr_m.png");

    /**
     * Multiplies t, which grows by 1 every 20 seconds, so hues advance 250 degrees per second
     * (5000 / 20).
     */
    private static final float COLOR_CHANGE_SPEED = 5000f;

    /**
     * Both radii get the same wave offset at each vertex, so the band stays 0.3 wide while its
     * position swings.
     */
    private static final float RING_INNER_RADIUS = 0.3f;
    private static final float RING_OUTER_RADIUS = 0.6f;
    private static final int RING_SEGMENTS = 42;

    /**
     * These are summed in calculateWaveOffset, where the three terms together reach at most 0.17 +
     * 0.13 + 0.085 = 0.385 in either direction.
     */
    private static final float WAVE_SPEED_1 = 3.5f;
    private static final float WAVE_SPEED_2 = 3.0f;
    private static final float WAVE_FREQUENCY_1 = 1.0f;
    private static final float WAVE_FREQUENCY_2 = 0.5f;
    private static final float WAVE_AMPLITUDE_1 = 0.17f;
    private static final float WAVE_AMPLITUDE_2 = 0.13f;

    /**
     * Textured with gr.png. It differs from GLOW_NO_DEPTH_RT only in the arguments to m_110685_
     * and m_110663_, and render picks between the two by display context.
     */
    private static final RenderType GLOW_DEPTH_RT = RenderType.m_173215_("ds_gr_glow_depth",
            DefaultVertexFormat.f_85820_, VertexFormat.Mode.TRIANGLES, 256, false, true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(GameRenderer::m_172835_))
                    .m_173290_(new RenderStateShard.TextureStateShard(gr_glow, false, false))
                    .m_110685_(RenderType.f_110136_)
                    .m_110661_(RenderType.f_110110_).m_110671_(RenderType.f_110152_)
                    .m_110677_(RenderType.f_110154_).m_110663_(RenderStateShard.f_110113_)
                    .m_110691_(true)
    );
    private static final RenderType GLOW_NO_DEPTH_RT = RenderType.m_173215_("ds_gr_glow_no_depth",
            DefaultVertexFormat.f_85820_, VertexFormat.Mode.TRIANGLES, 256, false, true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(GameRenderer::m_172835_))
                    .m_173290_(new RenderStateShard.TextureStateShard(gr_glow, false, false))
                    .m_110685_(RenderType.f_110137_)
                    .m_110661_(RenderType.f_110110_).m_110671_(RenderType.f_110152_)
                    .m_110677_(RenderType.f_110154_).m_110663_(RenderStateShard.f_110111_)
                    .m_110691_(true)
    );
    /**
     * Built like GLOW_DEPTH_RT, but textured with gr_m.png and given a third value for m_110685_.
     * Only the ring uses it.
     */
    private static final RenderType RING_RT = RenderType.m_173215_("ds_gr_glow_depth2",
            DefaultVertexFormat.f_85820_, VertexFormat.Mode.TRIANGLES, 256, false, true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(GameRenderer::m_172835_))
                    .m_173290_(new RenderStateShard.TextureStateShard(map_glow, false, false))
                    .m_110685_(RenderType.f_110135_)
                    .m_110661_(RenderType.f_110110_).m_110671_(RenderType.f_110152_)
                    .m_110677_(RenderType.f_110154_).m_110663_(RenderStateShard.f_110113_)
                    .m_110691_(true)
    );

    /**
     * Has no texture shard, uses vertex format f_85815_ and a different shader. It is fed only by
     * vertex(), which writes no uv or m_7120_ data.
     */
    private static final RenderType CRESCENT_RT = RenderType.m_173215_("ds_crescent",
            DefaultVertexFormat.f_85815_, VertexFormat.Mode.TRIANGLES, 256, false, true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(GameRenderer::m_172811_))
                    .m_110685_(RenderType.f_110139_)
                    .m_110661_(RenderType.f_110110_)
                    .m_110691_(true)
    );

    /**
     * Captured once when the class is initialized, so every animation phase is measured from the
     * renderer's first use, not per item.
     */
    private static final long START_TIME = System.currentTimeMillis();


    /**
     * type 1 selects 9 narrower, colored blades plus the ring; any other value gives 7 wider
     * blades in one fixed lavender. Every m_85836_ is matched by an m_85849_, and the method
     * returns true on every path.
     */
    public static boolean render(PoseStack ps, MultiBufferSource buf, ItemDisplayContext ctx, int type) {
        ps.m_85836_();
        // Moves the origin to the centre of the unit item cube, with z nudged slightly forward.
        ps.m_252880_(0.5f, 0.5f, 0.505f);

        // The crescent scale and 25-degree tilt live in their own nested level, which is undone
        // before the blades are drawn.
        ps.m_85836_();
        ps.m_85841_(1.35f, 1.35f, 1.35f);
        ps.m_252781_(Axis.f_252403_.m_252977_(25f));
        Matrix4f crescentMat = ps.m_85850_().m_252922_();
        VertexConsumer crescentVc = buf.m_6299_(CRESCENT_RT);
        drawCrescent(crescentVc, crescentMat, 0.4f, 0f, 0f, 255, 140, 200, 180);
        drawSmallCrescent(crescentVc, crescentMat, 0.37f, 0f, 0f, 255, 190, 230, 180);
        ps.m_85849_();

        // Switches on additive blending (source alpha, one) and turns off depth test and culling.
        // The closing calls set fixed values (blend off, depth and cull on) rather than restoring
        // the previous state.
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        RenderSystem.disableDepthTest();
        RenderSystem.disableCull();

        // t counts 20-second units; 10 s after START_TIME, t = 0.5.
        float t = (System.currentTimeMillis() - START_TIME) / 20000.0f;
        int count = type == 1 ? 9 : 7;
        float maxWidth = type == 1 ? 0.525f : 0.6f;
        float minWidth = 0.0001f;
        // GUI rendering uses the no-depth variant, and every other context uses the depth variant.
        VertexConsumer vc = buf.m_6299_(ctx == ItemDisplayContext.GUI ? GLOW_NO_DEPTH_RT : GLOW_DEPTH_RT);

        for (int i = 0; i < count; i++) {
            // Blades are spaced evenly and turn together at 4 radians per t unit. With count 7 and
            // i = 2, the offset is 4π/7, about 1.795.
            float angle = t * 4.0f + (float) (i * 2 * Math.PI / count);
            ps.m_85836_();
            ps.m_252781_(Axis.f_252403_.m_252961_(angle));
            Matrix4f m = ps.m_85850_().m_252922_();
            Matrix3f n = ps.m_85850_().m_252943_();

            // For type 1, each blade's hue pair is shifted by 360/count degrees. Otherwise colors
            // stays null and both ends use 220, 170, 255.
            int[] colors = (type == 1) ? timeBasedColors(t, i, count) : null;
            int r1 = (colors == null) ? 220 : colors[0];
            int g1 = (colors == null) ? 170 : colors[1];
            int b1 = (colors == null) ? 255 : colors[2];
            int r2 = (colors == null) ? 220 : colors[3];
            int g2 = (colors == null) ? 170 : colors[4];
            int b2 = (colors == null) ? 255 : colors[5];

            // Two triangles form a quad that widens from 0.0001 at y 0 to maxWidth at y 1.15.
            // Alpha runs from 255 at the base to 0 at the tip, so each blade fades outward.
            float x1 = -minWidth / 2f, x2 = minWidth / 2f;
            float x3 = maxWidth / 2f, x4 = -maxWidth / 2f;

            addV(vc, m, n, x1, 0, 0, 0, 1, r1, g1, b1, 255);
            addV(vc, m, n, x2, 0, 0, 1, 1, r1, g1, b1, 255);
            addV(vc, m, n, x3, 1.15f, 0, 1, 0, r2, g2, b2, 0);

            addV(vc, m, n, x1, 0, 0, 0, 1, r1, g1, b1, 255);
            addV(vc, m, n, x3, 1.15f, 0, 1, 0, r2, g2, b2, 0);
            addV(vc, m, n, x4, 1.15f, 0, 0, 0, r2, g2, b2, 0);

            ps.m_85849_();
        }

        // Only for type 1, the ring is drawn after the blades, 0.005 further along z.
        if (type == 1) {
            ps.m_85836_();
            ps.m_252880_(0, 0, 0.005f);
            renderRingWave(ps, buf.m_6299_(RING_RT), t);
            ps.m_85849_();
        }

        RenderSystem.enableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
        ps.m_85849_();
        return true;
    }

    /**
     * Writes a closed band of RING_SEGMENTS quads, two triangles each, so 252 vertices per call.
     * Each edge is displaced radially by its own wave offset, and a whole segment takes the colors
     * of its start index.
     */
    private static void renderRingWave(PoseStack ps, VertexConsumer vc, float currentTime) {
        Matrix4f m = ps.m_85850_().m_252922_();
        Matrix3f n = ps.m_85850_().m_252943_();

        // Multiplying t by 20 turns it back into elapsed seconds.
        float ringTime = currentTime * 20.0f;

        for (int i = 0; i < RING_SEGMENTS; i++) {
            // The modulo wraps the far edge of segment 41 to index 0, so its angle and offset
            // match segment 0 and the ring closes without a gap.
            int ni = (i + 1) % RING_SEGMENTS;
            float a1 = (float) (2 * Math.PI * i / RING_SEGMENTS);
            float a2 = (float) (2 * Math.PI * ni / RING_SEGMENTS);

            int[] colors = timeBasedColors(currentTime, i, RING_SEGMENTS);

            float w1 = calculateWaveOffset(ringTime, i);
            float w2 = calculateWaveOffset(ringTime, ni);

            // With the maximum offset of 0.385, the inner radius ranges from -0.085 to 0.685 and
            // the outer from 0.215 to 0.985.
            float iR = RING_INNER_RADIUS + w1;
            float oR = RING_OUTER_RADIUS + w1;
            float iR2 = RING_INNER_RADIUS + w2;
            float oR2 = RING_OUTER_RADIUS + w2;

            // The inner edge uses u 0 and the outer u 1, while v runs 0 to 1 across each segment,
            // so the texture repeats per segment. Alpha is 120 throughout.
            addV(vc, m, n, iR * (float) Math.cos(a1), iR * (float) Math.sin(a1), 0, 0, 0, colors[0], colors[1], colors[2], 120);
            addV(vc, m, n, oR * (float) Math.cos(a1), oR * (float) Math.sin(a1), 0, 1, 0, colors[0], colors[1], colors[2], 120);
            addV(vc, m, n, iR2 * (float) Math.cos(a2), iR2 * (float) Math.sin(a2), 0, 0, 1, colors[0], colors[1], colors[2], 120);

            addV(vc, m, n, oR * (float) Math.cos(a1), oR * (float) Math.sin(a1), 0, 1, 0, colors[0], colors[1], colors[2], 120);
            addV(vc, m, n, oR2 * (float) Math.cos(a2), oR2 * (float) Math.sin(a2), 0, 1, 1, colors[0], colors[1], colors[2], 120);
            addV(vc, m, n, iR2 * (float) Math.cos(a2), iR2 * (float) Math.sin(a2), 0, 0, 1, colors[0], colors[1], colors[2], 120);
        }
    }

    /**
     * Sums two sines and a slower cosine, each phase-shifted by index so neighbouring vertices sit
     * at different points of the wave. At time 0 and index 0, only the cosine term remains: 0.085.
     */
    private static float calculateWaveOffset(float time, int index) {
        return (float) (Math.sin(time * WAVE_SPEED_1 + index * WAVE_FREQUENCY_1) * WAVE_AMPLITUDE_1 +
                Math.sin(time * WAVE_SPEED_2 + index * WAVE_FREQUENCY_2) * WAVE_AMPLITUDE_2 +
                Math.cos(time * WAVE_SPEED_1 * 0.7f + index * WAVE_FREQUENCY_1 * 0.5f) * WAVE_AMPLITUDE_1 * 0.5f);
    }

    /**
     * Returns RGB for hue1, then RGB for a hue 60 degrees ahead. Example: index 3, count 42, time
     * 0.01 gives offset 25.71, so hue1 = 50 + 25.71 = 75.71 and hue2 = 135.71, both at full
     * saturation and brightness.
     */
    private static int[] timeBasedColors(float time, int index, int count) {
        float colorPhaseOffset = (float) index * 360f / count;
        float hue1 = (time * COLOR_CHANGE_SPEED + colorPhaseOffset) % 360f;
        float hue2 = (hue1 + 60f) % 360f;

        int color1 = Color.HSBtoRGB(hue1 / 360f, 1.0f, 1.0f);
        int color2 = Color.HSBtoRGB(hue2 / 360f, 1.0f, 1.0f);

        // Color.HSBtoRGB packs red in bits 16 to 23, green in 8 to 15 and blue in 0 to 7. The
        // shifts and masks extract each as 0 to 255.
        return new int[]{
                (color1 >> 16) & 0xFF, (color1 >> 8) & 0xFF, color1 & 0xFF,
                (color2 >> 16) & 0xFF, (color2 >> 8) & 0xFF, color2 & 0xFF
        };
    }

    /**
     * Writes position transformed by m, color, uv and the fixed pair 240, 240, then ends the
     * vertex with m_5752_.
     */
    private static void addV(VertexConsumer v, Matrix4f m, Matrix3f n,
                             float x, float y, float z, float u, float vu,
                             int r, int g, int b, int a) {
        v.m_252986_(m, x, y, z).m_6122_(r, g, b, a).m_7421_(u, vu).m_7120_(240, 240).m_5752_();
    }

    /**
     * Fills the left half of the band between an outer circle around (cx, cy) and an inner circle
     * shifted right by 0.4 of the radius, so the crescent is thickest at the left. With radius
     * 0.4, the inner circle has radius 0.352 centred at x 0.16. The leftmost band spans x -0.4 to
     * -0.192, which is 0.208 thick.
     */
    private static void drawCrescent(VertexConsumer vc, Matrix4f mat, float radius, float cx, float cy, int r, int g, int b, int a) {
        int segments = 32;
        float outerR = radius;
        float innerR = radius * 0.88f;
        float innerCx = cx + radius * 0.4f;
        for (int i = 0; i < segments; i++) {
            // Angles sweep π/2 to 3π/2 in 32 steps of π/32, and each step emits two triangles
            // joining the outer and inner arcs.
            float a1 = (float) (Math.PI / 2 + Math.PI * i / segments);
            float a2 = (float) (Math.PI / 2 + Math.PI * (i + 1) / segments);
            float ox1 = cx + (float) Math.cos(a1) * outerR;
            float oy1 = cy + (float) Math.sin(a1) * outerR;
            float ox2 = cx + (float) Math.cos(a2) * outerR;
            float oy2 = cy + (float) Math.sin(a2) * outerR;
            float ix1 = innerCx + (float) Math.cos(a1) * innerR;
            float iy1 = cy + (float) Math.sin(a1) * innerR;
            float ix2 = innerCx + (float) Math.cos(a2) * innerR;
            float iy2 = cy + (float) Math.sin(a2) * innerR;
            vertex(vc, mat, ox1, oy1, 0, r, g, b, a);
            vertex(vc, mat, ox2, oy2, 0, r, g, b, a);
            vertex(vc, mat, ix1, iy1, 0, r, g, b, a);
            vertex(vc, mat, ox2, oy2, 0, r, g, b, a);
            vertex(vc, mat, ix2, iy2, 0, r, g, b, a);
            vertex(vc, mat, ix1, iy1, 0, r, g, b, a);
        }
    }

    /**
     * Same construction with a thinner band: the inner radius is 0.98 of the radius and the shift
     * is 0.3. With radius 0.37, the inner circle has radius 0.3626 centred at x 0.111, so the
     * leftmost band is 0.1184 thick.
     */
    private static void drawSmallCrescent(VertexConsumer vc, Matrix4f mat, float radius, float cx, float cy, int r, int g, int b, int a) {
        int segments = 32;
        float outerR = radius;
        float innerR = radius * 0.98f;
        float innerCx = cx + radius * 0.3f;
        for (int i = 0; i < segments; i++) {
            float a1 = (float) (Math.PI / 2 + Math.PI * i / segments);
            float a2 = (float) (Math.PI / 2 + Math.PI * (i + 1) / segments);
            float ox1 = cx + (float) Math.cos(a1) * outerR;
            float oy1 = cy + (float) Math.sin(a1) * outerR;
            float ox2 = cx + (float) Math.cos(a2) * outerR;
            float oy2 = cy + (float) Math.sin(a2) * outerR;
            float ix1 = innerCx + (float) Math.cos(a1) * innerR;
            float iy1 = cy + (float) Math.sin(a1) * innerR;
            float ix2 = innerCx + (float) Math.cos(a2) * innerR;
            float iy2 = cy + (float) Math.sin(a2) * innerR;
            vertex(vc, mat, ox1, oy1, 0, r, g, b, a);
            vertex(vc, mat, ox2, oy2, 0, r, g, b, a);
            vertex(vc, mat, ix1, iy1, 0, r, g, b, a);
            vertex(vc, mat, ox2, oy2, 0, r, g, b, a);
            vertex(vc, mat, ix2, iy2, 0, r, g, b, a);
            vertex(vc, mat, ix1, iy1, 0, r, g, b, a);
        }
    }

    /**
     * Unlike addV, writes only transformed position and color before ending the vertex.
     */
    private static void vertex(VertexConsumer vc, Matrix4f mat, float x, float y, float z, int r, int g, int b, int a) {
        vc.m_252986_(mat, x, y, z).m_6122_(r, g, b, a).m_5752_();
    }
}
