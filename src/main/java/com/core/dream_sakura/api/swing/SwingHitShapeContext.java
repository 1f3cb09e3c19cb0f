package com.core.dream_sakura.api.swing;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Inputs for a hit-shape test: attacker, target and stage, plus an origin and three direction
 * vectors (forward, right, up).
 */
public record SwingHitShapeContext(ServerPlayer attacker,
                                   LivingEntity target,
                                   SwingStage stage,
                                   Vec3 origin,
                                   Vec3 forward,
                                   Vec3 right,
                                   Vec3 up) {
}
