/*
 * Sends where a laser magic circle appears, with its size and life; the client spawns it through
 * LaserBeamMagicCircleParticleHandler.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.client.render.particle.LaserBeamMagicCircleParticleHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** S→C: a laser magic circle at a point, of the given size and life (seconds). */
public record LaserBeamSyncPacket(double x, double y, double z, float size, float life) {
    /**
     * 32 bytes: three position doubles, then size and life as floats; decode must read them in
     * this order.
     */
    public static void encode(LaserBeamSyncPacket m, FriendlyByteBuf buf) {
        buf.writeDouble(m.x); buf.writeDouble(m.y); buf.writeDouble(m.z); buf.writeFloat(m.size); buf.writeFloat(m.life);
    }

    public static LaserBeamSyncPacket decode(FriendlyByteBuf buf) {
        return new LaserBeamSyncPacket(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readFloat(), buf.readFloat());
    }

    public static void handle(LaserBeamSyncPacket m, Supplier<NetworkEvent.Context> ctx) {
        // The spawn is queued to the client's main thread, and the five values pass through
        // unchanged.
        ctx.get().enqueueWork(() -> LaserBeamMagicCircleParticleHandler.spawnParticle(m.x, m.y, m.z, m.size, m.life));
        ctx.get().setPacketHandled(true);
    }
}
