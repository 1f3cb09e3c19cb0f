// Stand-in for Minecraft's SoundEvents (stubs/): the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    /**
     * These ids are the field names, not the game's sound ids.
     */
    public static final SoundEvent f_12444_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12444_"));
    public static final SoundEvent f_12524_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12524_"));
    /** BEACON_AMBIENT */
    public static final SoundEvent f_11736_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "block.beacon.ambient"));
    /** PLAYER_ATTACK_SWEEP */
    public static final SoundEvent f_12313_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "entity.player.attack.sweep"));
}
