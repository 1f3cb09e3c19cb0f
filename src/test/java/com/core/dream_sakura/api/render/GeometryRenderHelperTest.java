/*
 * Checks the geometry helpers by counting the vertices they write into a BufferBuilder, which
 * fixes the triangle layout of each shape. For the torus, it also checks where the points lie.
 * Identity pose and normal matrices keep the written positions in the shape's own space.
 */
package com.core.dream_sakura.api.render;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.core.dream_sakura.client.render.DreamSakuraRenderTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** The geometry helpers write whole shapes. */
class GeometryRenderHelperTest {
    private static final Matrix4f POSE = new Matrix4f();
    private static final Matrix3f NORMAL = new Matrix3f();

    /**
     * Runs one helper against a fresh buffer and returns how many vertices the buffer then holds.
     */
    private static int count(java.util.function.Consumer<VertexConsumer> shape) {
        BufferBuilder b = new BufferBuilder(256);
        shape.accept(b);
        return b.vertexCount();
    }

    @Test
    void shapesHaveTheExpectedVertexCounts() {
        // 8 segments at 6 vertices each means two triangles per segment.
        assertEquals(8 * 6, count(vc -> GeometryRenderHelper.writeRing(vc, POSE, NORMAL, 8, 1f, 0.2f)));
        // two triangles per cell: no holes
        assertEquals(4 * 6 * 6, count(vc -> GeometryRenderHelper.writeSphere(vc, POSE, NORMAL, 1f, 4, 6)));
        // 24 vertices is 12 box edges at 2 line endpoints each.
        assertEquals(24, count(vc -> GeometryRenderHelper.writeLineBox(vc, POSE, NORMAL, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1)));
        assertEquals(72, count(vc -> GeometryRenderHelper.writeThickBox(vc, POSE, 0, 0, 0, 1, 1, 1, 0.05f, 255, 255, 255, 255)));

        MultiBufferSource.BufferSource buffers = MultiBufferSource.m_109898_(new BufferBuilder(256));
        PoseStack ps = new PoseStack();
        RenderType type = DreamSakuraRenderTypes.STAR_OF_DAVID;
        GeometryRenderHelper.renderShape(ps, buffers, GeometryRenderHelper.Shape.STAR_6, 1f, 0.1f, type);
        // The six-pointed star is written through the buffer source, so its 36 vertices are
        // counted under its render type.
        assertEquals(2 * 3 * 6, buffers.vertexCount(type));
        assertTrue(ps.m_85851_(), "the pose stack is left balanced");
    }

    @Test
    void torusPointsLieOnTheTube() {
        List<float[]> points = new ArrayList<>();
        // Overriding the position call captures every vertex position as it is written.
        BufferBuilder capture = new BufferBuilder(256) {
            @Override public VertexConsumer m_5483_(double x, double y, double z) { points.add(new float[] { (float) x, (float) y, (float) z }); return this; }
        };
        GeometryRenderHelper.writeTorus(capture, POSE, NORMAL, 12, 2f, 0.5f);
        // 12 × 12 cells at 6 vertices each gives 864 points.
        assertEquals(12 * 12 * 6, points.size());
        for (float[] p : points) {
            double d = Math.hypot(p[0], p[2]) - 2;
            // Each point must lie at distance 0.5 from the radius-2 circle in the x-z plane, so
            // the squared distance is 0.25 within 1e-4.
            assertEquals(0.25, d * d + p[1] * p[1], 1e-4);
        }
    }
}
