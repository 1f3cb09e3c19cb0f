/*
 * Lets a model supply the visual profile to use for a stack in a given display context.
 */
package com.core.dream_sakura.api.item_visual;

import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public interface ItemVisualModel {
    ItemVisualProfile dreamsakura$itemVisualProfile(ItemStack stack, ItemDisplayContext context);
}
