/*
 * Sends a flying star's start point, velocity and roll. The client builds the star from these and
 * gives it a fixed lifetime that is not carried in the packet.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.client.render.particle.HuntFlyingStarEffectHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** S→C: a flying star launched from a point with the given motion and roll; it lives LIFE ticks (the builder's default 0 never expires). */
public record HuntFlyingStarEffectPacket(double x, double y, double z, double mx, double my, double mz, float roll) {
    /**
     * At 20 ticks a second, 60 ticks is three seconds; the client takes it from this constant, not
     * from the wire.
     */
    static final int LIFE = 60;

    /**
     * Six doubles and a float, 52 bytes; decode reads them in the same order.
     */
    public static void encode(HuntFlyingStarEffectPacket m, FriendlyByteBuf buf) {
        buf.writeDouble(m.x); buf.writeDouble(m.y); buf.writeDouble(m.z);
        buf.writeDouble(m.mx); buf.writeDouble(m.my); buf.writeDouble(m.mz); buf.writeFloat(m.roll);
    }

    public static HuntFlyingStarEffectPacket decode(FriendlyByteBuf buf) {
        return new HuntFlyingStarEffectPacket(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readFloat());
    }

    public static void handle(HuntFlyingStarEffectPacket m, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> HuntFlyingStarEffectHandler.builder().pos(m.x, m.y, m.z).motion(m.mx, m.my, m.mz).roll(m.roll).life(LIFE).spawn());
        ctx.get().setPacketHandled(true);
    }
}
