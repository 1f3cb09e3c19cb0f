/*
 * Sends a point as three doubles and the three rotation angles and scale as four floats. On
 * receipt it queues one slash built from them through the SlashEffectParticleHandler builder, on
 * the receiving side's main thread.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.client.render.particle.SlashEffectParticleHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** S→C: a slash ring at a point, turned by the given angles, at the given scale. */
public record SlashEffectPacket(double x, double y, double z, float rx, float ry, float rz, float scale) {
    public static void encode(SlashEffectPacket m, FriendlyByteBuf buf) {
        buf.writeDouble(m.x); buf.writeDouble(m.y); buf.writeDouble(m.z); buf.writeFloat(m.rx); buf.writeFloat(m.ry); buf.writeFloat(m.rz); buf.writeFloat(m.scale);
    }

    public static SlashEffectPacket decode(FriendlyByteBuf buf) {
        // Reads must follow encode exactly, as x, y, z, rx, ry, rz, scale; the record constructor
        // takes its arguments in that same order.
        return new SlashEffectPacket(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat());
    }

    public static void handle(SlashEffectPacket m, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> SlashEffectParticleHandler.builder().pos(m.x, m.y, m.z).scale(m.scale).rotation(m.rx, m.ry, m.rz).spawn());
        ctx.get().setPacketHandled(true);
    }
}
