/*
 * Three decorations for a text line, each writing small square quads through quad, which counts
 * against a frame budget shared by all three and cleared only by resetFrameCounter. Particle count
 * grows with the line width, and positions come from hash01 of the seed and index plus sine or
 * modulo terms of timeMs, so the same text draws the same pattern at the same time.
 */
package com.core.dream_sakura.client.render.font;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * 文本行装饰粒子：按文本哈希播种，位置随时间漂移；每帧最多画 MAX_PER_FRAME 个。
 */
public final class DSParticleRenderer {

    private static final int MAX_PER_FRAME = 256;
    /**
     * Shared by all three decorations; once it reaches MAX_PER_FRAME every later quad is dropped
     * until the reset.
     */
    private static int frameCount;

    private DSParticleRenderer() {}

    /** 每帧开始时清零计数。 */
    public static void resetFrameCounter() {
        frameCount = 0;
    }

    public static void renderScatteredParticles(int seed, float x, float y, float w, float h, Matrix4f m, MultiBufferSource b, Font.DisplayMode mode, int light, long timeMs) {
        // One particle per 8 pixels of width, at least one: width 40 gives 5, width 0 still gives
        // 1.
        int n = Math.max(1, (int) (w / 8));
        VertexConsumer vc = b.m_6299_(DSFontRenderTypes.getParticleLayer(mode));
        for (int i = 0; i < n; i++) {
            float px = x + hash01(seed, i) * w;
            float py = y + h * 0.5f + (float) Math.sin(timeMs * 0.002 + i) * h * 0.6f;
            // Stays between 20 and 220, so shifting it into the alpha byte never overflows.
            int a = (int) (120 + 100 * Math.sin(timeMs * 0.004 + i * 1.7));
            quad(vc, m, px, py, 1.0f, 0xFFB7C5 | a << 24, light);
        }
    }

    public static void renderNebulaSparkles(float x, float y, float w, float h, long timeMs, Matrix4f m, MultiBufferSource b, Font.DisplayMode mode, int light) {
        int n = Math.max(1, (int) (w / 16));
        VertexConsumer vc = b.m_6299_(DSFontRenderTypes.getParticleLayer(mode));
        for (int i = 0; i < n; i++) {
            // Each sparkle runs a 600 ms cycle, offset by 0.37 per index, fading in and out as
            // alpha follows sin(π·phase).
            float phase = (timeMs / 600f + i * 0.37f) % 1f;
            float px = x + ((i * 0.618f + timeMs / 9000f) % 1f) * w;
            int a = (int) (255 * Math.sin(Math.PI * phase));
            // Moves down from y - 1 to y + h + 1 over a cycle.
            quad(vc, m, px, y - 1 + phase * (h + 2), 0.75f, 0xE0F7FA | a << 24, light);
        }
    }

    public static void renderCatPawParticles(int seed, float x, float y, float w, float h, Matrix4f m, MultiBufferSource b, Font.DisplayMode mode, int backgroundColor, int packedLight, long timeMs, ResourceLocation tex) {
        int n = Math.max(1, (int) (w / 24));
        VertexConsumer vc = b.m_6299_(DSFontRenderTypes.getTexturedLayer(tex, mode));
        for (int i = 0; i < n; i++) {
            // XOR with a constant gives x its own hash stream, separate from the one y uses with
            // index + 31.
            float px = x + hash01(seed ^ 0x5bd1e995, i) * w;
            float py = y - 2 + ((timeMs / 1500f + hash01(seed, i + 31)) % 1f) * (h + 4);
            quad(vc, m, px, py, 2.0f, 0xFFFFFFFF, packedLight);
        }
    }

    private static void quad(VertexConsumer vc, Matrix4f m, float cx, float cy, float r, int argb, int light) {
        // Checked before writing, so a dropped particle writes no partial vertices.
        if (frameCount >= MAX_PER_FRAME) return;
        frameCount++;
        // Corners in order with texture coordinates 0 or 1, so textured layers map the whole
        // texture onto each quad.
        float[][] corners = {{-r, -r, 0, 0}, {-r, r, 0, 1}, {r, r, 1, 1}, {r, -r, 1, 0}};
        for (float[] c : corners) {
            vc.m_252986_(m, cx + c[0], cy + c[1], 0).m_193479_(argb).m_7421_(c[2], c[3]).m_85969_(light).m_5752_();
        }
    }

    private static float hash01(int seed, int i) {
        int h = seed * 31 + i * 0x9E3779B9;
        h ^= h >>> 16;
        h *= 0x85EBCA6B;
        h ^= h >>> 13;
        // Takes the low 24 bits, giving [0, 1): the largest value, 0xFFFFFF, maps to just under 1.
        return (h & 0xFFFFFF) / (float) 0x1000000;
    }
}
