package com.core.dream_sakura.compat.goety;

import net.minecraft.world.item.ItemStack;

/** A focus in the held wand's bag, at bag slot {@code slot}. */
public record WandFocusEntry(ItemStack focus, int slot) {}
