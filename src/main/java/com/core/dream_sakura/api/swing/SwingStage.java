/*
 * Describes one stage of a weapon swing as an immutable record: its tick timings, sweep angles,
 * damage power, style code, arc radii, hitbox size, trail and pose flags, sound, and its trail,
 * particle, weapon-visual, geometry, hit-rule and camera settings. Every way of making a stage
 * ends in the compact canonical constructor, which clamps numbers into range and replaces null
 * settings with disabled or default values. The shorter constructors each fill a few trailing
 * components and forward to a longer one, so their defaults build up along the chain. The with
 * methods return new stages through the private copy and extendedCopy helpers, which carry over
 * every component they are not told to change. The nested Builder collects raw values and only
 * normalizes them when build calls the canonical constructor.
 */
package com.core.dream_sakura.api.swing;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

/**
 * Geometry, hitRules and cameraEffect are the three components the 27-argument constructor and
 * copy do not take, which is why their with methods go through extendedCopy instead.
 */
public record SwingStage(
        int cooldownTicks,
        int visualTicks,
        int hitDelayTicks,
        float startDeg,
        float endDeg,
        float rotX,
        float rotY,
        float rotZ,
        float damagePower,
        int style,
        float innerRadius,
        float outerRadius,
        float attackOuterRadius,
        float hitboxLength,
        float hitboxWidth,
        float hitboxHeight,
        int trailColor,
        boolean warpEnabled,
        boolean poseMainArm,
        boolean hideVanillaHeldItem,
        int soundDelayTicks,
        @Nullable ResourceLocation weaponVisualProfileId,
        SwingSound sound,
        SwingTrailEffect trailEffect,
        SwingParticleEffect particleEffect,
        SwingWeaponVisual weaponVisual,
        @Nullable ResourceLocation visualRendererId,
        SwingAttackGeometry geometry,
        SwingHitRules hitRules,
        SwingCameraEffect cameraEffect
) {
    /**
     * Takes every component but the last three and fills geometry with ARC, hit rules with DEFAULT
     * and the camera effect with DISABLED. Stages made this way attack in the arc shape until
     * withGeometry or withAttackShape changes it.
     */
    public SwingStage(
            int cooldownTicks,
            int visualTicks,
            int hitDelayTicks,
            float startDeg,
            float endDeg,
            float rotX,
            float rotY,
            float rotZ,
            float damagePower,
            int style,
            float innerRadius,
            float outerRadius,
            float attackOuterRadius,
            float hitboxLength,
            float hitboxWidth,
            float hitboxHeight,
            int trailColor,
            boolean warpEnabled,
            boolean poseMainArm,
            boolean hideVanillaHeldItem,
            int soundDelayTicks,
            @Nullable ResourceLocation weaponVisualProfileId,
            SwingSound sound,
            SwingTrailEffect trailEffect,
            SwingParticleEffect particleEffect,
            SwingWeaponVisual weaponVisual,
            @Nullable ResourceLocation visualRendererId
    ) {
        this(
                cooldownTicks,
                visualTicks,
                hitDelayTicks,
                startDeg,
                endDeg,
                rotX,
                rotY,
                rotZ,
                damagePower,
                style,
                innerRadius,
                outerRadius,
                attackOuterRadius,
                hitboxLength,
                hitboxWidth,
                hitboxHeight,
                trailColor,
                warpEnabled,
                poseMainArm,
                hideVanillaHeldItem,
                soundDelayTicks,
                weaponVisualProfileId,
                sound,
                trailEffect,
                particleEffect,
                weaponVisual,
                visualRendererId,
                SwingAttackGeometry.ARC,
                SwingHitRules.DEFAULT,
                SwingCameraEffect.DISABLED
        );
    }

    /**
     * Stops at the sound and passes null for the trail, particle, weapon visual and renderer id.
     * The compact constructor turns these into a DISABLED trail and particle effect, a HIDDEN
     * weapon visual and no renderer.
     */
    public SwingStage(
            int cooldownTicks,
            int visualTicks,
            int hitDelayTicks,
            float startDeg,
            float endDeg,
            float rotX,
            float rotY,
            float rotZ,
            float damagePower,
            int style,
            float innerRadius,
            float outerRadius,
            float attackOuterRadius,
            float hitboxLength,
            float hitboxWidth,
            float hitboxHeight,
            int trailColor,
            boolean warpEnabled,
            boolean poseMainArm,
            boolean hideVanillaHeldItem,
            int soundDelayTicks,
            @Nullable ResourceLocation weaponVisualProfileId,
            SwingSound sound
    ) {
        this(
                cooldownTicks,
                visualTicks,
                hitDelayTicks,
                startDeg,
                endDeg,
                rotX,
                rotY,
                rotZ,
                damagePower,
                style,
                innerRadius,
                outerRadius,
                attackOuterRadius,
                hitboxLength,
                hitboxWidth,
                hitboxHeight,
                trailColor,
                warpEnabled,
                poseMainArm,
                hideVanillaHeldItem,
                soundDelayTicks,
                weaponVisualProfileId,
                sound,
                null,
                null,
                null,
                null
        );
    }

    /**
     * Adds SwingSound.DISABLED, so stages made here are silent even though a sound delay is set.
     */
    public SwingStage(
            int cooldownTicks,
            int visualTicks,
            int hitDelayTicks,
            float startDeg,
            float endDeg,
            float rotX,
            float rotY,
            float rotZ,
            float damagePower,
            int style,
            float innerRadius,
            float outerRadius,
            float attackOuterRadius,
            float hitboxLength,
            float hitboxWidth,
            float hitboxHeight,
            int trailColor,
            boolean warpEnabled,
            boolean poseMainArm,
            boolean hideVanillaHeldItem,
            int soundDelayTicks,
            @Nullable ResourceLocation weaponVisualProfileId
    ) {
        this(
                cooldownTicks,
                visualTicks,
                hitDelayTicks,
                startDeg,
                endDeg,
                rotX,
                rotY,
                rotZ,
                damagePower,
                style,
                innerRadius,
                outerRadius,
                attackOuterRadius,
                hitboxLength,
                hitboxWidth,
                hitboxHeight,
                trailColor,
                warpEnabled,
                poseMainArm,
                hideVanillaHeldItem,
                soundDelayTicks,
                weaponVisualProfileId,
                SwingSound.DISABLED
        );
    }

    /**
     * Leaves the weapon visual profile id null, so the weapon visual ends up HIDDEN with no
     * profile attached.
     */
    public SwingStage(
            int cooldownTicks,
            int visualTicks,
            int hitDelayTicks,
            float startDeg,
            float endDeg,
            float rotX,
            float rotY,
            float rotZ,
            float damagePower,
            int style,
            float innerRadius,
            float outerRadius,
            float attackOuterRadius,
            float hitboxLength,
            float hitboxWidth,
            float hitboxHeight,
            int trailColor,
            boolean warpEnabled,
            boolean poseMainArm,
            boolean hideVanillaHeldItem,
            int soundDelayTicks
    ) {
        this(
                cooldownTicks,
                visualTicks,
                hitDelayTicks,
                startDeg,
                endDeg,
                rotX,
                rotY,
                rotZ,
                damagePower,
                style,
                innerRadius,
                outerRadius,
                attackOuterRadius,
                hitboxLength,
                hitboxWidth,
                hitboxHeight,
                trailColor,
                warpEnabled,
                poseMainArm,
                hideVanillaHeldItem,
                soundDelayTicks,
                null
        );
    }

    /**
     * Uses hitDelayTicks as the sound delay, so a hit delay of 3 gives a sound delay of 3.
     * withTimings relies on this match to keep the two delays moving together.
     */
    public SwingStage(
            int cooldownTicks,
            int visualTicks,
            int hitDelayTicks,
            float startDeg,
            float endDeg,
            float rotX,
            float rotY,
            float rotZ,
            float damagePower,
            int style,
            float innerRadius,
            float outerRadius,
            float attackOuterRadius,
            float hitboxLength,
            float hitboxWidth,
            float hitboxHeight,
            int trailColor,
            boolean warpEnabled,
            boolean poseMainArm,
            boolean hideVanillaHeldItem
    ) {
        this(
                cooldownTicks,
                visualTicks,
                hitDelayTicks,
                startDeg,
                endDeg,
                rotX,
                rotY,
                rotZ,
                damagePower,
                style,
                innerRadius,
                outerRadius,
                attackOuterRadius,
                hitboxLength,
                hitboxWidth,
                hitboxHeight,
                trailColor,
                warpEnabled,
                poseMainArm,
                hideVanillaHeldItem,
                hitDelayTicks
        );
    }

    /**
     * Turns on both main-arm posing and hiding of the vanilla held item.
     */
    public SwingStage(
            int cooldownTicks,
            int visualTicks,
            int hitDelayTicks,
            float startDeg,
            float endDeg,
            float rotX,
            float rotY,
            float rotZ,
            float damagePower,
            int style,
            float innerRadius,
            float outerRadius,
            float attackOuterRadius,
            float hitboxLength,
            float hitboxWidth,
            float hitboxHeight,
            int trailColor,
            boolean warpEnabled
    ) {
        this(
                cooldownTicks,
                visualTicks,
                hitDelayTicks,
                startDeg,
                endDeg,
                rotX,
                rotY,
                rotZ,
                damagePower,
                style,
                innerRadius,
                outerRadius,
                attackOuterRadius,
                hitboxLength,
                hitboxWidth,
                hitboxHeight,
                trailColor,
                warpEnabled,
                true,
                true
        );
    }

    /**
     * Defaults the trail colour to white, 0xFFFFFF, and turns warp on. The chain below then adds
     * arm posing, a hidden held item, a sound delay equal to the hit delay, and a disabled sound,
     * trail, particle effect and camera effect.
     */
    public SwingStage(
            int cooldownTicks,
            int visualTicks,
            int hitDelayTicks,
            float startDeg,
            float endDeg,
            float rotX,
            float rotY,
            float rotZ,
            float damagePower,
            int style,
            float innerRadius,
            float outerRadius,
            float attackOuterRadius,
            float hitboxLength,
            float hitboxWidth,
            float hitboxHeight
    ) {
        this(
                cooldownTicks,
                visualTicks,
                hitDelayTicks,
                startDeg,
                endDeg,
                rotX,
                rotY,
                rotZ,
                damagePower,
                style,
                innerRadius,
                outerRadius,
                attackOuterRadius,
                hitboxLength,
                hitboxWidth,
                hitboxHeight,
                0xFFFFFF,
                true
        );
    }

    /**
     * Unpacks a SwingVisualType into the style, trail colour, warp and pose flags, then joins the
     * 20-argument path. Unlike withVisualType, it does not derive reference trail, particle or
     * weapon visuals from the style, so those end up disabled or hidden.
     */
    public SwingStage(
            int cooldownTicks,
            int visualTicks,
            int hitDelayTicks,
            float startDeg,
            float endDeg,
            float rotX,
            float rotY,
            float rotZ,
            float damagePower,
            SwingVisualType visualType,
            float innerRadius,
            float outerRadius,
            float attackOuterRadius,
            float hitboxLength,
            float hitboxWidth,
            float hitboxHeight
    ) {
        this(
                cooldownTicks,
                visualTicks,
                hitDelayTicks,
                startDeg,
                endDeg,
                rotX,
                rotY,
                rotZ,
                damagePower,
                visualType.style(),
                innerRadius,
                outerRadius,
                attackOuterRadius,
                hitboxLength,
                hitboxWidth,
                hitboxHeight,
                visualType.trailColor(),
                visualType.warpEnabled(),
                visualType.poseMainArm(),
                visualType.hideVanillaHeldItem()
        );
    }

    /**
     * Runs for every instance, so every constructor, with method and Builder.build passes through
     * these rules and no stage holds values outside them. The order matters: innerRadius is
     * clamped first, outerRadius is then kept at least 0.05 beyond it, and attackOuterRadius is
     * kept at least outerRadius. For inputs of inner 0, outer 0.02 and attack 0, the stored values
     * are 0.05, 0.1 and 0.1.
     */
    public SwingStage {
        cooldownTicks = Math.max(0, cooldownTicks);
        // At least one visual tick, so zero or negative input becomes 1, while the cooldown and
        // hit delay may be 0.
        visualTicks = Math.max(1, visualTicks);
        hitDelayTicks = Math.max(0, hitDelayTicks);
        innerRadius = Math.max(0.05F, innerRadius);
        outerRadius = Math.max(innerRadius + 0.05F, outerRadius);
        attackOuterRadius = Math.max(outerRadius, attackOuterRadius);
        hitboxLength = Math.max(0.05F, hitboxLength);
        hitboxWidth = Math.max(0.05F, hitboxWidth);
        hitboxHeight = Math.max(0.05F, hitboxHeight);
        // Keeps only the low 24 RGB bits, so 0xFF123456 is stored as 0x123456.
        trailColor &= 0xFFFFFF;
        soundDelayTicks = Math.max(0, soundDelayTicks);
        // Null settings become disabled or default values, so readers of these components need no
        // null checks. weaponVisualProfileId and visualRendererId are the only object components
        // left nullable.
        sound = sound == null ? SwingSound.DISABLED : sound;
        trailEffect = trailEffect == null ? SwingTrailEffect.DISABLED : trailEffect;
        particleEffect = particleEffect == null ? SwingParticleEffect.DISABLED : particleEffect;
        // A null weapon visual means HIDDEN. This must happen before the profile check below,
        // which calls methods on weaponVisual.
        weaponVisual = weaponVisual == null ? SwingWeaponVisual.HIDDEN : weaponVisual;
        // The separate profile id is copied into the weapon visual only when the visual has no
        // profile of its own, so a profile already on the visual wins. The weaponVisualProfileId
        // component itself is stored as given.
        if (weaponVisualProfileId != null && weaponVisual.itemVisualProfileId() == null) {
            weaponVisual = weaponVisual.withItemVisualProfile(weaponVisualProfileId);
        }
        geometry = geometry == null ? SwingAttackGeometry.ARC : geometry;
        hitRules = hitRules == null ? SwingHitRules.DEFAULT : hitRules;
        cameraEffect = cameraEffect == null ? SwingCameraEffect.DISABLED : cameraEffect;
    }

    /**
     * Starts from the Builder's field defaults rather than from any existing stage.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Copies every component of this already normalized stage into a Builder, so edits start from
     * the values the stage holds after clamping and defaulting.
     */
    public Builder toBuilder() {
        return new Builder(this);
    }

    /**
     * Replaces the three timings, which the compact constructor clamps again. The sound delay
     * follows the new hit delay only when it equalled the old one: with hit 3 and sound 3, a new
     * hit of 5 gives a sound delay of 5, but with sound 2 it stays 2.
     */
    public SwingStage withTimings(int cooldownTicks, int visualTicks, int hitDelayTicks) {
        int soundDelayTicks = this.soundDelayTicks == this.hitDelayTicks ? hitDelayTicks : this.soundDelayTicks;
        return copy(
                cooldownTicks,
                visualTicks,
                hitDelayTicks,
                startDeg,
                endDeg,
                rotX,
                rotY,
                rotZ,
                damagePower,
                style,
                innerRadius,
                outerRadius,
                attackOuterRadius,
                hitboxLength,
                hitboxWidth,
                hitboxHeight,
                trailColor,
                warpEnabled,
                poseMainArm,
                hideVanillaHeldItem,
                soundDelayTicks,
                weaponVisualProfileId,
                sound,
                trailEffect,
                particleEffect,
                weaponVisual,
                visualRendererId
        );
    }

    /**
     * Replaces the start and end angles and the three rotations. None of these is clamped or
     * normalised, so an endDeg below startDeg is stored as given.
     */
    public SwingStage withAngles(float startDeg, float endDeg, float rotX, float rotY, float rotZ) {
        return copy(
                cooldownTicks,
                visualTicks,
                hitDelayTicks,
                startDeg,
                endDeg,
                rotX,
                rotY,
                rotZ,
                damagePower,
                style,
                innerRadius,
                outerRadius,
                attackOuterRadius,
                hitboxLength,
                hitboxWidth,
                hitboxHeight,
                trailColor,
                warpEnabled,
                poseMainArm,
                hideVanillaHeldItem,
                soundDelayTicks,
                weaponVisualProfileId,
                sound,
                trailEffect,
                particleEffect,
                weaponVisual,
                visualRendererId
        );
    }

    /**
     * The damage power is passed through without any clamping.
     */
    public SwingStage withDamagePower(float damagePower) {
        return copy(
                cooldownTicks,
                visualTicks,
                hitDelayTicks,
                startDeg,
                endDeg,
                rotX,
                rotY,
                rotZ,
                damagePower,
                style,
                innerRadius,
                outerRadius,
                attackOuterRadius,
                hitboxLength,
                hitboxWidth,
                hitboxHeight,
                trailColor,
                warpEnabled,
                poseMainArm,
                hideVanillaHeldItem,
                soundDelayTicks,
                weaponVisualProfileId,
                sound,
                trailEffect,
                particleEffect,
                weaponVisual,
                visualRendererId
        );
    }

    /**
     * Applies a visual type and rebuilds the trail, particle and weapon visuals from the reference
     * presets for its style, so any custom trail, particle or weapon visual on this stage is
     * replaced. The trail and weapon presets are sized from the current outerRadius, and a later
     * withRadii does not resize them.
     */
    public SwingStage withVisualType(SwingVisualType visualType) {
        SwingTrailEffect trailEffect = SwingTrailEffect.referenceForStyle(
                visualType.style(),
                outerRadius,
                visualType.warpEnabled()
        );
        SwingParticleEffect particleEffect = SwingParticleEffect.referenceForStyle(visualType.style());
        SwingWeaponVisual weaponVisual = SwingWeaponVisual.referenceForStyle(visualType.style(), outerRadius);
        // Carries over an item visual profile attached to the old weapon visual, so changing the
        // style does not drop it.
        if (this.weaponVisual.itemVisualProfileId() != null) {
            weaponVisual = weaponVisual.withItemVisualProfile(this.weaponVisual.itemVisualProfileId());
        }
        return copy(
                cooldownTicks,
                visualTicks,
                hitDelayTicks,
                startDeg,
                endDeg,
                rotX,
                rotY,
                rotZ,
                damagePower,
                visualType.style(),
                innerRadius,
                outerRadius,
                attackOuterRadius,
                hitboxLength,
                hitboxWidth,
                hitboxHeight,
                visualType.trailColor(),
                visualType.warpEnabled(),
                visualType.poseMainArm(),
                visualType.hideVanillaHeldItem(),
                soundDelayTicks,
                weaponVisualProfileId,
                sound,
                trailEffect,
                particleEffect,
                weaponVisual,
                visualRendererId
        );
    }

    /**
     * The compact constructor masks the colour to RGB, and the trail effect object is left
     * unchanged.
     */
    public SwingStage withTrailColor(int trailColor) {
        return copy(
                cooldownTicks,
                visualTicks,
                hitDelayTicks,
                startDeg,
                endDeg,
                rotX,
                rotY,
                rotZ,
                damagePower,
                style,
                innerRadius,
                outerRadius,
                attackOuterRadius,
                hitboxLength,
                hitboxWidth,
                hitboxHeight,
                trailColor,
                warpEnabled,
                poseMainArm,
                hideVanillaHeldItem,
                soundDelayTicks,
                weaponVisualProfileId,
                sound,
                trailEffect,
                particleEffect,
                weaponVisual,
                visualRendererId
        );
    }

    /**
     * Sets warp on both the stage and its trail effect, keeping the trail's warp inner and outer
     * radii and alpha, so the two warp flags stay in step.
     */
    public SwingStage withWarpEnabled(boolean warpEnabled) {
        return copy(
                cooldownTicks,
                visualTicks,
                hitDelayTicks,
                startDeg,
                endDeg,
                rotX,
                rotY,
                rotZ,
                damagePower,
                style,
                innerRadius,
                outerRadius,
                attackOuterRadius,
                hitboxLength,
                hitboxWidth,
                hitboxHeight,
                trailColor,
                warpEnabled,
                poseMainArm,
                hideVanillaHeldItem,
                soundDelayTicks,
                weaponVisualProfileId,
                sound,
                trailEffect.withWarp(
                        warpEnabled,
                        trailEffect.warpInnerRadius(),
                        trailEffect.warpOuterRadius(),
                        trailEffect.warpAlpha()
                ),
                particleEffect,
                weaponVisual,
                visualRendererId
        );
    }

    /**
     * All three radii go through the compact constructor's ordered clamping again. Trail and
     * weapon visuals built earlier from the old outerRadius are kept as they are.
     */
    public SwingStage withRadii(float innerRadius, float outerRadius, float attackOuterRadius) {
        return copy(
                cooldownTicks,
                visualTicks,
                hitDelayTicks,
                startDeg,
                endDeg,
                rotX,
                rotY,
                rotZ,
                damagePower,
                style,
                innerRadius,
                outerRadius,
                attackOuterRadius,
                hitboxLength,
                hitboxWidth,
                hitboxHeight,
                trailColor,
                warpEnabled,
                poseMainArm,
                hideVanillaHeldItem,
                soundDelayTicks,
                weaponVisualProfileId,
                sound,
                trailEffect,
                particleEffect,
                weaponVisual,
                visualRendererId
        );
    }

    /**
     * Each hitbox dimension is clamped to at least 0.05 by the compact constructor.
     */
    public SwingStage withHitbox(float hitboxLength, float hitboxWidth, float hitboxHeight) {
        return copy(
                cooldownTicks,
                visualTicks,
                hitDelayTicks,
                startDeg,
                endDeg,
                rotX,
                rotY,
                rotZ,
                damagePower,
                style,
                innerRadius,
                outerRadius,
                attackOuterRadius,
                hitboxLength,
                hitboxWidth,
                hitboxHeight,
                trailColor,
                warpEnabled,
                poseMainArm,
                hideVanillaHeldItem,
                soundDelayTicks,
                weaponVisualProfileId,
                sound,
                trailEffect,
                particleEffect,
                weaponVisual,
                visualRendererId
        );
    }

    /**
     * A negative delay clamps to 0. Once this differs from the hit delay, withTimings no longer
     * moves the sound delay along with the hit delay.
     */
    public SwingStage withSoundDelay(int soundDelayTicks) {
        return copy(
                cooldownTicks,
                visualTicks,
                hitDelayTicks,
                startDeg,
                endDeg,
                rotX,
                rotY,
                rotZ,
                damagePower,
                style,
                innerRadius,
                outerRadius,
                attackOuterRadius,
                hitboxLength,
                hitboxWidth,
                hitboxHeight,
                trailColor,
                warpEnabled,
                poseMainArm,
                hideVanillaHeldItem,
                soundDelayTicks,
                weaponVisualProfileId,
                sound,
                trailEffect,
                particleEffect,
                weaponVisual,
                visualRendererId
        );
    }

    /**
     * Replaces the whole sound, and a null sound becomes SwingSound.DISABLED.
     */
    public SwingStage withSound(SwingSound sound) {
        return copy(
                cooldownTicks,
                visualTicks,
                hitDelayTicks,
                startDeg,
                endDeg,
                rotX,
                rotY,
                rotZ,
                damagePower,
                style,
                innerRadius,
                outerRadius,
                attackOuterRadius,
                hitboxLength,
                hitboxWidth,
                hitboxHeight,
                trailColor,
                warpEnabled,
                poseMainArm,
                hideVanillaHeldItem,
                soundDelayTicks,
                weaponVisualProfileId,
                sound,
                trailEffect,
                particleEffect,
                weaponVisual,
                visualRendererId
        );
    }

    /**
     * Builds an enabled sound for the given id from the current sound's source, pitch range and
     * range flag, raising the volume to at least 1.0. A current volume of 0.4 becomes 1.0, while
     * 1.5 stays 1.5. When the current sound is the disabled one, these other settings come from
     * SwingSound.DISABLED.
     */
    public SwingStage withSound(ResourceLocation soundId) {
        return withSound(new SwingSound(
                true,
                soundId,
                sound.source(),
                Math.max(1.0F, sound.volume()),
                sound.pitchMin(),
                sound.pitchMax(),
                sound.unlimitedRange()
        ));
    }

    /**
     * Enables the sound with the given volume, pitch range and range flag, but keeps the current
     * sound's source.
     */
    public SwingStage withSound(
            ResourceLocation soundId,
            float volume,
            float pitchMin,
            float pitchMax,
            boolean unlimitedRange
    ) {
        return withSound(new SwingSound(true, soundId, sound.source(), volume, pitchMin, pitchMax, unlimitedRange));
    }

    /**
     * Enables the sound with every setting given, including the source.
     */
    public SwingStage withSound(
            ResourceLocation soundId,
            SoundSource source,
            float volume,
            float pitchMin,
            float pitchMax,
            boolean unlimitedRange
    ) {
        return withSound(new SwingSound(true, soundId, source, volume, pitchMin, pitchMax, unlimitedRange));
    }

    /**
     * Stores SwingSound.DISABLED, but the sound delay is kept for a later sound.
     */
    public SwingStage withSoundDisabled() {
        return withSound(SwingSound.DISABLED);
    }

    /**
     * Replaces the trail effect outright and leaves the stage's own warpEnabled and trailColor
     * alone. A null trail effect becomes DISABLED.
     */
    public SwingStage withTrailEffect(SwingTrailEffect trailEffect) {
        return copy(
                cooldownTicks,
                visualTicks,
                hitDelayTicks,
                startDeg,
                endDeg,
                rotX,
                rotY,
                rotZ,
                damagePower,
                style,
                innerRadius,
                outerRadius,
                attackOuterRadius,
                hitboxLength,
                hitboxWidth,
                hitboxHeight,
                trailColor,
                warpEnabled,
                poseMainArm,
                hideVanillaHeldItem,
                soundDelayTicks,
                weaponVisualProfileId,
                sound,
                trailEffect,
                particleEffect,
                weaponVisual,
                visualRendererId
        );
    }

    /**
     * Stores SwingTrailEffect.DISABLED and leaves the trail colour and warp flag unchanged.
     */
    public SwingStage withoutTrailEffect() {
        return withTrailEffect(SwingTrailEffect.DISABLED);
    }

    /**
     * Replaces the particle effect outright, and a null one becomes DISABLED.
     */
    public SwingStage withParticleEffect(SwingParticleEffect particleEffect) {
        return copy(
                cooldownTicks,
                visualTicks,
                hitDelayTicks,
                startDeg,
                endDeg,
                rotX,
                rotY,
                rotZ,
                damagePower,
                style,
                innerRadius,
                outerRadius,
                attackOuterRadius,
                hitboxLength,
                hitboxWidth,
                hitboxHeight,
                trailColor,
                warpEnabled,
                poseMainArm,
                hideVanillaHeldItem,
                soundDelayTicks,
                weaponVisualProfileId,
                sound,
                trailEffect,
                particleEffect,
                weaponVisual,
                visualRendererId
        );
    }

    public SwingStage withoutParticleEffect() {
        return withParticleEffect(SwingParticleEffect.DISABLED);
    }

    /**
     * The profile id component follows the new visual and becomes that visual's own profile, which
     * may be null. Passing null keeps the current profile id, and the compact constructor then
     * builds a HIDDEN visual and attaches that id to it.
     */
    public SwingStage withWeaponVisual(SwingWeaponVisual weaponVisual) {
        ResourceLocation profileId = weaponVisual == null
                ? weaponVisualProfileId
                : weaponVisual.itemVisualProfileId();
        return copy(
                cooldownTicks,
                visualTicks,
                hitDelayTicks,
                startDeg,
                endDeg,
                rotX,
                rotY,
                rotZ,
                damagePower,
                style,
                innerRadius,
                outerRadius,
                attackOuterRadius,
                hitboxLength,
                hitboxWidth,
                hitboxHeight,
                trailColor,
                warpEnabled,
                poseMainArm,
                hideVanillaHeldItem,
                soundDelayTicks,
                profileId,
                sound,
                trailEffect,
                particleEffect,
                weaponVisual,
                visualRendererId
        );
    }

    /**
     * The profile id component becomes HIDDEN's profile id, not this stage's.
     */
    public SwingStage withoutWeaponVisual() {
        return withWeaponVisual(SwingWeaponVisual.HIDDEN);
    }

    /**
     * Only the weapon visual receives the given profile, while the weaponVisualProfileId component
     * is carried over from this stage.
     */
    public SwingStage withWeaponVisualProfile(@Nullable ResourceLocation weaponVisualProfileId) {
        return copy(
                cooldownTicks,
                visualTicks,
                hitDelayTicks,
                startDeg,
                endDeg,
                rotX,
                rotY,
                rotZ,
                damagePower,
                style,
                innerRadius,
                outerRadius,
                attackOuterRadius,
                hitboxLength,
                hitboxWidth,
                hitboxHeight,
                trailColor,
                warpEnabled,
                poseMainArm,
                hideVanillaHeldItem,
                soundDelayTicks,
                weaponVisualProfileId,
                sound,
                trailEffect,
                particleEffect,
                weaponVisual.withItemVisualProfile(weaponVisualProfileId),
                visualRendererId
        );
    }

    /**
     * A null id means no custom renderer, and every other component is kept.
     */
    public SwingStage withVisualRenderer(@Nullable ResourceLocation visualRendererId) {
        return copy(
                cooldownTicks,
                visualTicks,
                hitDelayTicks,
                startDeg,
                endDeg,
                rotX,
                rotY,
                rotZ,
                damagePower,
                style,
                innerRadius,
                outerRadius,
                attackOuterRadius,
                hitboxLength,
                hitboxWidth,
                hitboxHeight,
                trailColor,
                warpEnabled,
                poseMainArm,
                hideVanillaHeldItem,
                soundDelayTicks,
                weaponVisualProfileId,
                sound,
                trailEffect,
                particleEffect,
                weaponVisual,
                visualRendererId
        );
    }

    /**
     * Swaps only the geometry and keeps the hit rules and camera effect; a null geometry becomes
     * ARC.
     */
    public SwingStage withGeometry(SwingAttackGeometry geometry) {
        return extendedCopy(geometry, hitRules, cameraEffect);
    }

    /**
     * Wraps a single shape in a geometry through SwingAttackGeometry.of.
     */
    public SwingStage withAttackShape(SwingAttackShape shape) {
        return withGeometry(SwingAttackGeometry.of(shape));
    }

    /**
     * Swaps only the hit rules; a null value becomes SwingHitRules.DEFAULT.
     */
    public SwingStage withHitRules(SwingHitRules hitRules) {
        return extendedCopy(geometry, hitRules, cameraEffect);
    }

    /**
     * Swaps only the camera effect; a null value becomes SwingCameraEffect.DISABLED.
     */
    public SwingStage withCameraEffect(SwingCameraEffect cameraEffect) {
        return extendedCopy(geometry, hitRules, cameraEffect);
    }

    /**
     * The parameters shadow the record fields, so the three given values replace the extended
     * settings while every other component is read from this stage.
     */
    private SwingStage extendedCopy(
            SwingAttackGeometry geometry,
            SwingHitRules hitRules,
            SwingCameraEffect cameraEffect
    ) {
        return new SwingStage(
                cooldownTicks,
                visualTicks,
                hitDelayTicks,
                startDeg,
                endDeg,
                rotX,
                rotY,
                rotZ,
                damagePower,
                style,
                innerRadius,
                outerRadius,
                attackOuterRadius,
                hitboxLength,
                hitboxWidth,
                hitboxHeight,
                trailColor,
                warpEnabled,
                poseMainArm,
                hideVanillaHeldItem,
                soundDelayTicks,
                weaponVisualProfileId,
                sound,
                trailEffect,
                particleEffect,
                weaponVisual,
                visualRendererId,
                geometry,
                hitRules,
                cameraEffect
        );
    }

    /**
     * Takes the 27 basic components and reads geometry, hitRules and cameraEffect from this
     * stage's fields, because those names are not parameters here. Every with method built on it
     * therefore keeps the extended settings and runs all clamps and null defaults again.
     */
    private SwingStage copy(
            int cooldownTicks,
            int visualTicks,
            int hitDelayTicks,
            float startDeg,
            float endDeg,
            float rotX,
            float rotY,
            float rotZ,
            float damagePower,
            int style,
            float innerRadius,
            float outerRadius,
            float attackOuterRadius,
            float hitboxLength,
            float hitboxWidth,
            float hitboxHeight,
            int trailColor,
            boolean warpEnabled,
            boolean poseMainArm,
            boolean hideVanillaHeldItem,
            int soundDelayTicks,
            @Nullable ResourceLocation weaponVisualProfileId,
            SwingSound sound,
            SwingTrailEffect trailEffect,
            SwingParticleEffect particleEffect,
            SwingWeaponVisual weaponVisual,
            @Nullable ResourceLocation visualRendererId
    ) {
        return new SwingStage(
                cooldownTicks,
                visualTicks,
                hitDelayTicks,
                startDeg,
                endDeg,
                rotX,
                rotY,
                rotZ,
                damagePower,
                style,
                innerRadius,
                outerRadius,
                attackOuterRadius,
                hitboxLength,
                hitboxWidth,
                hitboxHeight,
                trailColor,
                warpEnabled,
                poseMainArm,
                hideVanillaHeldItem,
                soundDelayTicks,
                weaponVisualProfileId,
                sound,
                trailEffect,
                particleEffect,
                weaponVisual,
                visualRendererId,
                geometry,
                hitRules,
                cameraEffect
        );
    }

    /**
     * A mutable, chained setter over every component. The setters store values as given, and
     * clamping, colour masking and null replacement happen only in build. Each build call reads
     * the current fields, so one builder can produce several stages.
     */
    public static final class Builder {
        /**
         * The defaults describe a four-tick swing from -45 to 180 degrees with a 0.5 to 4.0
         * radius. These already satisfy the constructor's clamps.
         */
        private int cooldownTicks = 4;
        private int visualTicks = 4;
        private int hitDelayTicks = 0;
        private float startDeg = -45.0F;
        private float endDeg = 180.0F;
        private float rotX = 0.0F;
        private float rotY = 0.0F;
        private float rotZ = 0.0F;
        private float damagePower = 1.0F;
        private int style = 0;
        private float innerRadius = 0.5F;
        private float outerRadius = 4.0F;
        private float attackOuterRadius = 4.0F;
        private float hitboxLength = 4.0F;
        private float hitboxWidth = 0.8F;
        private float hitboxHeight = 0.8F;
        private int trailColor = 0xFFFFFF;
        private boolean warpEnabled = true;
        private boolean poseMainArm = true;
        private boolean hideVanillaHeldItem = true;
        /**
         * Unlike the short constructors, which set the sound delay equal to the hit delay, the
         * Builder starts at 0 whatever timings() sets.
         */
        private int soundDelayTicks = 0;
        /**
         * A profile set here is attached at build time to a weapon visual that has none of its
         * own.
         */
        @Nullable
        private ResourceLocation weaponVisualProfileId = null;
        private SwingSound sound = SwingSound.DISABLED;
        /**
         * Left null so that build turns it into SwingTrailEffect.DISABLED.
         */
        private SwingTrailEffect trailEffect = null;
        private SwingParticleEffect particleEffect = SwingParticleEffect.DISABLED;
        /**
         * Null builds as SwingWeaponVisual.HIDDEN, with weaponVisualProfileId attached if that is
         * set.
         */
        private SwingWeaponVisual weaponVisual = null;
        @Nullable
        private ResourceLocation visualRendererId = null;
        private SwingAttackGeometry geometry = SwingAttackGeometry.ARC;
        private SwingHitRules hitRules = SwingHitRules.DEFAULT;
        private SwingCameraEffect cameraEffect = SwingCameraEffect.DISABLED;

        private Builder() {
        }

        /**
         * Copies an existing stage. Because that stage was normalized, trailEffect and
         * weaponVisual are never null here.
         */
        private Builder(SwingStage stage) {
            this.cooldownTicks = stage.cooldownTicks;
            this.visualTicks = stage.visualTicks;
            this.hitDelayTicks = stage.hitDelayTicks;
            this.startDeg = stage.startDeg;
            this.endDeg = stage.endDeg;
            this.rotX = stage.rotX;
            this.rotY = stage.rotY;
            this.rotZ = stage.rotZ;
            this.damagePower = stage.damagePower;
            this.style = stage.style;
            this.innerRadius = stage.innerRadius;
            this.outerRadius = stage.outerRadius;
            this.attackOuterRadius = stage.attackOuterRadius;
            this.hitboxLength = stage.hitboxLength;
            this.hitboxWidth = stage.hitboxWidth;
            this.hitboxHeight = stage.hitboxHeight;
            this.trailColor = stage.trailColor;
            this.warpEnabled = stage.warpEnabled;
            this.poseMainArm = stage.poseMainArm;
            this.hideVanillaHeldItem = stage.hideVanillaHeldItem;
            this.soundDelayTicks = stage.soundDelayTicks;
            this.weaponVisualProfileId = stage.weaponVisualProfileId;
            this.sound = stage.sound;
            this.trailEffect = stage.trailEffect;
            this.particleEffect = stage.particleEffect;
            this.weaponVisual = stage.weaponVisual;
            this.visualRendererId = stage.visualRendererId;
            this.geometry = stage.geometry;
            this.hitRules = stage.hitRules;
            this.cameraEffect = stage.cameraEffect;
        }

        /**
         * Stores the raw values, which are clamped in build. This does not change soundDelayTicks.
         */
        public Builder timings(int cooldownTicks, int visualTicks, int hitDelayTicks) {
            this.cooldownTicks = cooldownTicks;
            this.visualTicks = visualTicks;
            this.hitDelayTicks = hitDelayTicks;
            return this;
        }

        public Builder angles(float startDeg, float endDeg, float rotX, float rotY, float rotZ) {
            this.startDeg = startDeg;
            this.endDeg = endDeg;
            this.rotX = rotX;
            this.rotY = rotY;
            this.rotZ = rotZ;
            return this;
        }

        public Builder damagePower(float damagePower) {
            this.damagePower = damagePower;
            return this;
        }

        public Builder style(int style) {
            this.style = style;
            return this;
        }

        /**
         * Copies the type's style, colour and flags, but unlike withVisualType it leaves the
         * trail, particle and weapon visual settings as they are.
         */
        public Builder visualType(SwingVisualType visualType) {
            this.style = visualType.style();
            this.trailColor = visualType.trailColor();
            this.warpEnabled = visualType.warpEnabled();
            this.poseMainArm = visualType.poseMainArm();
            this.hideVanillaHeldItem = visualType.hideVanillaHeldItem();
            return this;
        }

        /**
         * Stored unclamped. At build, inner becomes at least 0.05, outer at least inner + 0.05,
         * and attack outer at least outer.
         */
        public Builder radii(float innerRadius, float outerRadius, float attackOuterRadius) {
            this.innerRadius = innerRadius;
            this.outerRadius = outerRadius;
            this.attackOuterRadius = attackOuterRadius;
            return this;
        }

        public Builder hitbox(float length, float width, float height) {
            this.hitboxLength = length;
            this.hitboxWidth = width;
            this.hitboxHeight = height;
            return this;
        }

        /**
         * Sets the colour, the stage's warp flag and the trail effect together. The effect's own
         * warp settings are not adjusted to match warpEnabled.
         */
        public Builder trail(int color, boolean warpEnabled, SwingTrailEffect effect) {
            this.trailColor = color;
            this.warpEnabled = warpEnabled;
            this.trailEffect = effect;
            return this;
        }

        public Builder pose(boolean poseMainArm, boolean hideVanillaHeldItem) {
            this.poseMainArm = poseMainArm;
            this.hideVanillaHeldItem = hideVanillaHeldItem;
            return this;
        }

        /**
         * Sets the delay and the sound together; a null sound builds as DISABLED.
         */
        public Builder sound(int delayTicks, SwingSound sound) {
            this.soundDelayTicks = delayTicks;
            this.sound = sound;
            return this;
        }

        public Builder particles(SwingParticleEffect particleEffect) {
            this.particleEffect = particleEffect;
            return this;
        }

        /**
         * Also overwrites weaponVisualProfileId with the visual's profile, so weaponProfile must
         * be called after weapon for its id to win. A null visual clears the profile id too.
         */
        public Builder weapon(SwingWeaponVisual weaponVisual) {
            this.weaponVisual = weaponVisual;
            this.weaponVisualProfileId = weaponVisual == null ? null : weaponVisual.itemVisualProfileId();
            return this;
        }

        public Builder weaponProfile(@Nullable ResourceLocation profileId) {
            this.weaponVisualProfileId = profileId;
            return this;
        }

        public Builder renderer(@Nullable ResourceLocation rendererId) {
            this.visualRendererId = rendererId;
            return this;
        }

        public Builder geometry(SwingAttackGeometry geometry) {
            this.geometry = geometry;
            return this;
        }

        public Builder hitRules(SwingHitRules hitRules) {
            this.hitRules = hitRules;
            return this;
        }

        public Builder camera(SwingCameraEffect cameraEffect) {
            this.cameraEffect = cameraEffect;
            return this;
        }

        /**
         * Passes every field to the canonical constructor, which clamps the numbers and fills in
         * defaults for null settings.
         */
        public SwingStage build() {
            return new SwingStage(
                    cooldownTicks,
                    visualTicks,
                    hitDelayTicks,
                    startDeg,
                    endDeg,
                    rotX,
                    rotY,
                    rotZ,
                    damagePower,
                    style,
                    innerRadius,
                    outerRadius,
                    attackOuterRadius,
                    hitboxLength,
                    hitboxWidth,
                    hitboxHeight,
                    trailColor,
                    warpEnabled,
                    poseMainArm,
                    hideVanillaHeldItem,
                    soundDelayTicks,
                    weaponVisualProfileId,
                    sound,
                    trailEffect,
                    particleEffect,
                    weaponVisual,
                    visualRendererId,
                    geometry,
                    hitRules,
                    cameraEffect
            );
        }
    }
}
