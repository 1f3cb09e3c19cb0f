/*
 * Immutable record of one delivered hit: the participants, stack, profile and stage, the damage
 * amount, the hit index and the follow-up flag.
 */
package com.core.dream_sakura.api.swing;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public record SwingHitEventContext(ServerPlayer attacker,
                                   LivingEntity target,
                                   ItemStack stack,
                                   SwingAttackProfile profile,
                                   SwingStage stage,
                                   float damage,
                                   int hitIndex,
                                   boolean followUp) {
}
