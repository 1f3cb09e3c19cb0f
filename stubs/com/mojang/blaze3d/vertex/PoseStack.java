// Stand-in for Mojang's PoseStack (stubs/): one pose matrix, translated and rotated.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    public final Matrix4f pose = new Matrix4f();

    /** translate */
    public void m_252880_(float x, float y, float z) { pose.translate(x, y, z); }
    /** mulPose */
    public void m_252781_(Quaternionf q) { pose.rotate(q); }
}
