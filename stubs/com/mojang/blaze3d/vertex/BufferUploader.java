// Stand-in for Minecraft's BufferUploader (stubs/): draws nothing, remembers the last buffer drawn.
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    /** The last buffer handed over, for tests. */
    public static BufferBuilder.RenderedBuffer last;

    /** drawWithShader */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) { last = buffer; }

    /** Mojang names, as DarkAltarRitualEffectHandler calls them. */
    public static void drawWithShader(BufferBuilder.RenderedBuffer buffer) { m_231202_(buffer); }
}
