/*
 * Impact hook that gets attacker, target, stack, stage and damage for each impact and returns
 * nothing.
 */
package com.core.dream_sakura.api.swing;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface SwingImpactCallback {
    void impact(ServerPlayer attacker, LivingEntity target, ItemStack stack, SwingStage stage, float damage);
}
