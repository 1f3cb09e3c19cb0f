// Stand-in for Minecraft's BufferUploader (stubs/): draws nothing; it records each buffer handed
// over with the shader set and, for a batch a buffer source ends, its render type.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;

import java.util.ArrayList;
import java.util.List;

public class BufferUploader {
    /** One draw: the render type whose batch it was (null when drawn directly), the shader set, the buffer. */
    public record Draw(RenderType type, ShaderInstance shader, BufferBuilder.RenderedBuffer buffer) {}

    /** The last buffer handed over, and every draw since the host's frame began. */
    public static BufferBuilder.RenderedBuffer last;
    public static final List<Draw> frame = new ArrayList<>();

    /** drawWithShader */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) { draw(null, buffer); }

    /** A render type's batch, drawn with the state its setup left. */
    public static void draw(RenderType type, BufferBuilder.RenderedBuffer buffer) {
        last = buffer;
        frame.add(new Draw(type, RenderSystem.getShader(), buffer));
    }

    /** Mojang names, as DarkAltarRitualEffectHandler calls them. */
    public static void drawWithShader(BufferBuilder.RenderedBuffer buffer) { m_231202_(buffer); }
}
