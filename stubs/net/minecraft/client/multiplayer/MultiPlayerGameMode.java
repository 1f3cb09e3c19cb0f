// Stand-in for Minecraft's MultiPlayerGameMode (stubs/): a container click runs on the client's
// menu and, as the game's click packet does, on the server player's open menu of the same id.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MultiPlayerGameMode {
    /** handleInventoryMouseClick */
    public void m_171799_(int containerId, int slotId, int button, ClickType type, Player player) {
        if (player.f_36096_.f_38840_ != containerId) return;
        player.f_36096_.m_150399_(slotId, button, type, player);
        ServerPlayer sp = ServerLifecycleHooks.getCurrentServer().m_6846_().m_11259_(player.m_20148_());
        if (sp != null && sp.f_36096_.f_38840_ == containerId) sp.f_36096_.m_150399_(slotId, button, type, sp);
    }
}
