/*
 * Lets a Finale holder take a copy of an aimed block or entity, with the server repeating the
 * hold, setting and reach checks before giving anything. An entity id of 0 or more selects the
 * entity path; otherwise the position is used, and Ctrl adds the block entity's data to the picked
 * stack.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.config.DreamFinaleConfig;
import com.core.dream_sakura.items.RegistryItem;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.NetworkEvent;

/** C→S: a Dream Finale holder's middle-click pick of a block (its data with Ctrl) or an entity (id ≥ 0). */
public record PacketPickBlock(BlockPos pos, boolean ctrlHeld, int entityId) {
    /**
     * Sent as position, Ctrl flag, then a 4-byte entity id; decode reads them in the same order.
     */
    public static void encode(PacketPickBlock msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.writeBoolean(msg.ctrlHeld);
        buf.writeInt(msg.entityId);
    }

    public static PacketPickBlock decode(FriendlyByteBuf buf) {
        return new PacketPickBlock(buf.m_130135_(), buf.readBoolean(), buf.readInt());
    }

    public static void handle(PacketPickBlock msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null || !holdsFinale(player) || !DreamFinaleConfig.isMidClickPickBlockEnabled(player)) return;
            ItemStack picked;
            // For example, entityId 12 takes this path and ignores pos and Ctrl, while -1 goes to
            // the block path.
            if (msg.entityId >= 0) {
                Entity target = player.m_9236_().m_6815_(msg.entityId);
                // An entity that is gone or is out of reach (with 1.5 added) leaves picked null,
                // and the final check then gives nothing.
                picked = target == null || !player.canReach(target, 1.5) ? null : target.m_142340_();
            } else {
                if (!player.canReach(msg.pos, 1.5)) return;
                BlockState state = player.m_9236_().m_8055_(msg.pos);
                // The miss case (BlockPos.ZERO, id -1) reads air there and gives nothing.
                if (state.m_60795_()) return;
                picked = state.m_60734_().m_7397_(player.m_9236_(), msg.pos, state);
                // The block entity is looked up only when Ctrl is held, and its data goes into
                // BlockEntityTag only if the pick gave a non-empty stack.
                BlockEntity be = msg.ctrlHeld ? player.m_9236_().m_7702_(msg.pos) : null;
                if (be != null && !picked.m_41619_()) picked.m_41784_().m_128365_("BlockEntityTag", be.m_187480_());
            }
            if (picked != null && !picked.m_41619_()) player.m_150109_().m_36054_(picked);
        });
        ctx.get().setPacketHandled(true);
    }

    /** The server's side of the client's check: the Finale in either hand. */
    static boolean holdsFinale(Player player) {
        return player.m_21205_().m_150930_(RegistryItem.DREAM_FINALE.get()) || player.m_21206_().m_150930_(RegistryItem.DREAM_FINALE.get());
    }
}
