// Stand-in for Goety's ItemStackRadialMenuItem (stubs/): a radial-menu entry showing a stack from
// an inventory slot (altText when it is empty).
package com.Polarice3.Goety.client.gui.radial;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class ItemStackRadialMenuItem extends RadialMenuItem {
    private final int slot;
    private final ItemStack stack;
    private final Component altText;

    public ItemStackRadialMenuItem(GenericRadialMenu owner, int slot, ItemStack stack, Component altText) {
        super(owner);
        this.slot = slot;
        this.stack = stack;
        this.altText = altText;
    }

    public int getSlot() { return slot; }

    public ItemStack getStack() { return stack; }

    public Component getAltText() { return altText; }
}
