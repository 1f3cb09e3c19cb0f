package com.core.dream_sakura.network;

import com.core.dream_sakura.client.gui.DreamFinaleConfigScreen;
import com.core.dream_sakura.config.PlayerConfigData;
import com.core.dream_sakura.power.DreamSakuraHealthManager;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;

/**
 * The per-player Dream Finale settings (PlayerConfigData NBT, as saved): C→S as the settings screen
 * left them, stored in the player's data; S→C at login, so the client's copy matches.
 */
public record PacketDreamFinaleConfig(CompoundTag data) {
    public static void encode(PacketDreamFinaleConfig msg, FriendlyByteBuf buf) { buf.m_130079_(msg.data); }

    public static PacketDreamFinaleConfig decode(FriendlyByteBuf buf) { return new PacketDreamFinaleConfig(buf.m_130260_()); }

    public static void handle(PacketDreamFinaleConfig msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // No sender means this arrived on the client, since the packet is registered for both
            // directions. The screen takes the data instead.
            if (player == null) {
                DreamFinaleConfigScreen.receive(msg.data);
                return;
            }
            PlayerConfigData config = PlayerConfigData.get(player);
            // Load first, then save into persistent data, so the stored copy matches the live
            // settings.
            config.load(msg.data);
            config.save(player.getPersistentData());
            // The halo setting travels with the dream-health layer, so trackers get it again.
            DreamSakuraHealthManager.resendDreamHealthLayerState(player);
        });
        ctx.get().setPacketHandled(true);
    }

    /** The player's settings as they stand. */
    public static PacketDreamFinaleConfig of(Player player) {
        // A new tag is built on each call, so later setting changes don't alter a packet already
        // built.
        CompoundTag data = new CompoundTag();
        PlayerConfigData.get(player).save(data);
        return new PacketDreamFinaleConfig(data);
    }
}
