// Stand-in for Goety's TotemFinder (stubs/): whether the wand circle may open (a wand held and a
// focus carried).
package com.Polarice3.Goety.utils;

import net.minecraft.world.entity.player.Player;

public class TotemFinder {
    public static boolean canOpenWandCircle(Player player) {
        return !WandUtil.findWand(player).m_41619_() && WandUtil.hasFocusInInv(player);
    }
}
