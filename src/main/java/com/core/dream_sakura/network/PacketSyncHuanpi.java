package com.core.dream_sakura.network;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: a player's skin target (texture value and signature, else the local file
 * ./dream_sakura/skins/<target>.png; empty strings restore), model, nickname and title. The client
 * keeps the latest one per player in {@link #CLIENT}.
 */
public class PacketSyncHuanpi {
    /** Client side: the identity last synced for each player. */
    public static final Map<UUID, PacketSyncHuanpi> CLIENT = new ConcurrentHashMap<>();
    /** Client side: where each swapped player's skin comes from (the texture URL or the local file). */
    public static final Map<UUID, String> SKINS = new ConcurrentHashMap<>();

    public final String playerUuid;
    public final String targetName;
    public final String textureValue;
    public final String textureSignature;
    public final String nickname;
    public final String title;
    public final String titleColor;
    public final boolean slim;

    public PacketSyncHuanpi(String playerUuid, String targetName, String textureValue, String textureSignature,
                            String nickname, String title, String titleColor, boolean slim) {
        this.playerUuid = playerUuid;
        this.targetName = targetName;
        this.textureValue = textureValue;
        this.textureSignature = textureSignature;
        this.nickname = nickname;
        this.title = title;
        this.titleColor = titleColor;
        this.slim = slim;
    }

    public static void encode(PacketSyncHuanpi msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.playerUuid);
        buf.m_130070_(msg.targetName);
        buf.m_130070_(msg.textureValue);
        buf.m_130070_(msg.textureSignature);
        buf.m_130070_(msg.nickname);
        buf.m_130070_(msg.title);
        buf.m_130070_(msg.titleColor);
        buf.writeBoolean(msg.slim);
    }

    public static PacketSyncHuanpi decode(FriendlyByteBuf buf) {
        return new PacketSyncHuanpi(buf.m_130277_(), buf.m_130277_(), buf.m_130277_(), buf.m_130277_(),
                buf.m_130277_(), buf.m_130277_(), buf.m_130277_(), buf.readBoolean());
    }

    public static void handle(PacketSyncHuanpi msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            UUID id = UUID.fromString(msg.playerUuid);
            CLIENT.put(id, msg);
            String skin = msg.skinSource();
            if (skin == null) SKINS.remove(id); else SKINS.put(id, skin);
        });
        ctx.get().setPacketHandled(true);
    }

    /** The skin shown for the player: the synced target, or "" for the player's own skin. */
    public boolean hasSkin() {
        return !textureValue.isEmpty() || !targetName.isEmpty();
    }

    /** The profile's skin URL, else the local skins/<target>.png when it exists; null restores. */
    private String skinSource() {
        if (!textureValue.isEmpty()) {
            JsonObject textures = JsonParser.parseString(new String(Base64.getDecoder().decode(textureValue), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("textures");
            if (textures != null && textures.has("SKIN")) return textures.getAsJsonObject("SKIN").get("url").getAsString();
        }
        Path local = FMLPaths.GAMEDIR.get().resolve("dream_sakura").resolve("skins").resolve(targetName + ".png");
        return !targetName.isEmpty() && Files.isRegularFile(local) ? local.toString() : null;
    }
}
