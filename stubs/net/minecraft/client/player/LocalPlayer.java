// Stand-in for Minecraft's LocalPlayer (stubs/): the client's player; its messages go to the HUD.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, GameProfile profile) { super(level, profile); }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        if (actionBar) Minecraft.m_91087_().f_91065_.m_93063_(message, false);
        else Minecraft.m_91087_().f_91065_.addChat(message);
    }

    @Override public void m_213846_(Component message) { Minecraft.m_91087_().f_91065_.addChat(message); }

    /** LocalPlayerMixin (G5-J17): a double jump the host sets; aiStep toggles flight with it when flight is allowed. */
    public boolean jumpDoubleTapped;
    /** aiStep */
    public void m_8107_() {
        if (jumpDoubleTapped && m_150110_().f_35936_) m_150110_().f_35935_ = !m_150110_().f_35935_;
        jumpDoubleTapped = false;
    }
}
