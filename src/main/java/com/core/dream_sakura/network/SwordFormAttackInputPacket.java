/*
 * The client reports the state of its sword-swing input to the server. On the server's work queue,
 * handle forwards the sending player and the unchanged flag to
 * DreamFinaleSwordFormAttackManager.onAttackInput.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.events.combat.DreamFinaleSwordFormAttackManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * 客户端 → 服务端：挥刀输入状态
 */
public class SwordFormAttackInputPacket {
    /**
     * This is a single boolean on the wire, which is the whole payload.
     */
    private final boolean down;

    public SwordFormAttackInputPacket(boolean down) {
        this.down = down;
    }

    public static void encode(SwordFormAttackInputPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.down);
    }

    public static SwordFormAttackInputPacket decode(FriendlyByteBuf buf) {
        return new SwordFormAttackInputPacket(buf.readBoolean());
    }

    public static void handle(SwordFormAttackInputPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // getSender is null when the packet is not received from a player, so nothing is
            // forwarded.
            if (player != null) {
                DreamFinaleSwordFormAttackManager.onAttackInput(player, msg.down);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
