/*
 * Carries an entity's network id, a particle effect id and a start/stop flag from the server to
 * every client tracking that entity. sendStart and sendStop build the packet from a live entity.
 * encode and decode write and read the fields in one fixed order. handle runs on the receiving
 * thread's work queue, resolves the id in the client level, and starts or stops the effect through
 * EntityParticleEffectAPI.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.api.particle.EntityParticleEffectAPI;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.NetworkEvent;

/**
 * 同步实体粒子状态（发射器开启/关闭）到所有跟踪客户端
 */
public class ParticleEffectSyncPacket {
    /**
     * Network id taken from m_19879_ on the server; it is resolved again on the client, so a stale
     * id finds nothing.
     */
    private final int entityId;
    private final ResourceLocation effectId;
    private final boolean start;

    public ParticleEffectSyncPacket(int entityId, ResourceLocation effectId, boolean start) {
        this.entityId = entityId;
        this.effectId = effectId;
        this.start = start;
    }

    public static void encode(ParticleEffectSyncPacket packet, FriendlyByteBuf buf) {
        // The write order is int, location, boolean, and decode reads the same order; change both
        // together.
        buf.writeInt(packet.entityId);
        buf.m_130085_(packet.effectId);
        buf.writeBoolean(packet.start);
    }

    public static ParticleEffectSyncPacket decode(FriendlyByteBuf buf) {
        return new ParticleEffectSyncPacket(
                buf.readInt(),
                buf.m_130281_(),
                buf.readBoolean()
        );
    }

    public static void handle(ParticleEffectSyncPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // If the packet arrives on the server side, the work does nothing.
            if (!ctx.get().getDirection().getReceptionSide().isClient()) return;

            ClientLevel level = Minecraft.m_91087_().f_91073_;
            // The level is null when the client is not in a world, for example on the title
            // screen.
            if (level == null) return;

            Entity entity = level.m_6815_(packet.entityId);
            // Unknown ids and entities that are not living are dropped silently.
            if (entity instanceof LivingEntity livingEntity) {
                if (packet.start) {
                    EntityParticleEffectAPI.start(livingEntity, packet.effectId);
                } else {
                    EntityParticleEffectAPI.stop(livingEntity, packet.effectId);
                }
            }
        });
        // The packet is marked handled at once, before the queued work runs.
        ctx.get().setPacketHandled(true);
    }

    /**
     * 服务端调用：向所有跟踪该实体的客户端发送粒子开启包
     */
    public static void sendStart(LivingEntity entity, ResourceLocation effectId) {
        PacketHandler.sendToClientsTrackingEntity(
                new ParticleEffectSyncPacket(entity.m_19879_(), effectId, true),
                entity
        );
    }

    /**
     * 服务端调用：向所有跟踪该实体的客户端发送粒子停止包
     */
    public static void sendStop(LivingEntity entity, ResourceLocation effectId) {
        PacketHandler.sendToClientsTrackingEntity(
                new ParticleEffectSyncPacket(entity.m_19879_(), effectId, false),
                entity
        );
    }
}
