/*
 * Runs one camera shake at a time and applies a swing-driven camera offset and FOV change on every
 * frame. shakeGlobal starts the shared activeShake or merges a new request into it. The client
 * tick counts its remaining ticks down and clears it at zero or when no level is loaded. On each
 * camera-angle event, random yaw and pitch offsets are added, and they fade as the remaining
 * duration shrinks.
 */
package com.core.dream_sakura.client;

import com.core.dream_sakura.client.render.item.SwingCameraController;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 剑形模式专用屏幕震动处理器。
 */
@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class SwordFormScreenShakeHandler {
    private static final RandomSource RANDOM = RandomSource.m_216327_();
    /**
     * The single running shake, or null when none is active; it is shared by the request, tick and
     * render handlers.
     */
    private static Shake activeShake;

    private SwordFormScreenShakeHandler() {}

    /**
     * Hands the intensity and ticks straight to shakeGlobal.
     */
    public static void shake(Vec3 origin, double radius, float intensity, int ticks) {
        shakeGlobal(intensity, ticks);
    }

    public static void shakeGlobal(float intensity, int ticks) {
        // A non-positive length is ignored, so no shake with zero duration is ever stored.
        if (ticks <= 0) return;
        float clampedIntensity = Mth.m_14036_(intensity, 0.1F, 10.0F);
        // Merging: intensity grows by half the new clamped value and is capped at 10 (4 plus a new
        // 6 gives 7), while both durations keep their longer value so a short request never cuts a
        // long shake short.
        if (activeShake != null) {
            activeShake.intensity = Math.min(10.0f, activeShake.intensity + clampedIntensity * 0.5f);
            activeShake.maxIntensity = Math.max(activeShake.maxIntensity, clampedIntensity);
            activeShake.duration = Math.max(activeShake.duration, ticks);
            activeShake.totalDuration = Math.max(activeShake.totalDuration, ticks);
            return;
        }
        activeShake = new Shake(clampedIntensity, ticks, 1.0f);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the START phase counts, so the duration drops once per tick rather than twice.
        if (event.phase != TickEvent.Phase.START) return;
        // With no level loaded the shake is discarded, so it cannot carry over into the next
        // world.
        if (Minecraft.m_91087_().f_91073_ == null) {
            activeShake = null;
            return;
        }
        if (activeShake != null) {
            activeShake.tickCounter++;
            activeShake.duration--;
            if (activeShake.duration <= 0) {
                activeShake = null;
            }
        }
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        Minecraft mc = Minecraft.m_91087_();
        // Without a local player neither the swing offset nor the shake is applied.
        if (mc.f_91074_ == null) return;
        Vec3 move = SwingCameraController.cameraMove((float) event.getPartialTick());
        // The swing controller's vector is applied to the camera first, and the shake then adds
        // angles on top.
        event.getCamera().m_90568_(move.f_82479_, move.f_82480_, move.f_82481_);
        if (activeShake == null) return;
        Vec3 offset = calculateShakeOffset(activeShake);
        event.setYaw(event.getYaw() + (float) offset.f_82479_);
        event.setPitch(event.getPitch() + (float) offset.f_82480_);
        // The offset's z is always 0, so roll is left unchanged.
        event.setRoll(event.getRoll() + (float) offset.f_82481_);
    }

    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        // The swing FOV multiplier is only applied when the event uses the configured FOV.
        if (event.usedConfiguredFov()) event.setFOV(event.getFOV() * SwingCameraController.fovMultiplier((float) event.getPartialTick()));
    }

    private static Vec3 calculateShakeOffset(Shake shake) {
        // Progress runs from 0 to 1 as the remaining duration falls, so strength equals intensity
        // times (1 - progress)^3; halfway through a 20-tick shake, intensity 4 drops to 0.5.
        float progress = 1.0f - (float) shake.duration / (float) shake.totalDuration;
        float smoothFactor = (float) (1.0 - Math.pow(1.0 - progress, 3));
        float currentIntensity = shake.intensity * (1.0f - smoothFactor);
        // Each component is drawn fresh every frame in [-strength, strength), because nextDouble
        // returns a value in [0, 1).
        double offsetX = (RANDOM.m_188500_() - 0.5) * currentIntensity * 2.0;
        double offsetY = (RANDOM.m_188500_() - 0.5) * currentIntensity * 2.0;
        return new Vec3(offsetX, offsetY, 0.0);
    }

    /**
     * Mutable state of one shake: duration is the ticks left and totalDuration the denominator for
     * fading.
     */
    private static final class Shake {
        private final float frequency;
        private float intensity;
        private float maxIntensity;
        private int duration;
        private int totalDuration;
        private int tickCounter;

        private Shake(float intensity, int duration, float frequency) {
            this.intensity = intensity;
            this.maxIntensity = intensity;
            // Keeps the fade denominator at least 1.
            this.duration = Math.max(1, duration);
            this.totalDuration = this.duration;
            this.frequency = Mth.m_14036_(frequency, 0.5f, 3.0f);
        }
    }
}
