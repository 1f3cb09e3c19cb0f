package com.core.dream_sakura.compat.goety;

import net.minecraft.world.item.ItemStack;

import javax.annotation.Nullable;

/**
 * A focus held in a focus container: slot {@code subSlot} of the container at inventory slot
 * {@code containerSlot}, or of the curio {@code curioId} (its slot index in {@code containerSlot}).
 */
public record FocusEntry(ItemStack focus, int containerSlot, Source source, @Nullable String curioId, int subSlot) {
    /**
     * With CURIO, curioId is set and containerSlot holds the curio slot index. INVENTORY entries
     * carry a null curioId.
     */
    public enum Source { INVENTORY, CURIO }
}
