/*
 * Holds a texture overlay as an immutable record whose constructor completes the texture location.
 * The constructor forces enabled to false whenever the texture is null or the mask list is empty,
 * so an enabled flag passed in only takes effect if both are present.
 */
package com.core.dream_sakura.api.item_visual;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * Optional texture overlay for an item visual profile.
 *
 * <p>Disabled automatically when no texture or no masks are given.</p>
 */
public record ItemTextureOverlayEffect(
        boolean enabled,
        ResourceLocation texture,
        List<ResourceLocation> masks,
        float opacity,
        int color,
        boolean inertia,
        boolean flushBeforeRender
) {
    public static final ItemTextureOverlayEffect DISABLED = new ItemTextureOverlayEffect(false, null, List.of(), 0.0F, 0xFFFFFFFF, false, false);

    public ItemTextureOverlayEffect {
        // Normalization runs before the null check and returns null only for a null input.
        texture = normalizeTexture(texture);
        if (texture == null) {
            enabled = false;
        }
        masks = masks == null ? List.of() : List.copyOf(masks);
        if (masks.isEmpty()) {
            enabled = false;
        }
        opacity = clamp(opacity, 0.0F, 1.0F);
        color = normalizeColor(color);
    }

    private static ResourceLocation normalizeTexture(ResourceLocation texture) {
        if (texture == null) {
            return null;
        }
        // Adds a missing textures/ prefix and a missing .png suffix, so item/glow becomes
        // textures/item/glow.png while textures/item/glow.png is kept as is; the result is rebuilt
        // from m_135827_ of the input and the completed path.
        String path = texture.m_135815_();
        if (!path.startsWith("textures/")) {
            path = "textures/" + path;
        }
        if (!path.endsWith(".png")) {
            path = path + ".png";
        }
        return ResourceLocation.fromNamespaceAndPath(texture.m_135827_(), path);
    }

    private static int normalizeColor(int color) {
        return (color & 0xFF000000) == 0 ? 0xFF000000 | (color & 0x00FFFFFF) : color;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
