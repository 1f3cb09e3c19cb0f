/*
 * Carries a point from server to client, where a black hole effect is spawned at it.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.client.render.particle.BlackHoleEffectHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** S→C: a black hole at a point. */
public record BlackHoleEffectPacket(double x, double y, double z) {
    /**
     * Three doubles, 24 bytes, in x, y, z order; decode reads them back in that same order.
     */
    public static void encode(BlackHoleEffectPacket m, FriendlyByteBuf buf) {
        buf.writeDouble(m.x); buf.writeDouble(m.y); buf.writeDouble(m.z);
    }

    public static BlackHoleEffectPacket decode(FriendlyByteBuf buf) {
        return new BlackHoleEffectPacket(buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    public static void handle(BlackHoleEffectPacket m, Supplier<NetworkEvent.Context> ctx) {
        // Spawning is queued to the client's main thread, because handle itself runs on the
        // network thread.
        ctx.get().enqueueWork(() -> BlackHoleEffectHandler.builder().pos(m.x, m.y, m.z).spawn());
        ctx.get().setPacketHandled(true);
    }
}
