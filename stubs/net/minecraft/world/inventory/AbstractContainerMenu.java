// Stand-in for Minecraft's AbstractContainerMenu (stubs/): the slots and data of an open menu; on the
// server, the slot changes it broadcasts to the client.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractContainerMenu {
    /** slots / containerId */
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    public final int f_38840_;
    private final MenuType<?> menuType;
    private final List<ContainerData> data = new ArrayList<>();

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    /** getType */
    public MenuType<?> m_6772_() { return menuType; }

    /** addSlot */
    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    /** addDataSlots */
    protected void m_38884_(ContainerData d) { data.add(d); }

    /** getSlot */
    public Slot m_38853_(int index) { return f_38839_.get(index); }

    /** The server's sender of a slot's new stack to the client (ContainerSynchronizer's sendSlotChange); none on the client. */
    public interface Synchronizer { void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack); }
    public Synchronizer synchronizer;
    private final List<ItemStack> remoteSlots = new ArrayList<>();

    /** broadcastChanges: a copy of each slot's stack that differs from the one last sent goes to the synchronizer. */
    public void m_38946_() {
        if (synchronizer == null) return;
        // Only slots are sent here, whereas the game's broadcastChanges also sends the carried
        // stack and the data slots.
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack now = f_38839_.get(i).m_7993_();
            if (i < remoteSlots.size() && ItemStack.m_41728_(remoteSlots.get(i), now)) continue;
            if (i < remoteSlots.size()) remoteSlots.set(i, now.m_41777_()); else remoteSlots.add(now.m_41777_());
            synchronizer.sendSlotChange(this, i, now.m_41777_());
        }
    }

    /** quickMoveStack / stillValid */
    public abstract ItemStack m_7648_(Player player, int index);
    public abstract boolean m_6875_(Player player);

    private ItemStack carried = ItemStack.f_41583_;

    /** getCarried / setCarried */
    public ItemStack m_142621_() { return carried; }
    public void m_142503_(ItemStack stack) { carried = stack; }

    /**
     * clicked: PICKUP (button 0 all, 1 half, at most a full stack) with nothing carried takes from
     * the slot into the carried stack; QUICK_MOVE shift-clicks; SWAP (a number key) moves the
     * slot's whole stack into that empty inventory slot. Other clicks do nothing here.
     */
    public void m_150399_(int index, int button, ClickType type, Player player) {
        if (index < 0 || index >= f_38839_.size()) return;
        Slot slot = f_38839_.get(index);
        if (type == ClickType.QUICK_MOVE) {
            m_7648_(player, index);
        } else if (type == ClickType.PICKUP && carried.m_41619_()) {
            ItemStack in = slot.m_7993_();
            if (in.m_41619_()) return;
            int count = Math.min(button == 0 ? in.m_41613_() : (in.m_41613_() + 1) / 2, in.m_41741_());
            ItemStack taken = slot.m_6201_(count);
            if (taken.m_41619_()) return;
            carried = taken;
            slot.m_142406_(player, taken);
        } else if (type == ClickType.SWAP && player.m_150109_().m_8020_(button).m_41619_() && !slot.m_7993_().m_41619_()) {
            ItemStack in = slot.m_7993_();
            player.m_150109_().m_6836_(button, in);
            slot.m_5852_(ItemStack.f_41583_);
            slot.m_142406_(player, in);
        }
    }
}
