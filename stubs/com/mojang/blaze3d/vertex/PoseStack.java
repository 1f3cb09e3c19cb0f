// Stand-in for Minecraft's PoseStack (stubs/): a stack of pose and normal matrices that really multiply.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new Pose(new Matrix4f(), new Matrix3f())); }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;
        Pose(Matrix4f pose, Matrix3f normal) { this.pose = pose; this.normal = normal; }
        /** pose */
        public Matrix4f m_252922_() { return pose; }
        /** normal */
        public Matrix3f m_252943_() { return normal; }
        /** Mojang names of pose / normal */
        public Matrix4f pose() { return pose; }
        public Matrix3f normal() { return normal; }
    }

    /** translate */
    public void m_85837_(double x, double y, double z) { m_252880_((float) x, (float) y, (float) z); }
    /** translate(float) */
    public void m_252880_(float x, float y, float z) { stack.peek().pose.translate(x, y, z); }
    /** scale */
    public void m_85841_(float x, float y, float z) {
        Pose p = stack.peek();
        p.pose.scale(x, y, z);
        if (x == y && y == z) { if (x < 0) p.normal.scale(-1); return; }
        // Non-uniform scale divides the normal matrix by each factor, without Minecraft's
        // cube-root renormalising.
        p.normal.scale(1 / x, 1 / y, 1 / z);
    }
    /** mulPose */
    public void m_252781_(Quaternionf q) { Pose p = stack.peek(); p.pose.rotate(q); p.normal.rotate(q); }
    /** pushPose */
    public void m_85836_() { Pose p = stack.peek(); stack.push(new Pose(new Matrix4f(p.pose), new Matrix3f(p.normal))); }
    /** popPose */
    public void m_85849_() { stack.pop(); }
    /** last */
    public Pose m_85850_() { return stack.peek(); }
    /** clear: true when only the base pose is left */
    public boolean m_85851_() { return stack.size() == 1; }

    /** Mojang names, as DarkAltarRitualEffectHandler calls them. */
    public void pushPose() { m_85836_(); }
    public void popPose() { m_85849_(); }
    public void translate(double x, double y, double z) { m_85837_(x, y, z); }
    public void mulPose(Quaternionf q) { m_252781_(q); }
    public void scale(float x, float y, float z) { m_85841_(x, y, z); }
    public Pose last() { return m_85850_(); }
}
