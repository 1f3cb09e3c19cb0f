/*
 * Holds one outline configuration as an immutable record whose compact constructor clamps and
 * normalizes the numeric fields. However an instance is built, its type lies in the ItemVisualApi
 * outline range, its width is non-negative and every color has a nonzero top byte. Each static
 * factory sets enabled to true and picks one outline type. All factories except flowing also
 * supply the same fixed values for the three extra colors.
 */
package com.core.dream_sakura.api.item_visual;

/**
 * Outline settings for an item visual profile.
 */
public record ItemOutlineEffect(
        boolean enabled,
        int type,
        int color,
        float width,
        boolean flushBeforeOutline,
        int color1,
        int color2,
        int color3
) {
    public static final ItemOutlineEffect DISABLED = new ItemOutlineEffect(false, ItemVisualApi.OUTLINE_SOLID, 0xFFFFFFFF, 0.0F, false, 0xFF000000, 0xFFFF66CC, 0xFFFFFFFF);

    public ItemOutlineEffect {
        // Clamps the type to the range OUTLINE_SOLID..OUTLINE_TEXTURE, so 9 becomes 5 and -1
        // becomes 0.
        type = Math.max(ItemVisualApi.OUTLINE_SOLID, Math.min(ItemVisualApi.OUTLINE_TEXTURE, type));
        color = normalizeColor(color);
        width = Math.max(0.0F, width);
        color1 = normalizeColor(color1);
        color2 = normalizeColor(color2);
        color3 = normalizeColor(color3);
    }

    public static ItemOutlineEffect solid(int color, float width) {
        return new ItemOutlineEffect(true, ItemVisualApi.OUTLINE_SOLID, color, width, false, 0xFF000000, 0xFFFF66CC, 0xFFFFFFFF);
    }

    public static ItemOutlineEffect starfield(int color, float width) {
        return new ItemOutlineEffect(true, ItemVisualApi.OUTLINE_STARFIELD, color, width, false, 0xFF000000, 0xFFFF66CC, 0xFFFFFFFF);
    }

    public static ItemOutlineEffect refraction(int color, float width) {
        return new ItemOutlineEffect(true, ItemVisualApi.OUTLINE_REFRACTION, color, width, false, 0xFF000000, 0xFFFF66CC, 0xFFFFFFFF);
    }

    /**
     * Same as refraction, except that flushBeforeOutline is true.
     */
    public static ItemOutlineEffect refractionFlushed(int color, float width) {
        return new ItemOutlineEffect(true, ItemVisualApi.OUTLINE_REFRACTION, color, width, true, 0xFF000000, 0xFFFF66CC, 0xFFFFFFFF);
    }

    /**
     * The only factory that lets callers choose color1, color2 and color3; the others fix them.
     */
    public static ItemOutlineEffect flowing(int color, float width, int color1, int color2, int color3) {
        return new ItemOutlineEffect(true, ItemVisualApi.OUTLINE_FLOWING, color, width, false, color1, color2, color3);
    }

    public static ItemOutlineEffect pastelRainbow(int color, float width) {
        return new ItemOutlineEffect(true, ItemVisualApi.OUTLINE_PASTEL_RAINBOW, color, width, false, 0xFF000000, 0xFFFF66CC, 0xFFFFFFFF);
    }

    /**
     * A color whose top byte is zero gets 0xFF there, so 0x00123456 becomes 0xFF123456, and any
     * other color is returned unchanged; a zero top byte can therefore never be stored.
     */
    private static int normalizeColor(int color) {
        return (color & 0xFF000000) == 0 ? 0xFF000000 | (color & 0x00FFFFFF) : color;
    }
}
