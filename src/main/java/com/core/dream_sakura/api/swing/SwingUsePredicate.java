/*
 * Functional check of whether a server player may use an item stack; any lambda or method
 * reference matching canUse fits.
 */
package com.core.dream_sakura.api.swing;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface SwingUsePredicate {
    boolean canUse(ServerPlayer player, ItemStack stack);
}
