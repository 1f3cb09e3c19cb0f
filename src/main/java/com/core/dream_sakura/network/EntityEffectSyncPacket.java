/*
 * Carries one effect state for one entity; the client passes the entity's UUID, the type string,
 * the flag and the duration to ClientEffectCache.set.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.client.ClientEffectCache;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** S→C: a timed effect of an entity turned on (for durationTicks) or off, kept in ClientEffectCache. */
public record EntityEffectSyncPacket(UUID entity, String type, boolean active, int durationTicks) {
    /**
     * Written as UUID, type string, flag, then a 4-byte duration; decode reads them in the same
     * order.
     */
    public static void encode(EntityEffectSyncPacket m, FriendlyByteBuf buf) {
        buf.m_130077_(m.entity); buf.m_130070_(m.type); buf.writeBoolean(m.active); buf.writeInt(m.durationTicks);
    }

    public static EntityEffectSyncPacket decode(FriendlyByteBuf buf) {
        return new EntityEffectSyncPacket(buf.m_130259_(), buf.m_130277_(), buf.readBoolean(), buf.readInt());
    }

    public static void handle(EntityEffectSyncPacket m, Supplier<NetworkEvent.Context> ctx) {
        // Queued onto the client's main thread, so this handler writes the cache from that thread
        // and not from the network thread.
        ctx.get().enqueueWork(() -> ClientEffectCache.set(m.entity, m.type, m.active, m.durationTicks));
        ctx.get().setPacketHandled(true);
    }
}
