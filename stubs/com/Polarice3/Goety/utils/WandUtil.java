// Stand-in for Goety's WandUtil (stubs/): the wand a player holds and whether they carry a focus.
package com.Polarice3.Goety.utils;

import com.Polarice3.Goety.api.items.magic.IFocus;
import com.Polarice3.Goety.api.items.magic.IWand;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class WandUtil {
    /** The wand in the main hand, else in the off hand, else the empty stack. */
    public static ItemStack findWand(Player player) {
        if (player.m_21205_().m_41720_() instanceof IWand) return player.m_21205_();
        ItemStack off = player.m_21120_(InteractionHand.OFF_HAND);
        if (off.m_41720_() instanceof IWand) return off;
        return ItemStack.f_41583_;
    }

    public static boolean hasFocusInInv(Player player) {
        return player.m_150109_().f_35974_.stream().anyMatch(s -> s.m_41720_() instanceof IFocus);
    }
}
