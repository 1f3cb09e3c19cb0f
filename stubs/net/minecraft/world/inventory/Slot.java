// Stand-in for Minecraft's Slot (stubs/): one slot of a container shown in a menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    /** container / index in the menu / x / y */
    public final Container f_40218_;
    public int f_40219_;
    public final int f_40220_;
    public final int f_40221_;
    private final int slot;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    /** getContainerSlot */
    public int m_150661_() { return slot; }
    /** getItem / hasItem / set / setChanged */
    public ItemStack m_7993_() { return f_40218_.m_8020_(slot); }
    public boolean m_6657_() { return !m_7993_().m_41619_(); }
    public void m_5852_(ItemStack stack) { f_40218_.m_6836_(slot, stack); m_6654_(); }
    public void m_6654_() { f_40218_.m_6596_(); }
    /** mayPlace */
    public boolean m_5857_(ItemStack stack) { return true; }
    /** onTake */
    public void m_142406_(Player player, ItemStack stack) { m_6654_(); }

    /** remove: takes up to amount from the slot. */
    public ItemStack m_6201_(int amount) {
        ItemStack in = m_7993_();
        if (in.m_41619_() || amount <= 0) return ItemStack.f_41583_;
        ItemStack out = in.m_41777_();
        out.m_41764_(Math.min(amount, in.m_41613_()));
        ItemStack rest = in.m_41777_();
        rest.m_41764_(in.m_41613_() - out.m_41613_());
        m_5852_(rest.m_41613_() > 0 ? rest : ItemStack.f_41583_);
        return out;
    }
}
