// Stand-in for Minecraft's VertexConsumer (stubs/): receives vertices element by element; the
// matrix overloads transform as the game does.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface VertexConsumer {
    /** vertex */
    VertexConsumer m_5483_(double x, double y, double z);
    /** color(int r, g, b, a) */
    VertexConsumer m_6122_(int r, int g, int b, int a);
    /** uv */
    VertexConsumer m_7421_(float u, float v);
    /** overlayCoords(u, v) */
    VertexConsumer m_7122_(int u, int v);
    /** uv2(u, v) */
    VertexConsumer m_7120_(int u, int v);
    /** normal */
    VertexConsumer m_5601_(float x, float y, float z);
    /** endVertex */
    void m_5752_();

    /** color(float r, g, b, a) */
    default VertexConsumer m_85950_(float r, float g, float b, float a) { return m_6122_((int) (r * 255), (int) (g * 255), (int) (b * 255), (int) (a * 255)); }
    /** color(int argb) */
    default VertexConsumer m_193479_(int argb) { return m_6122_(argb >> 16 & 255, argb >> 8 & 255, argb & 255, argb >>> 24); }
    /** uv2(packed light) */
    default VertexConsumer m_85969_(int light) { return m_7120_(light & 0xFFFF, light >> 16 & 0xFFFF); }
    /** overlayCoords(packed) */
    default VertexConsumer m_86008_(int overlay) { return m_7122_(overlay & 0xFFFF, overlay >> 16 & 0xFFFF); }
    /** vertex(Matrix4f, x, y, z) */
    default VertexConsumer m_252986_(Matrix4f m, float x, float y, float z) {
        Vector4f v = m.transform(new Vector4f(x, y, z, 1));
        return m_5483_(v.x, v.y, v.z);
    }
    /** normal(Matrix3f, x, y, z) */
    default VertexConsumer m_252939_(Matrix3f m, float x, float y, float z) {
        Vector3f v = m.transform(new Vector3f(x, y, z));
        return m_5601_(v.x, v.y, v.z);
    }

    /** Mojang names, as DarkAltarRitualEffectHandler calls them. */
    default VertexConsumer vertex(double x, double y, double z) { return m_5483_(x, y, z); }
    default void endVertex() { m_5752_(); }

    /** putBulkData: a baked quad's four vertices, moved by the pose, with one colour, light and overlay */
    default void m_85987_(PoseStack.Pose pose, net.minecraft.client.renderer.block.model.BakedQuad quad, float r, float g, float b, int light, int overlay) {
        int[] data = quad.m_111303_();
        // A quad without a direction gets normal (0, 0, 1) here; Minecraft reads the quad's
        // direction with no null check.
        net.minecraft.core.Vec3i n = quad.m_111306_() == null ? new net.minecraft.core.Vec3i(0, 0, 1) : quad.m_111306_().m_122436_();
        for (int i = 0; i < data.length / 8; i++) {
            m_252986_(pose.m_252922_(), Float.intBitsToFloat(data[i * 8]), Float.intBitsToFloat(data[i * 8 + 1]), Float.intBitsToFloat(data[i * 8 + 2]));
            m_85950_(r, g, b, 1.0F);
            m_7421_(Float.intBitsToFloat(data[i * 8 + 4]), Float.intBitsToFloat(data[i * 8 + 5]));
            m_86008_(overlay);
            m_85969_(light);
            m_252939_(pose.m_252943_(), n.m_123341_(), n.m_123342_(), n.m_123343_());
            m_5752_();
        }
    }
}
