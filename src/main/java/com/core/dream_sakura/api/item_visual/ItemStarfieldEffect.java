/*
 * Holds starfield settings as an immutable record whose compact constructor normalizes every
 * field. It clamps opacity to 0..1, raises scale and speed to at least 0.05, floors type at zero,
 * fills a zero top color byte and copies the mask list. Every cosmic overload funnels into the
 * seven-argument one, which sets enabled and flushBeforeRender to true. As a result, only the
 * canonical constructor can build an enabled effect that skips the flush.
 */
package com.core.dream_sakura.api.item_visual;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * Cosmic/starfield item effect settings.
 */
public record ItemStarfieldEffect(
        boolean enabled,
        int type,
        float opacity,
        float scale,
        float speed,
        int color,
        boolean flushBeforeRender,
        List<ResourceLocation> masks,
        boolean sakuraOverlay
) {
    public static final ItemStarfieldEffect DISABLED = new ItemStarfieldEffect(false, 0, 0.0F, 1.0F, 1.0F, 0xFFFFFFFF, false, List.of(), false);

    public ItemStarfieldEffect {
        type = Math.max(0, type);
        opacity = clamp(opacity, 0.0F, 1.0F);
        scale = Math.max(0.05F, scale);
        speed = Math.max(0.05F, speed);
        color = normalizeColor(color);
        // A null list becomes empty; otherwise List.copyOf takes an unmodifiable copy, which
        // throws on null elements.
        masks = masks == null ? List.of() : List.copyOf(masks);
    }

    /**
     * Uses type 0, scale 1, speed 1 and color 0xFFFFFFFF, so only the opacity varies.
     */
    public static ItemStarfieldEffect enabled(float opacity) {
        return cosmic(0, 1.0F, opacity, 1.0F, 0xFFFFFFFF);
    }

    public static ItemStarfieldEffect cosmic(int type, float scale) {
        // Fills in opacity and speed as 1.0 and the color as 0xFF000508.
        return cosmic(type, scale, 1.0F, 1.0F, 0xFF000508);
    }

    public static ItemStarfieldEffect cosmic(int type, float scale, int color) {
        return cosmic(type, scale, 1.0F, 1.0F, color);
    }

    public static ItemStarfieldEffect cosmic(int type, float scale, float opacity, int color) {
        return cosmic(type, scale, opacity, 1.0F, color);
    }

    public static ItemStarfieldEffect cosmic(int type, float scale, float opacity, float speed, int color) {
        return cosmic(type, scale, opacity, speed, color, List.of(), false);
    }

    public static ItemStarfieldEffect cosmic(int type, float scale, float opacity, float speed, int color, List<ResourceLocation> masks, boolean sakuraOverlay) {
        return new ItemStarfieldEffect(true, type, opacity, scale, speed, color, true, masks, sakuraOverlay);
    }

    private static int normalizeColor(int color) {
        return (color & 0xFF000000) == 0 ? 0xFF000000 | (color & 0x00FFFFFF) : color;
    }

    /**
     * Math.min first caps the value at max, then Math.max lifts it to min; for the range 0..1, an
     * input of 1.5 yields 1.0 and -0.2 yields 0.0.
     */
    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
