/*
 * Sends a point as three doubles. On receipt it queues one shockwave spawn at that point through
 * the ShockwaveEffectHandler builder, run by enqueueWork on the receiving side's main thread.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.client.render.particle.ShockwaveEffectHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** S→C: a shockwave at a point. */
public record ShockwaveEffectPacket(double x, double y, double z) {
    public static void encode(ShockwaveEffectPacket m, FriendlyByteBuf buf) {
        buf.writeDouble(m.x); buf.writeDouble(m.y); buf.writeDouble(m.z);
    }

    /**
     * Reads x, y and z in the order encode writes them; any mismatch would shift every coordinate.
     */
    public static ShockwaveEffectPacket decode(FriendlyByteBuf buf) {
        return new ShockwaveEffectPacket(buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    public static void handle(ShockwaveEffectPacket m, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ShockwaveEffectHandler.builder().pos(m.x, m.y, m.z).spawn());
        ctx.get().setPacketHandled(true);
    }
}
