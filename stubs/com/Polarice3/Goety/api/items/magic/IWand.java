// Stand-in for Goety's IWand (stubs/): marks an item as a wand that casts with a focus; the focus
// it holds is kept in its tag under "Focus".
package com.Polarice3.Goety.api.items.magic;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public interface IWand {
    static ItemStack getFocus(ItemStack wand) {
        CompoundTag tag = wand.m_41783_();
        return tag != null && tag.m_128441_("Focus") ? ItemStack.m_41712_(tag.m_128469_("Focus")) : ItemStack.f_41583_;
    }

    static void setFocus(ItemStack wand, ItemStack focus) {
        if (focus.m_41619_()) wand.m_41784_().m_128473_("Focus");
        else wand.m_41784_().m_128365_("Focus", focus.m_41739_(new CompoundTag()));
    }
}
