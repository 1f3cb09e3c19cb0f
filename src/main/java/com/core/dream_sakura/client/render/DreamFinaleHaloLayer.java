/*
 * Keeps a concurrent set of entity UUIDs toggled by setHalo. When renderAllPendingHalos runs, it
 * walks every entity of the client level and, for those in the set, writes a flat ring of SEGMENTS
 * pieces between radius 0.3 and 0.4 into one vertex consumer; a single call after the loop
 * finishes the whole buffer source.
 */
package com.core.dream_sakura.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

import org.joml.Matrix4f;

/**
 * The Dream Finale halo: a ring above the head of each entity EntityDreamHealthSyncPacket marks
 * {@code halo}, drawn after the world pass.
 */
public class DreamFinaleHaloLayer {
    static final int SEGMENTS = 32;
    /**
     * Backed by ConcurrentHashMap, so setHalo and the render lookups need no locking between them.
     */
    private static final Set<UUID> HALOS = ConcurrentHashMap.newKeySet();

    /** Client side of EntityDreamHealthSyncPacket. */
    public static void setHalo(UUID entity, boolean halo) {
        if (halo) HALOS.add(entity);
        else HALOS.remove(entity);
    }

    public static void renderAllPendingHalos(float partialTicks, PoseStack pose) {
        Minecraft mc = Minecraft.m_91087_();
        // Returns before creating any buffer when nothing is marked or there is no level.
        if (HALOS.isEmpty() || mc.f_91073_ == null) return;
        var cam = mc.f_91063_.m_109153_().m_90583_();
        MultiBufferSource.BufferSource buffers = MultiBufferSource.m_109898_(Tesselator.m_85913_().m_85915_());
        VertexConsumer vc = buffers.m_6299_(DreamSakuraRenderTypes.POSITION_COLOR);
        for (Entity e : mc.f_91073_.m_104735_()) {
            if (!HALOS.contains(e.m_20148_())) continue;
            pose.m_85836_();
            // Subtracting cam gives camera-relative coordinates for the pose; the ring sits 0.3
            // above the point the entity's values give.
            pose.m_85837_(e.m_20185_() - cam.m_7096_(), e.m_20186_() + e.m_20206_() + 0.3 - cam.m_7098_(), e.m_20189_() - cam.m_7094_());
            Matrix4f m = pose.m_85850_().m_252922_();
            for (int i = 0; i < SEGMENTS; i++) {
                // For segment 0, a0 is 0 and a1 is 2π/32, about 0.196 radians; the six vertices
                // below span the band between radius 0.3 and 0.4 over that arc.
                double a0 = Math.PI * 2 * i / SEGMENTS, a1 = Math.PI * 2 * (i + 1) / SEGMENTS;
                // Two triangles a segment, as the render type draws TRIANGLES.
                ring(vc, m, a0, 0.3f); ring(vc, m, a0, 0.4f); ring(vc, m, a1, 0.4f);
                ring(vc, m, a0, 0.3f); ring(vc, m, a1, 0.4f); ring(vc, m, a1, 0.3f);
            }
            pose.m_85849_();
        }
        buffers.m_109911_();
    }

    private static void ring(VertexConsumer vc, Matrix4f m, double a, float r) {
        // Vertices lie in a flat plane at the translated height: angle 0 at radius 0.4 gives (0.4,
        // 0, 0).
        vc.m_252986_(m, (float) Math.cos(a) * r, 0, (float) Math.sin(a) * r).m_85950_(1f, 0.85f, 0.4f, 0.9f).m_5752_();
    }
}
