package com.core.dream_sakura.network;

import com.core.dream_sakura.config.PlayerConfigData;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** C→S: the per-player Dream Finale settings as the settings screen left them (PlayerConfigData NBT). */
public record PacketDreamFinaleConfig(CompoundTag data) {
    public static void encode(PacketDreamFinaleConfig msg, FriendlyByteBuf buf) { buf.m_130079_(msg.data); }

    public static PacketDreamFinaleConfig decode(FriendlyByteBuf buf) { return new PacketDreamFinaleConfig(buf.m_130260_()); }

    public static void handle(PacketDreamFinaleConfig msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            PlayerConfigData config = PlayerConfigData.get(player);
            config.load(msg.data);
            config.save(player.getPersistentData());
        });
        ctx.get().setPacketHandled(true);
    }
}
