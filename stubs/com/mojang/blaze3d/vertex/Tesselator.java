// Stand-in for Minecraft's Tesselator (stubs/): the shared immediate-mode BufferBuilder.
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder(256);

    /** getInstance */
    public static Tesselator m_85913_() { return INSTANCE; }
    /** getBuilder */
    public BufferBuilder m_85915_() { return builder; }
    /** end: draws what the builder holds */
    public void m_85914_() { BufferUploader.m_231202_(builder.m_231175_()); }

    /** Mojang names, as DarkAltarRitualEffectHandler calls them. */
    public static Tesselator getInstance() { return m_85913_(); }
    public BufferBuilder getBuilder() { return m_85915_(); }
}
