// Stand-in for Minecraft's SoundEvents (stubs/): the vanilla sounds the mod names.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    /** PLAYER_ATTACK_SWEEP */
    public static final SoundEvent f_12313_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "entity.player.attack.sweep"));
}
