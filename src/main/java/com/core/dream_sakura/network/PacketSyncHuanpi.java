/*
 * Pushes one player's appearance from server to client: which skin to show, the skin model, and
 * the nickname and title shown with their name. The client finds that player's entry by UUID in
 * its connection's player list and rewrites it through applyTo; without a connection or such an
 * entry, the packet does nothing.
 */
package com.core.dream_sakura.network;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Supplier;

import com.core.dream_sakura.dream_sakura;
import com.core.dream_sakura.events.DreamFinaleEventHandler;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.mojang.authlib.properties.Property;
import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: a player's skin target (texture value and signature, else the local file
 * ./dream_sakura/skins/<target>.png; empty strings restore), model, nickname and title, applied to
 * the client's player info for that player.
 */
public class PacketSyncHuanpi {
    /**
     * Every field but slim crosses the wire as a string; the UUID travels in its text form and is
     * parsed on the client.
     */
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

    /**
     * The write order is fixed as uuid, target, texture value, signature, nickname, title, title
     * colour, slim; decode reads the same sequence.
     */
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
            ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
            PlayerInfo info = connection == null ? null : connection.m_104949_(UUID.fromString(msg.playerUuid));
            if (info != null) msg.applyTo(info);
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * The profile's textures take the synced ones and the skin is asked for again; without textures
     * the local skins/<target>.png is the skin, and with neither the player's own skin comes back.
     * Then the model, and the tab-list name with nickname and title.
     */
    private void applyTo(PlayerInfo info) {
        // Existing texture properties are removed first, so an empty textureValue really drops the
        // synced skin instead of keeping the last one.
        info.m_105312_().getProperties().removeAll("textures");
        // An empty signature is stored as null, which gives an unsigned property.
        if (!textureValue.isEmpty()) info.m_105312_().getProperties().put("textures", new Property("textures", textureValue, textureSignature.isEmpty() ? null : textureSignature));
        info.f_105300_.clear();
        info.f_105303_ = false;
        // For example, target "Alex" resolves to dream_sakura/skins/Alex.png under the game
        // directory; the file name keeps the target's case.
        Path local = FMLPaths.GAMEDIR.get().resolve("dream_sakura").resolve("skins").resolve(targetName + ".png");
        // The local file is used only when no texture value was sent, a target is named, and the
        // path is a regular file.
        if (textureValue.isEmpty() && !targetName.isEmpty() && Files.isRegularFile(local)) {
            try (InputStream in = Files.newInputStream(local)) {
                // Resource paths must be lowercase, so the texture id lowercases the target:
                // "Alex" becomes dream_sakura:skins/alex, and two targets that differ only in case
                // share one id.
                ResourceLocation skin = new ResourceLocation("dream_sakura", "skins/" + targetName.toLowerCase(Locale.ROOT));
                Minecraft.m_91087_().m_91097_().m_118495_(skin, new DynamicTexture(NativeImage.m_85058_(in)));
                info.f_105300_.put(MinecraftProfileTexture.Type.SKIN, skin);
                // The skin entry and the flag are set only after the image has loaded and been
                // registered; on an IOException both stay cleared and a warning is logged.
                info.f_105303_ = true;
            } catch (IOException e) {
                dream_sakura.LOGGER.warn("Cannot read the skin {}", local, e);
            }
        }
        // slim=false gives the default model.
        info.f_105304_ = slim ? "slim" : "default";
        // The shown name is rebuilt from the profile's own name each time, with the UUID,
        // nickname, title and colour passed to DreamFinaleEventHandler.decorate.
        info.m_105323_(DreamFinaleEventHandler.decorate(info.m_105312_().getId(), Component.m_237113_(info.m_105312_().getName()), nickname, title, titleColor));
    }
}
