/*
 * Sends an entity's dream-health state keyed by its UUID; the client turns it into whether that
 * entity's halo is shown.
 */
package com.core.dream_sakura.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** S→C: an entity's dream-health layer state (health, active, halo) for the clients tracking it. */
public record EntityDreamHealthSyncPacket(UUID entity, float health, boolean active, boolean halo) {
    /**
     * The field order here (UUID, health, active, halo) must match the read order in decode.
     */
    public static void encode(EntityDreamHealthSyncPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.entity);
        buf.writeFloat(msg.health);
        buf.writeBoolean(msg.active);
        buf.writeBoolean(msg.halo);
    }

    public static EntityDreamHealthSyncPacket decode(FriendlyByteBuf buf) {
        return new EntityDreamHealthSyncPacket(buf.m_130259_(), buf.readFloat(), buf.readBoolean(), buf.readBoolean());
    }

    public static void handle(EntityDreamHealthSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // The halo is on only when both flags are set: active=true with halo=false, or
            // active=false with halo=true, both hide it.
            com.core.dream_sakura.client.render.DreamFinaleHaloLayer.setHalo(msg.entity, msg.active && msg.halo);
        });
        ctx.get().setPacketHandled(true);
    }
}
