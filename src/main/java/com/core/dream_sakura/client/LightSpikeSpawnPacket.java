package com.core.dream_sakura.client;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C: a light spike on an entity, of the given scale and use type (0–3). The client keeps the
 * spikes received until their particles (LightSpikeParticleHandler) end.
 */
public record LightSpikeSpawnPacket(int entityId, float scale, int useType) {
    /**
     * The write order must match decode: int, float, int, 12 bytes in all.
     */
    public static void encode(LightSpikeSpawnPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.entityId);
        buf.writeFloat(msg.scale);
        buf.writeInt(msg.useType);
    }

    public static LightSpikeSpawnPacket decode(FriendlyByteBuf buf) {
        return new LightSpikeSpawnPacket(buf.readInt(), buf.readFloat(), buf.readInt());
    }

    public static void handle(LightSpikeSpawnPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // Spawning is queued onto the main client thread instead of running on the network thread
        // that decoded the packet.
        ctx.get().enqueueWork(() -> {
            com.core.dream_sakura.client.render.particle.LightSpikeParticleHandler.spawn(msg);
        });
        ctx.get().setPacketHandled(true);
    }
}
