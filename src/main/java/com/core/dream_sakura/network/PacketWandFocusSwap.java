/*
 * Carries one bag slot index from the client to the server. There, handle queues the swap with
 * enqueueWork. It checks the sender's wand and the ItemStackHandler that WandHelper.getBagHandler
 * returns, swaps that slot's stack with the wand's focus, and then calls WandHelper.save with the
 * wand and the bag.
 */
package com.core.dream_sakura.network;

import com.Polarice3.Goety.api.items.magic.IFocus;
import com.Polarice3.Goety.api.items.magic.IWand;
import com.core.dream_sakura.compat.goety.WandHelper;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.NetworkEvent;

/**
 * A pick on the focus wheel of a bag focus: the server swaps the held wand's focus with the one in
 * that bag slot (an empty slot takes the focus off).
 */
public class PacketWandFocusSwap {
    private final int wandBagSlot;

    public PacketWandFocusSwap(int wandBagSlot) { this.wandBagSlot = wandBagSlot; }

    public static void encode(PacketWandFocusSwap msg, FriendlyByteBuf buf) { buf.m_130130_(msg.wandBagSlot); }

    public static PacketWandFocusSwap decode(FriendlyByteBuf buf) { return new PacketWandFocusSwap(buf.m_130242_()); }

    public static void handle(PacketWandFocusSwap msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            ItemStack wand = player.m_21205_();
            if (!(wand.m_41720_() instanceof IWand) || !(WandHelper.getBagHandler(wand) instanceof ItemStackHandler bag)) return;
            int slot = msg.wandBagSlot;
            // Slot 0 can never be picked: only indices from 1 to getSlots() - 1 pass, and any
            // other value from the client is dropped with no effect.
            if (slot < 1 || slot >= bag.getSlots()) return;
            ItemStack picked = bag.getStackInSlot(slot);
            // Only an empty stack or an IFocus item may go onto the wand; any other item leaves
            // both the bag and the wand as they were.
            if (!picked.m_41619_() && !(picked.m_41720_() instanceof IFocus)) return;
            bag.setStackInSlot(slot, IWand.getFocus(wand));
            IWand.setFocus(wand, picked);
            // Runs last, once the bag slot and the wand's focus both hold their new stacks.
            WandHelper.save(wand, bag);
        });
        ctx.get().setPacketHandled(true);
    }
}
