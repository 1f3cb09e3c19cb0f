/*
 * Bundles an id, a use predicate and the three effects into one immutable profile. Both
 * constructors end in the compact constructor, which rejects a null id or predicate. It also
 * replaces any null effect with that effect's DISABLED value, so every stored effect is non-null.
 * The Builder reaches the same result step by step, starting from disabled effects and a predicate
 * that never matches.
 */
package com.core.dream_sakura.api.item_visual;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * A standalone item visual profile.
 *
 * <p>Starfield, outline and texture overlay effects can be enabled independently or combined
 * in the same profile.</p>
 */
public record ItemVisualProfile(
        ResourceLocation id,
        ItemVisualUsePredicate canUse,
        ItemStarfieldEffect starfield,
        ItemOutlineEffect outline,
        ItemTextureOverlayEffect textureOverlay
) {
    /**
     * Four-argument form for profiles without a texture overlay; it passes DISABLED for that slot.
     */
    public ItemVisualProfile(
            ResourceLocation id,
            ItemVisualUsePredicate canUse,
            ItemStarfieldEffect starfield,
            ItemOutlineEffect outline
    ) {
        this(id, canUse, starfield, outline, ItemTextureOverlayEffect.DISABLED);
    }

    public ItemVisualProfile {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(canUse, "canUse");
        starfield = starfield == null ? ItemStarfieldEffect.DISABLED : starfield;
        outline = outline == null ? ItemOutlineEffect.DISABLED : outline;
        textureOverlay = textureOverlay == null ? ItemTextureOverlayEffect.DISABLED : textureOverlay;
    }

    public static Builder builder(ResourceLocation id) {
        return new Builder(id);
    }

    public static final class Builder {
        private final ResourceLocation id;
        /**
         * Rejects every stack by default, so a profile built without canUse can be found by id
         * through ItemVisualApi.getProfile but never by stack.
         */
        private ItemVisualUsePredicate canUse = (stack, context) -> false;
        private ItemStarfieldEffect starfield = ItemStarfieldEffect.DISABLED;
        private ItemOutlineEffect outline = ItemOutlineEffect.DISABLED;
        private ItemTextureOverlayEffect textureOverlay = ItemTextureOverlayEffect.DISABLED;

        /**
         * The id is not checked here; a null id fails only when build reaches the record
         * constructor.
         */
        private Builder(ResourceLocation id) {
            this.id = id;
        }

        public Builder canUse(ItemVisualUsePredicate canUse) {
            this.canUse = Objects.requireNonNull(canUse, "canUse");
            return this;
        }

        public Builder starfield(ItemStarfieldEffect starfield) {
            // Unlike the record constructor, the setters reject null instead of replacing it with
            // DISABLED.
            this.starfield = Objects.requireNonNull(starfield, "starfield");
            return this;
        }

        public Builder outline(ItemOutlineEffect outline) {
            this.outline = Objects.requireNonNull(outline, "outline");
            return this;
        }

        public Builder textureOverlay(ItemTextureOverlayEffect textureOverlay) {
            this.textureOverlay = Objects.requireNonNull(textureOverlay, "textureOverlay");
            return this;
        }

        public ItemVisualProfile build() {
            return new ItemVisualProfile(id, canUse, starfield, outline, textureOverlay);
        }
    }
}
