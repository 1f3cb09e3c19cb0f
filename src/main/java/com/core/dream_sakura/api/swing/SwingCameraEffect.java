/*
 * Immutable camera settings for one swing: shake, hit-stop, a view offset and FOV scaling, plus
 * flags for when and in which views they apply. The compact constructor normalizes every instance,
 * so values from impact and from the copy methods all pass through the same bounds. Each copy
 * method rebuilds the record, which also reruns the enabled check.
 */
package com.core.dream_sakura.api.swing;

import net.minecraft.util.Mth;

public record SwingCameraEffect(boolean enabled, boolean triggerOnImpact, boolean localOwnerOnly,
                                boolean firstPerson, boolean thirdPerson, int durationTicks, int hitStopTicks,
                                float shakeAmplitude, float shakeFrequency,
                                float offsetForward, float offsetUp, float offsetSide,
                                float fovMultiplier) {
    /**
     * Inert preset: enabled is false and both durations are zero, so it would be switched off even
     * if the flag were true.
     */
    public static final SwingCameraEffect DISABLED = new SwingCameraEffect(false, true, true, true, true, 0, 0, 0F, 1F, 0F, 0F, 0F, 1F);

    public SwingCameraEffect {
        durationTicks = Math.max(0, durationTicks);
        hitStopTicks = Math.max(0, hitStopTicks);
        shakeAmplitude = Math.max(0F, shakeAmplitude);
        // Frequency is floored at 0.01 rather than 0, so a shake can never have zero or negative
        // frequency; for example, 0F becomes 0.01F.
        shakeFrequency = Math.max(0.01F, shakeFrequency);
        fovMultiplier = Mth.m_14036_(fovMultiplier, 0.1F, 3F);
        // With no duration and no hit-stop there is nothing to play, so enabled is forced off; for
        // example, impact(0, 0, 2F, 1F) yields enabled false.
        enabled = enabled && (durationTicks > 0 || hitStopTicks > 0);
    }

    /**
     * Impact preset with every trigger and view flag on, no offset and an FOV multiplier of 1.
     */
    public static SwingCameraEffect impact(int durationTicks, int hitStopTicks, float shakeAmplitude, float shakeFrequency) {
        return new SwingCameraEffect(true, true, true, true, true, durationTicks, hitStopTicks, shakeAmplitude, shakeFrequency, 0F, 0F, 0F, 1F);
    }

    /**
     * Offsets are passed through unbounded; only durations, shake and FOV are bounded by the
     * constructor.
     */
    public SwingCameraEffect withOffset(float forward, float up, float side) {
        return new SwingCameraEffect(enabled, triggerOnImpact, localOwnerOnly, firstPerson, thirdPerson, durationTicks, hitStopTicks, shakeAmplitude, shakeFrequency, forward, up, side, fovMultiplier);
    }

    public SwingCameraEffect withFov(float multiplier) {
        return new SwingCameraEffect(enabled, triggerOnImpact, localOwnerOnly, firstPerson, thirdPerson, durationTicks, hitStopTicks, shakeAmplitude, shakeFrequency, offsetForward, offsetUp, offsetSide, multiplier);
    }

    public SwingCameraEffect forViews(boolean firstPerson, boolean thirdPerson) {
        return new SwingCameraEffect(enabled, triggerOnImpact, localOwnerOnly, firstPerson, thirdPerson, durationTicks, hitStopTicks, shakeAmplitude, shakeFrequency, offsetForward, offsetUp, offsetSide, fovMultiplier);
    }
}
