/*
 * Asks the server to open the trash menu for whoever sent the packet; the message carries no data.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.events.handler.ItemClearHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent by the inventory's trash button; the server opens the trash menu for the sender.
 */
public class PacketOpenTrashRequest {
    public PacketOpenTrashRequest() {}

    /**
     * Nothing is written, and decode just makes a new empty message, so the packet is its id
     * alone.
     */
    public static void encode(PacketOpenTrashRequest msg, FriendlyByteBuf buf) {}

    public static PacketOpenTrashRequest decode(FriendlyByteBuf buf) { return new PacketOpenTrashRequest(); }

    public static void handle(PacketOpenTrashRequest msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // With no sender there is no one to open the menu for, so nothing happens.
            if (player != null) ItemClearHandler.openTrash(player);
        });
        ctx.get().setPacketHandled(true);
    }
}
