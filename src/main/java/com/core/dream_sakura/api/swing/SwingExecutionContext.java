/*
 * Data for execution callbacks: the player, stack, profile and stage, the combo index, and whether
 * the run is a follow-up.
 */
package com.core.dream_sakura.api.swing;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public record SwingExecutionContext(ServerPlayer player,
                                    ItemStack stack,
                                    SwingAttackProfile profile,
                                    SwingStage stage,
                                    int comboIndex,
                                    boolean followUp) {
}
