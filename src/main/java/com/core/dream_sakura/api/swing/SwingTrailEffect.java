/*
 * Immutable settings for one swing trail: six texture ids plus opacity, core, z-wave, bloom,
 * shader, warp and weapon-follow numbers. Every instance passes through the compact constructor,
 * including those made by the preset factories and the with-methods. That constructor fills null
 * textures with the bundled defaults and floors most numbers. It also keeps each outer core scale
 * or warp radius at least its inner one, and turns enabled off when alpha is not positive. Presets
 * come from referenceForStyle, which picks a row of numbers per style and hands it to reference.
 */
package com.core.dream_sakura.api.swing;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * useType, warpType, zWaveAmplitude, zWaveSpeed, shaderBrightness and shaderSpeed are never
 * range-checked, so negative values pass through unchanged; the presets rely on this for their
 * negative shaderSpeed.
 */
public record SwingTrailEffect(
        boolean enabled,
        int useType,
        int warpType,
        ResourceLocation trailTexture,
        ResourceLocation baseTexture,
        ResourceLocation colorMapTexture,
        ResourceLocation colorRampTexture,
        ResourceLocation bloomTexture,
        ResourceLocation starTexture,
        float alpha,
        float headFadePortion,
        boolean spaceTearCore,
        float coreInnerScale,
        float coreOuterScale,
        float coreAlpha,
        float zWaveAmplitude,
        float zWaveFrequency,
        float zWaveSpeed,
        float bloomIntensity,
        float bloomBlurDir,
        float shaderBrightness,
        float shaderSpeed,
        float shaderCosmicScale,
        boolean warpEnabled,
        float warpInnerRadius,
        float warpOuterRadius,
        float warpAlpha,
        boolean followWeapon,
        float weaponTrailWidth
) {
    /**
     * These texture constants serve as the fallbacks for null texture arguments and as the fixed
     * textures of every preset; WHITE_TEXTURE fills both the base and the star slot.
     */
    public static final ResourceLocation TRAIL_TEXTURE = ResourceLocation.fromNamespaceAndPath("dream_sakura", "textures/images/trail_9.png");
    public static final ResourceLocation WHITE_TEXTURE = ResourceLocation.fromNamespaceAndPath("dream_sakura", "textures/images/white.png");
    public static final ResourceLocation COLOR_MAP_TEXTURE = ResourceLocation.fromNamespaceAndPath("dream_sakura", "textures/images/color_map4.png");
    public static final ResourceLocation COLOR_RAMP_TEXTURE = ResourceLocation.fromNamespaceAndPath("dream_sakura", "textures/images/color5.png");
    public static final ResourceLocation BLOOM_TEXTURE = ResourceLocation.fromNamespaceAndPath("dream_sakura", "textures/images/map_2.png");
    /**
     * alpha is 0 here, so even a true enabled flag would be forced off; for the same reason
     * withEnabled(true) on this instance still returns a disabled effect, and its weaponTrailWidth
     * of 0 is stored as 0.05.
     */
    public static final SwingTrailEffect DISABLED = new SwingTrailEffect(
            false, 2, 2, TRAIL_TEXTURE, WHITE_TEXTURE, COLOR_MAP_TEXTURE, COLOR_RAMP_TEXTURE, BLOOM_TEXTURE, WHITE_TEXTURE,
            0.0F, 0.05F, false, 0.45F, 0.96F, 0.42F, 0.0F, 0.0F, 0.0F,
            0.0F, 0.0F, 0.0F, 0.0F, 0.0F, false, 2.0F, 7.0F, 0.0F,
            false, 0.0F
    );

    /**
     * Shorter form without weapon-follow settings: followWeapon becomes false and the width 0.0 is
     * raised to 0.05 by the compact constructor.
     */
    public SwingTrailEffect(
            boolean enabled,
            int useType,
            int warpType,
            ResourceLocation trailTexture,
            ResourceLocation baseTexture,
            ResourceLocation colorMapTexture,
            ResourceLocation colorRampTexture,
            ResourceLocation bloomTexture,
            ResourceLocation starTexture,
            float alpha,
            float headFadePortion,
            boolean spaceTearCore,
            float coreInnerScale,
            float coreOuterScale,
            float coreAlpha,
            float zWaveAmplitude,
            float zWaveFrequency,
            float zWaveSpeed,
            float bloomIntensity,
            float bloomBlurDir,
            float shaderBrightness,
            float shaderSpeed,
            float shaderCosmicScale,
            boolean warpEnabled,
            float warpInnerRadius,
            float warpOuterRadius,
            float warpAlpha
    ) {
        this(enabled, useType, warpType, trailTexture, baseTexture, colorMapTexture, colorRampTexture, bloomTexture, starTexture, alpha, headFadePortion, spaceTearCore, coreInnerScale, coreOuterScale, coreAlpha, zWaveAmplitude, zWaveFrequency, zWaveSpeed, bloomIntensity, bloomBlurDir, shaderBrightness, shaderSpeed, shaderCosmicScale, warpEnabled, warpInnerRadius, warpOuterRadius, warpAlpha, false, 0.0F);
    }

    /**
     * Order matters: each inner scale or radius is floored before the matching outer value is
     * compared with it, and enabled is decided only after alpha has been floored.
     */
    public SwingTrailEffect {
        // A null texture argument is replaced with its slot's default, so the texture components
        // are never null.
        trailTexture = requireTexture(trailTexture, TRAIL_TEXTURE);
        baseTexture = requireTexture(baseTexture, WHITE_TEXTURE);
        colorMapTexture = requireTexture(colorMapTexture, COLOR_MAP_TEXTURE);
        colorRampTexture = requireTexture(colorRampTexture, COLOR_RAMP_TEXTURE);
        bloomTexture = requireTexture(bloomTexture, BLOOM_TEXTURE);
        starTexture = requireTexture(starTexture, WHITE_TEXTURE);
        // A negative alpha becomes 0; a NaN alpha stays NaN, and NaN > 0 is false, so it too ends
        // up disabled.
        alpha = Math.max(0.0F, alpha);
        headFadePortion = Mth.m_14036_(headFadePortion, 0.001F, 1.0F);
        coreInnerScale = Math.max(0.0F, coreInnerScale);
        // Outer is raised to inner: inner 0.9 with outer 0.5 stores 0.9 and 0.9, while inner -1
        // with outer 0.3 stores 0 and 0.3.
        coreOuterScale = Math.max(coreInnerScale, coreOuterScale);
        coreAlpha = Math.max(0.0F, coreAlpha);
        zWaveFrequency = Math.max(0.0F, zWaveFrequency);
        bloomIntensity = Math.max(0.0F, bloomIntensity);
        bloomBlurDir = Math.max(0.0F, bloomBlurDir);
        shaderCosmicScale = Math.max(0.0F, shaderCosmicScale);
        warpInnerRadius = Math.max(0.0F, warpInnerRadius);
        // Same rule as the core scales: inner 2.40 with outer 1.0 stores an outer radius of 2.40.
        warpOuterRadius = Math.max(warpInnerRadius, warpOuterRadius);
        warpAlpha = Math.max(0.0F, warpAlpha);
        // The 0.0 width given by the shorter constructor and by the presets is stored as 0.05.
        weaponTrailWidth = Math.max(0.05F, weaponTrailWidth);
        // A caller's true flag survives only when the floored alpha is above zero.
        enabled = enabled && alpha > 0.0F;
    }

    /**
     * Styles 1 to 4 each get their own row, and any other value, including 0 and negatives, gets
     * the default row. Only style 4 uses outerRadius, as its warpOuterRadius; the others use fixed
     * radii from 7.0 to 10.75. Only style 4 turns on spaceTearCore, and only styles 3 and 4 set a
     * non-zero z-wave. stageWarpEnabled is passed through unchanged.
     */
    public static SwingTrailEffect referenceForStyle(int style, float outerRadius, boolean stageWarpEnabled) {
        return switch (style) {
            case 1 -> reference(0.95F, false, 0.0F, 0.0F, 0.0F, 1.32F, 26.0F, 0.98F, -1.85F, 1.05F, stageWarpEnabled, 2.15F, 8.15F, 1.08F);
            case 2 -> reference(1.05F, false, 0.0F, 0.0F, 0.0F, 1.26F, 24.0F, 1.03F, -0.90F, 0.95F, stageWarpEnabled, 2.45F, 8.60F, 1.12F);
            case 3 -> reference(1.25F, false, 0.045F, 18.0F, 0.28F, 1.58F, 34.0F, 1.18F, -1.18F, 1.32F, stageWarpEnabled, 2.15F, 10.75F, 1.38F);
            // An outerRadius below this row's inner radius of 2.40 is raised to 2.40 by the
            // compact constructor.
            case 4 -> reference(1.0F, true, 0.18F, 31.0F, 0.50F, 2.25F, 58.0F, 1.50F, -1.55F, 1.95F, stageWarpEnabled, 2.40F, outerRadius, 1.90F);
            default -> reference(1.0F, false, 0.0F, 0.0F, 0.0F, 1.15F, 20.0F, 0.84F, -0.625F, 0.80F, stageWarpEnabled, 2.00F, 7.0F, 1.00F);
        };
    }

    /**
     * Fixes enabled true, use and warp types 2, the default textures, head fade 0.05 and core
     * scales 0.45, 0.96 and 0.42. It builds through the shorter constructor, so followWeapon is
     * false and the width is 0.05. An alpha at or below zero still produces a disabled effect.
     */
    public static SwingTrailEffect reference(
            float alpha,
            boolean spaceTearCore,
            float zWaveAmplitude,
            float zWaveFrequency,
            float zWaveSpeed,
            float bloomIntensity,
            float bloomBlurDir,
            float shaderBrightness,
            float shaderSpeed,
            float shaderCosmicScale,
            boolean warpEnabled,
            float warpInnerRadius,
            float warpOuterRadius,
            float warpAlpha
    ) {
        return new SwingTrailEffect(
                true,
                2,
                2,
                TRAIL_TEXTURE,
                WHITE_TEXTURE,
                COLOR_MAP_TEXTURE,
                COLOR_RAMP_TEXTURE,
                BLOOM_TEXTURE,
                WHITE_TEXTURE,
                alpha,
                0.05F,
                spaceTearCore,
                0.450F,
                0.960F,
                0.420F,
                zWaveAmplitude,
                zWaveFrequency,
                zWaveSpeed,
                bloomIntensity,
                bloomBlurDir,
                shaderBrightness,
                shaderSpeed,
                shaderCosmicScale,
                warpEnabled,
                warpInnerRadius,
                warpOuterRadius,
                warpAlpha
        );
    }

    /**
     * Null-coalescing helper used only by the compact constructor.
     */
    private static ResourceLocation requireTexture(ResourceLocation texture, ResourceLocation fallback) {
        return Objects.requireNonNullElse(texture, fallback);
    }

    /**
     * Each with-method rebuilds through the canonical constructor, so every floor and default
     * applies again; withEnabled(true) returns a disabled effect whenever alpha is 0.
     */
    public SwingTrailEffect withEnabled(boolean enabled) {
        return new SwingTrailEffect(enabled, this.useType, this.warpType, this.trailTexture, this.baseTexture, this.colorMapTexture, this.colorRampTexture, this.bloomTexture, this.starTexture, this.alpha, this.headFadePortion, this.spaceTearCore, this.coreInnerScale, this.coreOuterScale, this.coreAlpha, this.zWaveAmplitude, this.zWaveFrequency, this.zWaveSpeed, this.bloomIntensity, this.bloomBlurDir, this.shaderBrightness, this.shaderSpeed, this.shaderCosmicScale, this.warpEnabled, this.warpInnerRadius, this.warpOuterRadius, this.warpAlpha, this.followWeapon, this.weaponTrailWidth);
    }

    /**
     * Null arguments fall back slot by slot: trail to TRAIL_TEXTURE, base and star to
     * WHITE_TEXTURE, colour map, colour ramp and bloom to their own constants.
     */
    public SwingTrailEffect withTextures(
            ResourceLocation trailTexture,
            ResourceLocation baseTexture,
            ResourceLocation colorMapTexture,
            ResourceLocation colorRampTexture,
            ResourceLocation bloomTexture,
            ResourceLocation starTexture
    ) {
        return new SwingTrailEffect(this.enabled, this.useType, this.warpType, trailTexture, baseTexture, colorMapTexture, colorRampTexture, bloomTexture, starTexture, this.alpha, this.headFadePortion, this.spaceTearCore, this.coreInnerScale, this.coreOuterScale, this.coreAlpha, this.zWaveAmplitude, this.zWaveFrequency, this.zWaveSpeed, this.bloomIntensity, this.bloomBlurDir, this.shaderBrightness, this.shaderSpeed, this.shaderCosmicScale, this.warpEnabled, this.warpInnerRadius, this.warpOuterRadius, this.warpAlpha, this.followWeapon, this.weaponTrailWidth);
    }

    /**
     * A negative intensity or blur direction is stored as 0.
     */
    public SwingTrailEffect withBloom(float intensity, float blurDir) {
        return new SwingTrailEffect(this.enabled, this.useType, this.warpType, this.trailTexture, this.baseTexture, this.colorMapTexture, this.colorRampTexture, this.bloomTexture, this.starTexture, this.alpha, this.headFadePortion, this.spaceTearCore, this.coreInnerScale, this.coreOuterScale, this.coreAlpha, this.zWaveAmplitude, this.zWaveFrequency, this.zWaveSpeed, intensity, blurDir, this.shaderBrightness, this.shaderSpeed, this.shaderCosmicScale, this.warpEnabled, this.warpInnerRadius, this.warpOuterRadius, this.warpAlpha, this.followWeapon, this.weaponTrailWidth);
    }

    /**
     * The enabled and alpha parameters set warpEnabled and warpAlpha, not the record's own enabled
     * and alpha; an outer radius below the inner one is raised to it.
     */
    public SwingTrailEffect withWarp(boolean enabled, float innerRadius, float outerRadius, float alpha) {
        return new SwingTrailEffect(this.enabled, this.useType, this.warpType, this.trailTexture, this.baseTexture, this.colorMapTexture, this.colorRampTexture, this.bloomTexture, this.starTexture, this.alpha, this.headFadePortion, this.spaceTearCore, this.coreInnerScale, this.coreOuterScale, this.coreAlpha, this.zWaveAmplitude, this.zWaveFrequency, this.zWaveSpeed, this.bloomIntensity, this.bloomBlurDir, this.shaderBrightness, this.shaderSpeed, this.shaderCosmicScale, enabled, innerRadius, outerRadius, alpha, this.followWeapon, this.weaponTrailWidth);
    }

    /**
     * Turns followWeapon on with the given width floored at 0.05, so 0.0 becomes 0.05; the other
     * with-methods carry followWeapon over unchanged, so none of them clears it.
     */
    public SwingTrailEffect withWeaponFollow(float width) {
        return new SwingTrailEffect(this.enabled, this.useType, this.warpType, this.trailTexture, this.baseTexture, this.colorMapTexture, this.colorRampTexture, this.bloomTexture, this.starTexture, this.alpha, this.headFadePortion, this.spaceTearCore, this.coreInnerScale, this.coreOuterScale, this.coreAlpha, this.zWaveAmplitude, this.zWaveFrequency, this.zWaveSpeed, this.bloomIntensity, this.bloomBlurDir, this.shaderBrightness, this.shaderSpeed, this.shaderCosmicScale, this.warpEnabled, this.warpInnerRadius, this.warpOuterRadius, this.warpAlpha, true, width);
    }
}
