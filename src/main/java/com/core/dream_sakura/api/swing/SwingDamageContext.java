/*
 * Read-only inputs for a SwingDamageCalculator: attacker, target and stack, the active profile and
 * stage, the hit's index and whether a follow-up produced it.
 */
package com.core.dream_sakura.api.swing;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public record SwingDamageContext(ServerPlayer attacker,
                                 LivingEntity target,
                                 ItemStack stack,
                                 SwingAttackProfile profile,
                                 SwingStage stage,
                                 int hitIndex,
                                 boolean followUp) {
}
