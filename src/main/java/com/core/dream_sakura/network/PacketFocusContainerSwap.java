/*
 * Sends one focus-wheel choice from client to server, naming where the picked focus sits: a
 * source, a container slot, an optional curio id and a slot inside that container. The server
 * checks every index before touching anything, then moves the wand's current focus into that inner
 * slot and puts the picked focus on the wand.
 */
package com.core.dream_sakura.network;

import com.Polarice3.Goety.api.items.magic.IFocus;
import com.Polarice3.Goety.api.items.magic.IWand;
import com.core.dream_sakura.compat.goety.FocusEntry;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.network.NetworkEvent;

/**
 * A pick on the focus wheel of a focus in a container: the server swaps the held wand's focus with
 * the one at slot {@code subSlot} of that container. Inventory containers only; curio containers
 * need Curios, which is not in the build, so those picks are ignored.
 */
public class PacketFocusContainerSwap {
    private final FocusEntry.Source source;
    private final int containerSlot;
    /**
     * May be null; it crosses the wire as an empty string.
     */
    @Nullable private final String curioId;
    private final int subSlot;

    public PacketFocusContainerSwap(FocusEntry.Source source, int containerSlot, @Nullable String curioId, int subSlot) {
        this.source = source;
        this.containerSlot = containerSlot;
        this.curioId = curioId;
        this.subSlot = subSlot;
    }

    /**
     * Wire order is source, container slot, curio id ("" for null), sub slot; decode reads them in
     * the same order.
     */
    public static void encode(PacketFocusContainerSwap msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.source);
        buf.m_130130_(msg.containerSlot);
        buf.m_130070_(msg.curioId == null ? "" : msg.curioId);
        buf.m_130130_(msg.subSlot);
    }

    public static PacketFocusContainerSwap decode(FriendlyByteBuf buf) {
        FocusEntry.Source source = buf.m_130066_(FocusEntry.Source.class);
        int containerSlot = buf.m_130242_();
        String curioId = buf.m_130277_();
        // An empty id decodes to null, so a null and an empty curioId are the same after the trip.
        return new PacketFocusContainerSwap(source, containerSlot, curioId.isEmpty() ? null : curioId, buf.m_130242_());
    }

    public static void handle(PacketFocusContainerSwap msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null || msg.source != FocusEntry.Source.INVENTORY) return;
            ItemStack wand = player.m_21205_();
            // The held item must be a wand, and containerSlot must lie from 0 up to the
            // container's slot count minus one.
            if (!(wand.m_41720_() instanceof IWand) || msg.containerSlot < 0 || msg.containerSlot >= player.m_150109_().m_6643_()) return;
            IItemHandler box = player.m_150109_().m_8020_(msg.containerSlot).getCapability(ForgeCapabilities.ITEM_HANDLER).orElse(null);
            if (box == null || msg.subSlot < 0 || msg.subSlot >= box.getSlots()) return;
            ItemStack picked = box.getStackInSlot(msg.subSlot);
            ItemStack held = IWand.getFocus(wand);
            // The held focus is tested against the sub slot before anything moves, so a box that
            // would refuse it keeps both foci where they were.
            if (!(picked.m_41720_() instanceof IFocus) || !box.isItemValid(msg.subSlot, held)) return;
            // The whole picked stack is extracted first so the slot is free for the held focus; if
            // the wand had no focus, the slot is left empty.
            box.extractItem(msg.subSlot, picked.m_41613_(), false);
            if (!held.m_41619_()) box.insertItem(msg.subSlot, held, false);
            IWand.setFocus(wand, picked);
        });
        ctx.get().setPacketHandled(true);
    }
}
