/*
 * Per-hit hook that receives attacker, target, stack, stage and damage and returns a boolean for
 * its caller.
 */
package com.core.dream_sakura.api.swing;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface SwingHitCallback {
    boolean hit(ServerPlayer attacker, LivingEntity target, ItemStack stack, SwingStage stage, float damage);
}
