/*
 * Gives the client its own player's current and max dream health plus a registered flag, all
 * passed to ClientHealthCache.update.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.client.ClientHealthCache;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** S→C: the player's own dream health for the HUD. */
public record HealthSyncPacket(float current, float max, boolean registered) {
    /**
     * Nine bytes: two floats, then one boolean, read back in the same order by decode.
     */
    public static void encode(HealthSyncPacket msg, FriendlyByteBuf buf) {
        buf.writeFloat(msg.current);
        buf.writeFloat(msg.max);
        buf.writeBoolean(msg.registered);
    }

    public static HealthSyncPacket decode(FriendlyByteBuf buf) {
        return new HealthSyncPacket(buf.readFloat(), buf.readFloat(), buf.readBoolean());
    }

    public static void handle(HealthSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The update is deferred to the client's main thread before the cache is touched.
        ctx.get().enqueueWork(() -> ClientHealthCache.update(msg.current, msg.max, msg.registered));
        ctx.get().setPacketHandled(true);
    }
}
