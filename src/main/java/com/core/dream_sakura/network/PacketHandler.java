/*
 * Sets up one Forge SimpleChannel for the mod and registers every packet type on it with its
 * encoder, decoder, handler and direction, numbering them in call order. Other code sends through
 * three helpers: to the server, to one player, or to everyone tracking an entity plus the entity
 * itself. register must run on client and server with the same list in the same order, since the
 * numbers it hands out identify packet types on the wire.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.client.LightSpikeSpawnPacket;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's packet channel. Each packet class carries static encode/decode/handle methods and is
 * registered with the direction it travels.
 */
public class PacketHandler {
    /**
     * Both sides compare this string, so a change in any packet's wire layout calls for a new
     * value, so that sides built with different layouts refuse each other.
     */
    private static final String PROTOCOL_VERSION = "1";

    /**
     * The channel is named dream_sakura:main; the supplier gives this side's version, and the two
     * predicates accept a remote version only when it equals it.
     */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("dream_sakura", "main"),
            () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);

    /**
     * Next free discriminator: it starts at 0 and rises by one per registration, so
     * PacketTrashScroll gets 0, PacketTrashTake 1, and so on.
     */
    private static int id = 0;

    /**
     * Meant to be called once per side; a second call would carry on numbering from where the
     * first stopped.
     */
    public static void register() {
        // Reordering, inserting or removing a line here shifts the id of every packet after it,
        // which is harmless only when client and server both run the new list.
        INSTANCE.registerMessage(id++, PacketTrashScroll.class, PacketTrashScroll::encode, PacketTrashScroll::decode,
                PacketTrashScroll::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        INSTANCE.registerMessage(id++, PacketTrashTake.class, PacketTrashTake::encode, PacketTrashTake::decode,
                PacketTrashTake::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        INSTANCE.registerMessage(id++, PacketOpenTrashRequest.class, PacketOpenTrashRequest::encode, PacketOpenTrashRequest::decode,
                PacketOpenTrashRequest::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Registered fourth, so ParticleEffectSyncPacket gets id 3.
        INSTANCE.registerMessage(id++, ParticleEffectSyncPacket.class, ParticleEffectSyncPacket::encode, ParticleEffectSyncPacket::decode,
                ParticleEffectSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(id++, PacketSyncHuanpi.class, PacketSyncHuanpi::encode, PacketSyncHuanpi::decode,
                PacketSyncHuanpi::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(id++, HealthSyncPacket.class, HealthSyncPacket::encode, HealthSyncPacket::decode,
                HealthSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(id++, EntityDreamHealthSyncPacket.class, EntityDreamHealthSyncPacket::encode, EntityDreamHealthSyncPacket::decode,
                EntityDreamHealthSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(id++, LightSpikeSpawnPacket.class, LightSpikeSpawnPacket::encode, LightSpikeSpawnPacket::decode,
                LightSpikeSpawnPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(id++, PacketOpenWandBag.class, PacketOpenWandBag::encode, PacketOpenWandBag::decode,
                PacketOpenWandBag::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        INSTANCE.registerMessage(id++, PacketWandFocusSwap.class, PacketWandFocusSwap::encode, PacketWandFocusSwap::decode,
                PacketWandFocusSwap::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        INSTANCE.registerMessage(id++, PacketFocusContainerSwap.class, PacketFocusContainerSwap::encode, PacketFocusContainerSwap::decode,
                PacketFocusContainerSwap::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        INSTANCE.registerMessage(id++, PacketFocusContainerSync.class, PacketFocusContainerSync::encode, PacketFocusContainerSync::decode,
                PacketFocusContainerSync::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(id++, SwordFormTogglePacket.class, SwordFormTogglePacket::encode, SwordFormTogglePacket::decode,
                SwordFormTogglePacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        INSTANCE.registerMessage(id++, PacketPickBlock.class, PacketPickBlock::encode, PacketPickBlock::decode,
                PacketPickBlock::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        INSTANCE.registerMessage(id++, PacketCloneInventory.class, PacketCloneInventory::encode, PacketCloneInventory::decode,
                PacketCloneInventory::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // No direction is given because this packet travels both ways: the settings screen's
        // values to the server, and the stored settings to the client.
        INSTANCE.registerMessage(id++, PacketDreamFinaleConfig.class, PacketDreamFinaleConfig::encode, PacketDreamFinaleConfig::decode,
                PacketDreamFinaleConfig::handle, Optional.empty());
        INSTANCE.registerMessage(id++, LaserBeamSyncPacket.class, LaserBeamSyncPacket::encode, LaserBeamSyncPacket::decode,
                LaserBeamSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(id++, SlashEffectPacket.class, SlashEffectPacket::encode, SlashEffectPacket::decode,
                SlashEffectPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(id++, BlackHoleEffectPacket.class, BlackHoleEffectPacket::encode, BlackHoleEffectPacket::decode,
                BlackHoleEffectPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(id++, HuntFlyingStarEffectPacket.class, HuntFlyingStarEffectPacket::encode, HuntFlyingStarEffectPacket::decode,
                HuntFlyingStarEffectPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(id++, ShockwaveEffectPacket.class, ShockwaveEffectPacket::encode, ShockwaveEffectPacket::decode,
                ShockwaveEffectPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(id++, EntityEffectSyncPacket.class, EntityEffectSyncPacket::encode, EntityEffectSyncPacket::decode,
                EntityEffectSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(id++, BeamOverlayConfigPacket.class, BeamOverlayConfigPacket::encode, BeamOverlayConfigPacket::decode,
                BeamOverlayConfigPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(id++, DebugShapePacket.class, DebugShapePacket::encode, DebugShapePacket::decode,
                DebugShapePacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(id++, SwordFormAttackInputPacket.class, SwordFormAttackInputPacket::encode, SwordFormAttackInputPacket::decode,
                SwordFormAttackInputPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        INSTANCE.registerMessage(id++, SwordFormSwingEffectPacket.class, SwordFormSwingEffectPacket::encode, SwordFormSwingEffectPacket::decode,
                SwordFormSwingEffectPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(id++, SwordFormHitEffectPacket.class, SwordFormHitEffectPacket::encode, SwordFormHitEffectPacket::decode,
                SwordFormHitEffectPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(id++, SwordMarkEffectPacket.class, SwordMarkEffectPacket::encode, SwordMarkEffectPacket::decode,
                SwordMarkEffectPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // This is the 29th registration, so it takes id 28 and the ids run from 0 to 28.
        INSTANCE.registerMessage(id++, SwordFormImpactPacket.class, SwordFormImpactPacket::encode, SwordFormImpactPacket::decode,
                SwordFormImpactPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    /**
     * Sends from the client; the message's class must be registered above with PLAY_TO_SERVER or
     * with no direction.
     */
    public static void sendToServer(Object msg) {
        INSTANCE.sendToServer(msg);
    }

    /**
     * Delivers to the given player's connection alone; the supplier just returns that player.
     */
    public static void sendToPlayer(Object msg, ServerPlayer player) {
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }

    /**
     * TRACKING_ENTITY_AND_SELF also includes the entity itself when it is a player, so a player
     * gets packets about themselves without a separate send.
     */
    public static void sendToClientsTrackingEntity(Object msg, Entity entity) {
        INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity), msg);
    }
}
