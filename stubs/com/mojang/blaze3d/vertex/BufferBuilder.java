// Stand-in for Minecraft's BufferBuilder (stubs/): counts the vertices it receives between begin
// and end; nothing is uploaded.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    private boolean building;
    private int vertices;
    private VertexFormat.Mode mode;
    private VertexFormat format;

    public BufferBuilder(int capacity) {}

    /** What one begin/end held. */
    public record RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, int vertexCount) {}

    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        building = true; vertices = 0; this.mode = mode; this.format = format;
    }
    /** end */
    public RenderedBuffer m_231175_() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        return new RenderedBuffer(mode, format, vertices);
    }
    /** building */
    public boolean m_85732_() { return building; }
    /** setQuadSorting */
    public void m_277127_(VertexSorting sorting) {}
    /** Vertices received since begin (or since made, for a builder used as a plain consumer). */
    public int vertexCount() { return vertices; }

    @Override public VertexConsumer m_5483_(double x, double y, double z) { return this; }
    @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
    @Override public VertexConsumer m_7421_(float u, float v) { return this; }
    @Override public VertexConsumer m_7122_(int u, int v) { return this; }
    @Override public VertexConsumer m_7120_(int u, int v) { return this; }
    @Override public VertexConsumer m_5601_(float x, float y, float z) { return this; }
    @Override public void m_5752_() { vertices++; }

    /** Mojang names, as DarkAltarRitualEffectHandler calls them. */
    public void begin(VertexFormat.Mode mode, VertexFormat format) { m_166779_(mode, format); }
    public BufferBuilder.RenderedBuffer end() { return m_231175_(); }
}
