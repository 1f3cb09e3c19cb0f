// Stand-in for Minecraft's LocalPlayer (stubs/): the client's player; its messages go to the HUD,
// and the sneak key's state goes to the server's player when it changes.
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

    /** LocalPlayerMixin: a double jump the host sets; aiStep toggles flight with it when flight is allowed. */
    public boolean jumpDoubleTapped;
    private boolean wasShiftKeyDown;

    /** aiStep: the sneak key (sent as the shift-key command when it changes), then the double jump. */
    public void m_8107_() {
        boolean shift = Minecraft.m_91087_().f_91066_.f_92090_.m_90857_();
        if (shift != wasShiftKeyDown) {
            wasShiftKeyDown = shift;
            m_20260_(shift);
            var server = net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer().m_6846_().m_11259_(m_20148_());
            if (server != null) server.m_20260_(shift);
        }
        // Only the client's flying flag flips; the game also sends the new abilities to the
        // server.
        if (jumpDoubleTapped && m_150110_().f_35936_) m_150110_().f_35935_ = !m_150110_().f_35935_;
        jumpDoubleTapped = false;
    }
}
