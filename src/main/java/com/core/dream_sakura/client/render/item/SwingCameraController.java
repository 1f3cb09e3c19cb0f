/*
 * Runs one camera shake and offset effect at a time in static state, counted down in ticks, and
 * turns it into a camera offset and an FOV multiplier for the renderer. trigger starts or replaces
 * the effect, tick must be called once per game tick to count it down and clear it, and cameraMove
 * and fovMultiplier read the state with a partial tick for smooth frames. Both readers give
 * neutral values, a zero vector and 1, unless isActiveForCurrentView passes.
 */
package com.core.dream_sakura.client.render.item;

import com.core.dream_sakura.api.swing.SwingCameraEffect;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class SwingCameraController {
    private static SwingCameraEffect activeEffect = SwingCameraEffect.DISABLED;
    private static int ownerId = -1;
    private static int remainingTicks;
    private static int totalTicks;
    private static long effectSeed;

    private SwingCameraController() {
    }

    public static void trigger(int sourceOwnerId, SwingCameraEffect effect) {
        if (effect == null || !effect.enabled()) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        Entity cameraEntity = minecraft.m_91288_();
        if (effect.localOwnerOnly() && (cameraEntity == null || cameraEntity.m_19879_() != sourceOwnerId)) {
            return;
        }
        // A weaker effect does not interrupt a stronger one that lasts at least as long
        if (remainingTicks > 0 && effect.shakeAmplitude() < activeEffect.shakeAmplitude() && effect.durationTicks() <= remainingTicks) {
            return;
        }
        activeEffect = effect;
        ownerId = sourceOwnerId;
        // A zero or negative duration still runs for one tick, and this also keeps fade from
        // dividing by zero.
        totalTicks = Math.max(1, effect.durationTicks());
        remainingTicks = totalTicks;
        // The seed shifts the shake phase between triggers. It is 0 when minecraft.f_91073_ is
        // null.
        effectSeed = minecraft.f_91073_ == null ? 0L : minecraft.f_91073_.m_46467_();
    }

    public static void tick() {
        if (remainingTicks > 0) {
            remainingTicks--;
        }
        // Clearing also resets the effect to DISABLED, so later reads stop even if a caller skips
        // the remaining check.
        if (remainingTicks <= 0) {
            clear();
        }
    }

    public static Vec3 cameraMove(float partialTicks) {
        if (!isActiveForCurrentView()) {
            return Vec3.f_82478_;
        }
        float fade = fade(partialTicks);
        // Phase grows with elapsed ticks, and partialTicks smooths it between ticks. Each axis
        // applies its own multiplier and offset, so the axes do not move in step.
        float phase = (effectSeed + totalTicks - remainingTicks + partialTicks) * activeEffect.shakeFrequency();
        float amplitude = activeEffect.shakeAmplitude() * fade;
        double sideShake = Mth.m_14031_(phase * 2.17F) * amplitude;
        double upShake = Mth.m_14031_(phase * 2.83F + 1.1F) * amplitude * 0.72F;
        double forwardShake = Mth.m_14031_(phase * 1.61F + 2.3F) * amplitude * 0.45F;
        // Components go in x, y, z order as forward, up, side. Fixed offsets and shake both scale
        // with fade, so they shrink as the effect ends.
        return new Vec3(
                activeEffect.offsetForward() * fade + forwardShake,
                activeEffect.offsetUp() * fade + upShake,
                activeEffect.offsetSide() * fade + sideShake
        );
    }

    public static double fovMultiplier(float partialTicks) {
        if (!isActiveForCurrentView()) {
            return 1.0D;
        }
        return Mth.m_14179_(fade(partialTicks), 1.0F, activeEffect.fovMultiplier());
    }

    public static void clear() {
        activeEffect = SwingCameraEffect.DISABLED;
        ownerId = -1;
        remainingTicks = 0;
        totalTicks = 0;
    }

    private static boolean isActiveForCurrentView() {
        if (remainingTicks <= 0 || !activeEffect.enabled()) {
            return false;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        net.minecraft.client.CameraType cameraType = minecraft.f_91066_.m_92176_();
        // cameraType.m_90612_() decides which flag applies: true checks firstPerson, false checks
        // thirdPerson.
        if (cameraType.m_90612_() ? !activeEffect.firstPerson() : !activeEffect.thirdPerson()) {
            return false;
        }
        Entity cameraEntity = minecraft.m_91288_();
        return !activeEffect.localOwnerOnly() || (cameraEntity != null && cameraEntity.m_19879_() == ownerId);
    }

    private static float fade(float partialTicks) {
        // Example: with totalTicks 10, remainingTicks 5 and partialTicks 0.5, fade is 4.5/10 =
        // 0.45. The result is held between 0 and 1.
        return Mth.m_14036_((remainingTicks - partialTicks) / Math.max(1.0F, totalTicks), 0.0F, 1.0F);
    }
}
