// Stand-in for Explorer's Compass' PlayerUtils (stubs/): only operators (permission level 2) may
// teleport to a found structure.
package com.chaosthedude.explorerscompass.util;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class PlayerUtils {
    public static boolean canTeleport(MinecraftServer server, Player player) {
        return player.m_20203_().m_6761_(2);
    }
}
