/*
 * Handles a client request to take one entry from ItemClearHandler's trash list by index. The
 * server rejects missing senders and indexes outside the list, skips stacks for which m_41619_ is
 * true, and hands a copy from m_41777_ to the inventory's m_36054_. Only when that call returns
 * true does it call removeByStack, with the original's m_41613_ minus the copy's.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.events.handler.ItemClearHandler;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * 垃圾箱：服务端按槽位序号从 {@code ItemClearHandler#getTrashItems} 取出物品，尝试放入玩家背包。
 */
public class PacketTrashTake {
    private final int slotIndex;

    public PacketTrashTake(int slotIndex) {
        this.slotIndex = slotIndex;
    }

    public static void encode(PacketTrashTake msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.slotIndex);
    }

    public static PacketTrashTake decode(FriendlyByteBuf buf) {
        return new PacketTrashTake(buf.readInt());
    }

    public static void handle(PacketTrashTake msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Negative indexes are rejected here, and indexes past the end are rejected below, so
            // a stale or out-of-range index from the client cannot throw.
            if (player == null || msg.slotIndex < 0) {
                return;
            }
            List<ItemStack> items = ItemClearHandler.getTrashItems();
            if (msg.slotIndex >= items.size()) {
                return;
            }
            ItemStack stack = items.get(msg.slotIndex);
            if (stack.m_41619_()) {
                return;
            }
            ItemStack toAdd = stack.m_41777_();
            // When m_36054_ returns false, the trash list is left unchanged.
            if (player.m_150109_().m_36054_(toAdd)) {
                ItemClearHandler.removeByStack(stack, stack.m_41613_() - toAdd.m_41613_());
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
