/*
 * Describes how a swing sound plays: the sound id, the sound source, the volume, a pitch range and
 * whether its range is unlimited. Every factory and with method rebuilds through the compact
 * constructor, so its rules hold for every instance; of starts from DEFAULT and swaps only the id.
 */
package com.core.dream_sakura.api.swing;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public record SwingSound(
        boolean enabled,
        ResourceLocation soundId,
        SoundSource source,
        float volume,
        float pitchMin,
        float pitchMax,
        boolean unlimitedRange
) {
    public static final ResourceLocation DEFAULT_SOUND_ID = ResourceLocation.fromNamespaceAndPath(
            "minecraft",
            "entity.player.attack.sweep"
    );
    public static final SwingSound DEFAULT = new SwingSound(
            true,
            DEFAULT_SOUND_ID,
            SoundSource.PLAYERS,
            1.0F,
            0.95F,
            1.05F,
            false
    );
    public static final SwingSound DISABLED = new SwingSound(
            false,
            DEFAULT_SOUND_ID,
            SoundSource.PLAYERS,
            0.0F,
            1.0F,
            1.0F,
            false
    );

    /**
     * A null soundId throws, a null source becomes PLAYERS and a negative volume becomes zero. The
     * pitch bounds are put in order and floored at 0.01, so (1.2, 0.8) gives 0.8 to 1.2 and (-1,
     * 0.5) gives 0.01 to 0.5. A volume of zero forces enabled off.
     */
    public SwingSound {
        soundId = Objects.requireNonNull(soundId, "soundId");
        source = source == null ? SoundSource.PLAYERS : source;
        volume = Math.max(0.0F, volume);
        float minPitch = Math.max(0.01F, Math.min(pitchMin, pitchMax));
        float maxPitch = Math.max(0.01F, Math.max(pitchMin, pitchMax));
        pitchMin = minPitch;
        pitchMax = maxPitch;
        enabled = enabled && volume > 0.0F;
    }

    public static SwingSound of(ResourceLocation soundId) {
        return DEFAULT.withSound(soundId);
    }

    public static SwingSound unlimited(ResourceLocation soundId, float volume, float pitchMin, float pitchMax) {
        return new SwingSound(true, soundId, SoundSource.PLAYERS, volume, pitchMin, pitchMax, true);
    }

    public static SwingSound local(ResourceLocation soundId, float volume, float pitchMin, float pitchMax) {
        return new SwingSound(true, soundId, SoundSource.PLAYERS, volume, pitchMin, pitchMax, false);
    }

    public SwingSound withSound(ResourceLocation soundId) {
        return new SwingSound(enabled, Objects.requireNonNull(soundId, "soundId"), source, volume, pitchMin, pitchMax, unlimitedRange);
    }

    public SwingSound withSource(SoundSource source) {
        return new SwingSound(enabled, soundId, source, volume, pitchMin, pitchMax, unlimitedRange);
    }

    /**
     * Keeps the current enabled flag, so after a zero volume has switched the sound off, raising
     * the volume leaves it off until withEnabled(true) is called.
     */
    public SwingSound withVolume(float volume) {
        return new SwingSound(enabled, soundId, source, volume, pitchMin, pitchMax, unlimitedRange);
    }

    public SwingSound withPitch(float pitchMin, float pitchMax) {
        return new SwingSound(enabled, soundId, source, volume, pitchMin, pitchMax, unlimitedRange);
    }

    public SwingSound withUnlimitedRange(boolean unlimitedRange) {
        return new SwingSound(enabled, soundId, source, volume, pitchMin, pitchMax, unlimitedRange);
    }

    /**
     * Enabling does nothing while volume is zero, so DISABLED.withEnabled(true) is still disabled.
     */
    public SwingSound withEnabled(boolean enabled) {
        return new SwingSound(enabled, soundId, source, volume, pitchMin, pitchMax, unlimitedRange);
    }
}
