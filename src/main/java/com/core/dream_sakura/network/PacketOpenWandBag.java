/*
 * Opens the held wand's bag menu for the sender once the server confirms the held item is a wand
 * with a bag; the packet itself carries nothing.
 */
package com.core.dream_sakura.network;

import com.Polarice3.Goety.api.items.magic.IWand;
import com.core.dream_sakura.compat.goety.WandHelper;
import com.core.dream_sakura.inventory.WandBagMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent by Goety's bag key while a wand with a bag is held; the server opens the wand's bag
 * (ModMenuTypes.WAND_BAG).
 */
public class PacketOpenWandBag {
    public PacketOpenWandBag() {}

    /**
     * No payload: encode writes nothing and decode returns a fresh instance.
     */
    public static void encode(PacketOpenWandBag msg, FriendlyByteBuf buf) {}

    public static PacketOpenWandBag decode(FriendlyByteBuf buf) { return new PacketOpenWandBag(); }

    public static void handle(PacketOpenWandBag msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            ItemStack wand = player.m_21205_();
            // The check runs again on the server, so a request sent without a bagged wand in hand
            // opens nothing.
            if (wand.m_41720_() instanceof IWand && WandHelper.hasBag(wand))
                player.m_5893_(new MenuProvider() {
                    @Override public Component m_5446_() { return wand.m_41786_(); }
                    @Override public AbstractContainerMenu m_7208_(int id, Inventory inv, Player p) { return new WandBagMenu(id, inv); }
                });
        });
        ctx.get().setPacketHandled(true);
    }
}
