// Stand-in for Minecraft's BufferUploader (stubs/): draws nothing, remembers the buffers drawn.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class BufferUploader {
    /** The last buffer handed over, for tests. */
    public static BufferBuilder.RenderedBuffer last;
    /** The latest buffers handed over (at most 1024), oldest first, for tests. */
    public static final Deque<BufferBuilder.RenderedBuffer> DRAWN = new ArrayDeque<>();

    /** drawWithShader */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        last = buffer;
        DRAWN.addLast(buffer);
        if (DRAWN.size() > 1024) DRAWN.removeFirst();
    }

    /** Mojang names, as DarkAltarRitualEffectHandler calls them. */
    public static void drawWithShader(BufferBuilder.RenderedBuffer buffer) { m_231202_(buffer); }
}
