package com.core.dream_sakura.network;

import com.core.dream_sakura.client.render.item.SwordFormSwingVisualHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent to the attacker when a hit of a swing whose camera effect waits for impact lands; its
 * client starts that effect.
 */
public class SwordFormImpactPacket {
    private final int ownerId;

    public SwordFormImpactPacket(int ownerId) {
        this.ownerId = ownerId;
    }

    public static void encode(SwordFormImpactPacket packet, FriendlyByteBuf buf) {
        // A fixed 4-byte int; decode must read it with readInt to match.
        buf.writeInt(packet.ownerId);
    }

    public static SwordFormImpactPacket decode(FriendlyByteBuf buf) {
        return new SwordFormImpactPacket(buf.readInt());
    }

    public static void handle(SwordFormImpactPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        // The impact runs on the main thread once this packet's work is dequeued.
        contextSupplier.get().enqueueWork(() -> SwordFormSwingVisualHandler.impact(packet.ownerId));
        contextSupplier.get().setPacketHandled(true);
    }
}
