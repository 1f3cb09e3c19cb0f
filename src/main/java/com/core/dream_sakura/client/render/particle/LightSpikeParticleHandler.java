/*
 * Keeps a list of Spike entries, each wrapping the received packet with an age in ticks. spawn
 * adds one, the client tick handler ages each spike at the end of every tick and removes it at
 * LIFE, and renderAllPending draws what remains, blending age with partialTicks so length grows
 * and alpha falls smoothly between ticks. A spike whose entity the client level cannot find is
 * skipped when drawing but still ages out.
 */
package com.core.dream_sakura.client.render.particle;

import com.core.dream_sakura.client.LightSpikeSpawnPacket;
import com.core.dream_sakura.client.render.DreamSakuraRenderTypes;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Light spikes on entities: a burst of rays at the entity's middle, LIFE ticks long, drawn with the
 * render type of its use type (0 plain, 1 Mandelbrot, 2 sakura, 3 slash). Not client-only: the
 * server command clears and counts them.
 */
@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class LightSpikeParticleHandler {
    /**
     * LIFE is 20 ticks; the 8 rays sit 45 degrees apart.
     */
    static final int LIFE = 20, RAYS = 8;

    static final class Spike {
        /**
         * Keeps the packet's entity id, scale and use type as received.
         */
        final LightSpikeSpawnPacket from;
        int age;
        Spike(LightSpikeSpawnPacket from) { this.from = from; }
    }

    /**
     * Copy-on-write: loops run over a snapshot, so removing during the tick loop or adding while
     * render iterates does not throw.
     */
    private static final List<Spike> SPIKES = new CopyOnWriteArrayList<>();

    /** Called with the packet received: one spike on its entity. */
    public static void spawn(LightSpikeSpawnPacket msg) { SPIKES.add(new Spike(msg)); }

    public static void clearAllParticles() {
        SPIKES.clear();
    }

    public static int getParticleCount() { return SPIKES.size(); }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        for (Spike s : SPIKES) {
            // Age rises before the check, so a spike is drawn at ages 0 through 19 and removed in
            // the tick it reaches 20.
            if (++s.age >= LIFE) SPIKES.remove(s);
        }
    }

    static RenderType type(int useType) {
        return switch (useType) {
            case 1 -> DreamSakuraRenderTypes.LIGHT_SPIKE_MANDELBROT;
            case 2 -> DreamSakuraRenderTypes.LIGHT_SPIKE_SAKURA;
            case 3 -> DreamSakuraRenderTypes.LIGHT_SPIKE_SLASH;
            // Use type 0 and any unknown value fall back to the plain spike.
            default -> DreamSakuraRenderTypes.LIGHT_SPIKE;
        };
    }

    public static void renderAllPending(float partialTicks, PoseStack pose) {
        Minecraft mc = Minecraft.m_91087_();
        if (SPIKES.isEmpty() || mc.f_91073_ == null) return;
        var cam = mc.f_91063_.m_109153_().m_90583_();
        MultiBufferSource.BufferSource buffers = MultiBufferSource.m_109898_(Tesselator.m_85913_().m_85915_());
        for (Spike s : SPIKES) {
            Entity e = mc.f_91073_.m_6815_(s.from.entityId());
            if (e == null) continue;
            // Example: age 10 with partialTicks 0.5 gives t = 0.525, so len is scale × 1.025 and
            // alpha 0.475.
            float t = (s.age + partialTicks) / LIFE;
            // Length grows from half the scale to 1.5 times it while alpha falls from 1 to 0.
            float len = s.from.scale() * (0.5f + t), alpha = 1f - t;
            pose.m_85836_();
            pose.m_85837_(e.m_20185_() - cam.m_7096_(), e.m_20186_() + e.m_20206_() / 2 - cam.m_7098_(), e.m_20189_() - cam.m_7094_());
            Matrix4f m = pose.m_85850_().m_252922_();
            // Fetched per spike because each use type has its own render type.
            VertexConsumer vc = buffers.m_6299_(type(s.from.useType()));
            for (int i = 0; i < RAYS; i++) {
                double a = Math.PI * 2 * i / RAYS;
                // (-dz, dx) is perpendicular to the ray, and w is 5% of its length: ray 0 has base
                // points (0, 0, ±w) and tip (len, 0.3·len, 0).
                float dx = (float) Math.cos(a), dz = (float) Math.sin(a), w = 0.05f * len;
                vc.m_252986_(m, -dz * w, 0, dx * w).m_85950_(1f, 1f, 1f, alpha).m_5752_();
                vc.m_252986_(m, dz * w, 0, -dx * w).m_85950_(1f, 1f, 1f, alpha).m_5752_();
                // Each ray sends four vertices: the two base corners at full alpha, then the tip
                // twice at zero alpha, so it fades toward the point.
                vc.m_252986_(m, dx * len, len * 0.3f, dz * len).m_85950_(1f, 1f, 1f, 0f).m_5752_();
                vc.m_252986_(m, dx * len, len * 0.3f, dz * len).m_85950_(1f, 1f, 1f, 0f).m_5752_();
            }
            pose.m_85849_();
        }
        buffers.m_109911_();
    }
}
