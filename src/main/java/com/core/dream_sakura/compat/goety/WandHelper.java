/*
 * Stores the bag as a compound under the wand's tag, holding a slot count and the serialized item
 * handler.
 */
package com.core.dream_sakura.compat.goety;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

/**
 * The focus bag built into a Goety wand, kept in the wand's tag. Slot 0 is reserved; foci go in
 * slots 1 and up.
 */
public class WandHelper {
    private static final String BAG = "DreamSakuraWandBag";
    private static final String SLOTS = "Slots";
    private static final String ITEMS = "Items";

    public static boolean hasBag(ItemStack wand) {
        CompoundTag tag = wand.m_41783_();
        return tag != null && tag.m_128425_(BAG, 10);
    }

    public static int getBagSlots(ItemStack wand) {
        return hasBag(wand) ? wand.m_41783_().m_128469_(BAG).m_128451_(SLOTS) : 0;
    }

    public static void markHasBag(ItemStack wand, int slots) {
        // getCompound returns a detached empty tag when the key is missing, so the put below is
        // what stores it.
        CompoundTag bag = wand.m_41784_().m_128469_(BAG);
        bag.m_128405_(SLOTS, slots);
        wand.m_41784_().m_128365_(BAG, bag);
    }

    public static IItemHandler getBagHandler(ItemStack wand) {
        // A wand without a bag gets a handler with no slots.
        ItemStackHandler handler = new ItemStackHandler(getBagSlots(wand));
        if (hasBag(wand)) {
            CompoundTag bag = wand.m_41783_().m_128469_(BAG);
            if (bag.m_128425_(ITEMS, 10)) handler.deserializeNBT(bag.m_128469_(ITEMS));
        }
        return handler;
    }

    public static void save(ItemStack wand, ItemStackHandler handler) {
        // Must come first: it stores the bag compound, so the one fetched next is the live tag and
        // the items stick.
        markHasBag(wand, handler.getSlots());
        wand.m_41784_().m_128469_(BAG).m_128365_(ITEMS, handler.serializeNBT());
    }
}
