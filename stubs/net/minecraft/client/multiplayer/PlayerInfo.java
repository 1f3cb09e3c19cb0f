// Stand-in for Minecraft's PlayerInfo (stubs/): the client's record of a listed player: their
// profile (a copy of the server's), the skin textures and model, and the tab-list name. Nothing is
// fetched or drawn; it keeps what it is given.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import java.util.EnumMap;
import java.util.Map;

public class PlayerInfo {
    private final GameProfile profile;
    /** textureLocations / pendingTextures (the profile's textures were asked for) / skinModel */
    public final Map<MinecraftProfileTexture.Type, ResourceLocation> f_105300_ = new EnumMap<>(MinecraftProfileTexture.Type.class);
    public boolean f_105303_;
    public String f_105304_;
    private Component tabListDisplayName;

    public PlayerInfo(GameProfile profile) { this.profile = profile; }

    /** getProfile */
    public GameProfile m_105312_() { return profile; }
    /** setTabListDisplayName / getTabListDisplayName */
    public void m_105323_(Component name) { tabListDisplayName = name; }
    public Component m_105342_() { return tabListDisplayName; }
}
