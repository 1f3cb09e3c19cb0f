package com.core.dream_sakura.inventory;

import com.core.dream_sakura.compat.goety.WandHelper;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

/**
 * The focus bag of the wand in the player's main hand, with the player inventory below it. Slot 0
 * of the bag is reserved, so the menu shows bag slots 1 and up; every change is written back to
 * the wand.
 */
public class WandBagMenu extends AbstractContainerMenu {
    private final ItemStack wand;
    private final ItemStackHandler bag;
    private final int bagSlots;

    public WandBagMenu(int id, Inventory inv) {
        super(ModMenuTypes.WAND_BAG.get(), id);
        this.wand = inv.m_36056_();
        // A handler that is not an ItemStackHandler gives an empty bag with no slots.
        this.bag = WandHelper.getBagHandler(wand) instanceof ItemStackHandler h ? h : new ItemStackHandler(0);
        // Bag slot 0 is reserved, so a 10-slot bag shows 9 menu slots. The max keeps a 0-slot bag
        // at 0.
        this.bagSlots = Math.max(0, bag.getSlots() - 1);
        for (int i = 0; i < bagSlots; i++) {
            // Menu slot i maps to bag slot i + 1, laid out 9 per row, 18 pixels apart.
            m_38897_(new SlotItemHandler(bag, i + 1, 8 + (i % 9) * 18, 18 + (i / 9) * 18) {
                // Each change to this slot saves the whole bag back to the wand.
                @Override public void m_6654_() { WandHelper.save(wand, bag); }
            });
        }
        // Rows round up: 10 bag slots give (9 + 8) / 9 = 1 row, 11 give 2 rows, so invY = 18 + 36
        // + 14 = 68.
        int invY = 18 + ((bagSlots + 8) / 9) * 18 + 14;
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++)
                m_38897_(new Slot(inv, c + r * 9 + 9, 8 + c * 18, invY + r * 18));
        for (int c = 0; c < 9; c++)
            m_38897_(new Slot(inv, c, 8 + c * 18, invY + 58));
    }

    public static WandBagMenu createClientSide(int id, Inventory inv, FriendlyByteBuf buf) {
        return new WandBagMenu(id, inv);
    }

    /** Moves a stack between the bag and the inventory, as far as it fits. */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_().m_41777_();
        // Menu indices below bagSlots are bag slots; the rest are the player's inventory.
        if (index < bagSlots) {
            if (player.m_150109_().m_36054_(stack)) slot.m_5852_(stack.m_41619_() ? ItemStack.f_41583_ : stack);
        } else {
            // Starts at bag slot 1 to skip the reserved slot. bagSlots is also the last bag index.
            for (int i = 1; i <= bagSlots && !stack.m_41619_(); i++) stack = bag.insertItem(i, stack, false);
            slot.m_5852_(stack.m_41619_() ? ItemStack.f_41583_ : stack);
            WandHelper.save(wand, bag);
        }
        // Returning empty ends the shift-click loop after a single move.
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Compares by identity, so the menu stays valid only while this exact stack is the one
        // selected.
        return player.m_150109_().m_36056_() == wand;
    }
}
