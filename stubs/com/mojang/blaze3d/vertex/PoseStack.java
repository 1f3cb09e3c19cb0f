// Stand-in for Mojang's PoseStack (stubs/): a stack of JOML matrices; nothing is drawn with it.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new Matrix4f()); }

    /** pushPose / popPose */
    public void m_85836_() { stack.push(new Matrix4f(stack.peek())); }
    public void m_85849_() { stack.pop(); }
    /** translate / scale / mulPose */
    public void m_252880_(float x, float y, float z) { stack.peek().translate(x, y, z); }
    public void m_85841_(float x, float y, float z) { stack.peek().scale(x, y, z); }
    public void m_252781_(Quaternionf q) { stack.peek().rotate(q); }
    /** Host side: the current matrix. */
    public Matrix4f pose() { return stack.peek(); }
    /** clear: true when only the base matrix is left. */
    public boolean m_85850_() { return stack.size() == 1; }
}
