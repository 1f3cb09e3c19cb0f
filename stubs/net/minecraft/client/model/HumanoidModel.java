// Stand-in for Minecraft's HumanoidModel (stubs/): the player-shaped model; no parts are kept.
package net.minecraft.client.model;

import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {}
