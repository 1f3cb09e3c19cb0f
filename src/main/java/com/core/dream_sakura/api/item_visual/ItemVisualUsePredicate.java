/*
 * Decides whether a profile applies to a stack shown in a given display context.
 */
package com.core.dream_sakura.api.item_visual;

import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface ItemVisualUsePredicate {
    boolean test(ItemStack stack, ItemDisplayContext context);
}
