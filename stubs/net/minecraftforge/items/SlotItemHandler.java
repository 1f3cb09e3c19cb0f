// Stand-in for Forge's SlotItemHandler (stubs/): a menu slot backed by an IItemHandler.
package net.minecraftforge.items;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.inventory.Slot;

public class SlotItemHandler extends Slot {
    private final IItemHandler handler;
    private final int index;

    public SlotItemHandler(IItemHandler handler, int index, int x, int y) {
        super(new Container() {
            @Override public int m_6643_() { return 0; }
            @Override public ItemStack m_8020_(int slot) { return ItemStack.f_41583_; }
            @Override public void m_6836_(int slot, ItemStack stack) {}
        }, index, x, y);
        this.handler = handler;
        this.index = index;
    }

    public IItemHandler getItemHandler() { return handler; }

    @Override public ItemStack m_7993_() { return handler.getStackInSlot(index); }
    @Override public boolean m_5857_(ItemStack stack) { return !stack.m_41619_() && handler.isItemValid(index, stack); }
    @Override public void m_5852_(ItemStack stack) {
        // Handlers other than ItemStackHandler drop the stack here; Forge casts to
        // IItemHandlerModifiable and fails on handlers that are not.
        if (handler instanceof ItemStackHandler h) h.setStackInSlot(index, stack);
        m_6654_();
    }

    @Override public ItemStack m_6201_(int amount) { return handler.extractItem(index, amount, false); }
}
