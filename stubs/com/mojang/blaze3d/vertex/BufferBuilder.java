// Stand-in for Minecraft's BufferBuilder (stubs/): counts the vertices it receives between begin
// and end and the box their positions span; nothing is uploaded.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    private boolean building;
    private int vertices;
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY, minZ = Double.POSITIVE_INFINITY;
    private double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY, maxZ = Double.NEGATIVE_INFINITY;

    public BufferBuilder(int capacity) {}

    /** What one begin/end held; bounds is the box the vertex positions span (null without any). */
    public record RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, int vertexCount, net.minecraft.world.phys.AABB bounds) {}

    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        building = true; vertices = 0; this.mode = mode; this.format = format;
        minX = minY = minZ = Double.POSITIVE_INFINITY; maxX = maxY = maxZ = Double.NEGATIVE_INFINITY;
    }
    /** end */
    public RenderedBuffer m_231175_() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        return new RenderedBuffer(mode, format, vertices, bounds());
    }
    /** building */
    public boolean m_85732_() { return building; }
    /** setQuadSorting */
    public void m_277127_(VertexSorting sorting) {}
    /** Vertices received since begin (or since made, for a builder used as a plain consumer). */
    public int vertexCount() { return vertices; }
    /** The box the positions received since begin span, null before the first. */
    public net.minecraft.world.phys.AABB bounds() { return minX > maxX ? null : new net.minecraft.world.phys.AABB(minX, minY, minZ, maxX, maxY, maxZ); }

    @Override public VertexConsumer m_5483_(double x, double y, double z) {
        minX = Math.min(minX, x); minY = Math.min(minY, y); minZ = Math.min(minZ, z);
        maxX = Math.max(maxX, x); maxY = Math.max(maxY, y); maxZ = Math.max(maxZ, z);
        return this;
    }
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
