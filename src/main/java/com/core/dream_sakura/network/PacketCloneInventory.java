/*
 * Lets a client ask the server to put a copy of a stack into one slot of the player's open menu.
 * The server acts only when the sender holds the Finale in a hand, checked with
 * PacketPickBlock.holdsFinale, and the per-player clone setting allows it.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.config.DreamFinaleConfig;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/** C→S: a Dream Finale holder's clone of a stack into a slot (by index) of the open menu. */
public record PacketCloneInventory(ItemStack stack, int slotIndex) {
    public static void encode(PacketCloneInventory msg, FriendlyByteBuf buf) {
        buf.m_130055_(msg.stack);
        buf.writeInt(msg.slotIndex);
    }

    public static PacketCloneInventory decode(FriendlyByteBuf buf) {
        return new PacketCloneInventory(buf.m_130267_(), buf.readInt());
    }

    public static void handle(PacketCloneInventory msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null || !PacketPickBlock.holdsFinale(player) || !DreamFinaleConfig.isInventoryCloneEnabled(player)) return;
            AbstractContainerMenu menu = player.f_36096_;
            // An index the open menu does not have ends the work before anything changes; for
            // example 40 against a 36-slot menu, or -1, returns here.
            if (msg.slotIndex < 0 || msg.slotIndex >= menu.f_38839_.size()) return;
            menu.m_38853_(msg.slotIndex).m_5852_(msg.stack.m_41777_());
            menu.m_38946_();
        });
        ctx.get().setPacketHandled(true);
    }
}
