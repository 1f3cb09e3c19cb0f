/*
 * Gives, for one stack, its set of immunities as DamageType values.
 */
package com.core.dream_sakura.listener;

import com.core.dream_sakura.enums.DamageType;

import java.util.Set;

import net.minecraft.world.item.ItemStack;

public interface IDamageImmunity {
    Set<DamageType> getImmunities(ItemStack stack);
}
