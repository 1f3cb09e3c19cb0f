// Stand-in for Minecraft's MultiBufferSource (stubs/): hands out a vertex consumer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType type);

    /** immediate */
    static BufferSource m_109898_(BufferBuilder builder) { return new BufferSource(); }
    /** Mojang name of immediate, as DarkAltarRitualEffectHandler calls it. */
    static BufferSource immediate(BufferBuilder builder) { return m_109898_(builder); }

    /** Keeps one builder per render type until the batch ends, then hands each to BufferUploader. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> builders = new LinkedHashMap<>();

        /**
         * One builder per type; Minecraft's immediate source shares one builder and draws the
         * previous type on a switch.
         */
        @Override public VertexConsumer m_6299_(RenderType type) { return builders.computeIfAbsent(type, t -> new BufferBuilder(256)); }

        /** Vertices received for the type in this batch, for tests. */
        public int vertexCount(RenderType type) { BufferBuilder b = builders.get(type); return b == null ? 0 : b.vertexCount(); }

        /** endBatch */
        /** Mojang names of getBuffer / endBatch, as DarkAltarRitualEffectHandler calls them. */
        public VertexConsumer getBuffer(RenderType type) { return m_6299_(type); }
        public void endBatch() { m_109911_(); }
        public void m_109911_() { builders.keySet().stream().toList().forEach(this::m_109912_); }

        /** endBatch(type) */
        public void m_109912_(RenderType type) {
            BufferBuilder b = builders.remove(type);
            if (b == null) return;
            type.m_110185_();
            BufferUploader.draw(type, new BufferBuilder.RenderedBuffer(type.m_173186_(), type.m_110508_(), b.vertexCount(), b.bounds()));
            type.m_110188_();
        }
    }
}
