/*
 * Serves as a MultiBufferSource for font tests: each requested render type gets a list keyed by
 * its toString, and the consumer handed back keeps the last position, colour and light given and
 * appends a Vertex when the vertex is ended. count and total then sum those lists by name prefix
 * or overall.
 */
package com.core.dream_sakura.client.render.font;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A buffer source that keeps, per render type name, the position, colour and light of every vertex. */
final class Recorder implements MultiBufferSource {
    record Vertex(double x, double y, int r, int g, int b, int a, int light) {}

    /**
     * A LinkedHashMap keeps types in first-request order, so printed key sets follow the draw
     * order.
     */
    final Map<String, List<Vertex>> byType = new LinkedHashMap<>();

    @Override
    public VertexConsumer m_6299_(RenderType type) {
        // Render types with equal names share one list.
        List<Vertex> out = byType.computeIfAbsent(type.toString(), k -> new ArrayList<>());
        return new VertexConsumer() {
            double x, y; int r, g, b, a, light;
            public VertexConsumer m_5483_(double x0, double y0, double z0) { x = x0; y = y0; return this; }
            public VertexConsumer m_6122_(int r0, int g0, int b0, int a0) { r = r0; g = g0; b = b0; a = a0; return this; }
            public VertexConsumer m_7421_(float u, float v) { return this; }
            public VertexConsumer m_7122_(int u, int v) { return this; }
            // Packs the two light values back into one int: 240 and 240 give 240 | 240 << 16 =
            // 15728880.
            public VertexConsumer m_7120_(int u, int v) { light = u | v << 16; return this; }
            public VertexConsumer m_5601_(float nx, float ny, float nz) { return this; }
            // Only this call records; the fields are not reset, so an attribute left unset keeps
            // the previous vertex's value.
            public void m_5752_() { out.add(new Vertex(x, y, r, g, b, a, light)); }
        };
    }

    int count(String typePrefix) {
        return byType.entrySet().stream().filter(e -> e.getKey().startsWith(typePrefix)).mapToInt(e -> e.getValue().size()).sum();
    }

    int total() { return byType.values().stream().mapToInt(List::size).sum(); }
}
