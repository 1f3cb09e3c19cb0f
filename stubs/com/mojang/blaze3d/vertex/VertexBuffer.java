// Stand-in for Minecraft's VertexBuffer (stubs/): keeps the vertex count uploaded; drawing does nothing.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;

/**
 * Nothing reaches the GPU here, unlike Minecraft's VertexBuffer.
 */
public class VertexBuffer implements AutoCloseable {
    private int vertices;

    public enum Usage { STATIC, DYNAMIC }

    public VertexBuffer(Usage usage) {}

    /** bind */
    public void m_85921_() {}
    /** unbind */
    public static void m_85931_() {}
    /** upload */
    public void m_231221_(BufferBuilder.RenderedBuffer buffer) { vertices = buffer.vertexCount(); }
    /** drawWithShader */
    public void m_253207_(Matrix4f modelView, Matrix4f projection, ShaderInstance shader) { draws++; }
    /** The vertices last uploaded, for tests. */
    public int vertexCount() { return vertices; }
    @Override public void close() {}
    /** How many times it was drawn, for tests. */
    public int draws;
}
