/*
 * Immutable description of how a weapon model is drawn during a swing: renderer id, optional item
 * visual profile, display context, placement numbers, per-view transforms, a display stack and a
 * base roll. Three shorter constructors chain to the canonical one, filling identity transforms,
 * ItemStack.f_41583_ and a -45 degree roll. The compact constructor then replaces nulls and floors
 * scale. referenceForStyle picks placement numbers per style and hands them to reference, and each
 * with-method rebuilds through the canonical constructor, so the same defaults and floors apply
 * again.
 */
package com.core.dream_sakura.api.swing;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * The constructors do not floor radius; only reference and withTransform do, so a negative radius
 * can be stored. itemVisualProfileId is never replaced and may stay null.
 */
public record SwingWeaponVisual(
        boolean enabled,
        ResourceLocation rendererId,
        ResourceLocation itemVisualProfileId,
        ItemDisplayContext displayContext,
        boolean renderItemVisualEffects,
        float radius,
        float depthOffset,
        float yawOffset,
        float pitchOffset,
        float rollOffset,
        float scale,
        float modelOffsetX,
        float modelOffsetY,
        float modelOffsetZ,
        SwingViewTransform firstPersonTransform,
        SwingViewTransform thirdPersonTransform,
        ItemStack displayStack,
        float baseRollDegrees
) {
    /**
     * Fallback for a null rendererId and the renderer used by every preset.
     */
    public static final ResourceLocation DEFAULT_RENDERER_ID = ResourceLocation.fromNamespaceAndPath("dream_sakura", "default_item");
    /**
     * Applied by all three shorter constructors; only the canonical constructor and
     * withBaseRollDegrees set another value.
     */
    public static final float DEFAULT_BASE_ROLL_DEGREES = -45.0F;
    /**
     * Disabled preset with no profile and the NONE context. Its model offsets of -1, -1 and -0.5
     * match the reference presets. Because it is built by the shortest constructor, it gets
     * identity transforms, ItemStack.f_41583_ and the default roll.
     */
    public static final SwingWeaponVisual HIDDEN = new SwingWeaponVisual(
            false,
            DEFAULT_RENDERER_ID,
            null,
            ItemDisplayContext.NONE,
            false,
            0.0F,
            0.0F,
            0.0F,
            0.0F,
            0.0F,
            1.0F,
            -1.0F,
            -1.0F,
            -0.5F
    );

    public SwingWeaponVisual(
            boolean enabled,
            ResourceLocation rendererId,
            ResourceLocation itemVisualProfileId,
            ItemDisplayContext displayContext,
            boolean renderItemVisualEffects,
            float radius,
            float depthOffset,
            float yawOffset,
            float pitchOffset,
            float rollOffset,
            float scale,
            float modelOffsetX,
            float modelOffsetY,
            float modelOffsetZ
    ) {
        this(enabled, rendererId, itemVisualProfileId, displayContext, renderItemVisualEffects, radius, depthOffset, yawOffset, pitchOffset, rollOffset, scale, modelOffsetX, modelOffsetY, modelOffsetZ, SwingViewTransform.IDENTITY, SwingViewTransform.IDENTITY, ItemStack.f_41583_, DEFAULT_BASE_ROLL_DEGREES);
    }

    /**
     * Keeps the given view transforms; a null one still becomes IDENTITY in the compact
     * constructor.
     */
    public SwingWeaponVisual(
            boolean enabled,
            ResourceLocation rendererId,
            ResourceLocation itemVisualProfileId,
            ItemDisplayContext displayContext,
            boolean renderItemVisualEffects,
            float radius,
            float depthOffset,
            float yawOffset,
            float pitchOffset,
            float rollOffset,
            float scale,
            float modelOffsetX,
            float modelOffsetY,
            float modelOffsetZ,
            SwingViewTransform firstPersonTransform,
            SwingViewTransform thirdPersonTransform
    ) {
        this(enabled, rendererId, itemVisualProfileId, displayContext, renderItemVisualEffects, radius, depthOffset, yawOffset, pitchOffset, rollOffset, scale, modelOffsetX, modelOffsetY, modelOffsetZ, firstPersonTransform, thirdPersonTransform, ItemStack.f_41583_, DEFAULT_BASE_ROLL_DEGREES);
    }

    /**
     * Takes a display stack but still uses the default base roll.
     */
    public SwingWeaponVisual(
            boolean enabled,
            ResourceLocation rendererId,
            ResourceLocation itemVisualProfileId,
            ItemDisplayContext displayContext,
            boolean renderItemVisualEffects,
            float radius,
            float depthOffset,
            float yawOffset,
            float pitchOffset,
            float rollOffset,
            float scale,
            float modelOffsetX,
            float modelOffsetY,
            float modelOffsetZ,
            SwingViewTransform firstPersonTransform,
            SwingViewTransform thirdPersonTransform,
            ItemStack displayStack
    ) {
        this(enabled, rendererId, itemVisualProfileId, displayContext, renderItemVisualEffects, radius, depthOffset, yawOffset, pitchOffset, rollOffset, scale, modelOffsetX, modelOffsetY, modelOffsetZ, firstPersonTransform, thirdPersonTransform, displayStack, DEFAULT_BASE_ROLL_DEGREES);
    }

    /**
     * Every constructor and with-method ends here, so these replacements hold for all instances.
     */
    public SwingWeaponVisual {
        rendererId = rendererId == null ? DEFAULT_RENDERER_ID : rendererId;
        displayContext = displayContext == null ? ItemDisplayContext.NONE : displayContext;
        // A scale of 0 or below is stored as 0.001, so a scale component is always positive.
        scale = Math.max(0.001F, scale);
        firstPersonTransform = firstPersonTransform == null ? SwingViewTransform.IDENTITY : firstPersonTransform;
        thirdPersonTransform = thirdPersonTransform == null ? SwingViewTransform.IDENTITY : thirdPersonTransform;
        // A null stack becomes ItemStack.f_41583_; otherwise the component holds whatever
        // displayStack.m_41777_() returns.
        displayStack = displayStack == null ? ItemStack.f_41583_ : displayStack.m_41777_();
    }

    /**
     * Style 1 and the default row use fixed radii of 4.35 and 4.15, styles 2 and 3 sit 0.35 inside
     * outerRadius, and style 4 uses outerRadius itself; any style outside 1 to 4 gets the default
     * row.
     */
    public static SwingWeaponVisual referenceForStyle(int style, float outerRadius) {
        return switch (style) {
            case 1 -> reference(4.35F, 0.12F, 6.0F, 0.0F, 12.0F, 2.48F);
            // With outerRadius 8.6 the radius is 8.25; with outerRadius 0.2 it would be -0.15,
            // which reference floors to 0.
            case 2 -> reference(outerRadius - 0.35F, -0.35F, 6.0F, -8.0F, -8.0F, 2.55F);
            case 3 -> reference(outerRadius - 0.35F, 0.0F, 0.0F, 3.0F, -4.0F, 2.90F);
            // Scale grows with the radius: outerRadius 8.75 gives 8.75 / 1.75 = 5.0, and a zero or
            // negative outerRadius gives 0.001.
            case 4 -> reference(outerRadius, 0.0F, 0.0F, 0.0F, -4.0F, Math.max(0.001F, outerRadius / 1.75F));
            default -> reference(4.15F, 0.0F, 0.0F, 0.0F, 0.0F, 2.38F);
        };
    }

    /**
     * Fixes enabled true, item visual effects on, the default renderer, no profile and the NONE
     * context. Radius is floored at 0 here, and scale later by the compact constructor. The
     * offsets are not range-checked. Built through the shortest constructor, it gets identity
     * transforms, ItemStack.f_41583_ and the -45 degree roll.
     */
    public static SwingWeaponVisual reference(float radius, float depthOffset, float yawOffset, float pitchOffset, float rollOffset, float scale) {
        return new SwingWeaponVisual(
                true,
                DEFAULT_RENDERER_ID,
                null,
                ItemDisplayContext.NONE,
                true,
                Math.max(0.0F, radius),
                depthOffset,
                yawOffset,
                pitchOffset,
                rollOffset,
                scale,
                -1.0F,
                -1.0F,
                -0.5F
        );
    }

    /**
     * A null id falls back to DEFAULT_RENDERER_ID.
     */
    public SwingWeaponVisual withRenderer(ResourceLocation rendererId) {
        return new SwingWeaponVisual(this.enabled, rendererId, this.itemVisualProfileId, this.displayContext, this.renderItemVisualEffects, this.radius, this.depthOffset, this.yawOffset, this.pitchOffset, this.rollOffset, this.scale, this.modelOffsetX, this.modelOffsetY, this.modelOffsetZ, this.firstPersonTransform, this.thirdPersonTransform, this.displayStack, this.baseRollDegrees);
    }

    /**
     * A null id is kept as null.
     */
    public SwingWeaponVisual withItemVisualProfile(ResourceLocation profileId) {
        return new SwingWeaponVisual(this.enabled, this.rendererId, profileId, this.displayContext, this.renderItemVisualEffects, this.radius, this.depthOffset, this.yawOffset, this.pitchOffset, this.rollOffset, this.scale, this.modelOffsetX, this.modelOffsetY, this.modelOffsetZ, this.firstPersonTransform, this.thirdPersonTransform, this.displayStack, this.baseRollDegrees);
    }

    /**
     * Changes only the item-visual-effects flag; every other component is carried over.
     */
    public SwingWeaponVisual withItemVisualEffects(boolean renderItemVisualEffects) {
        return new SwingWeaponVisual(this.enabled, this.rendererId, this.itemVisualProfileId, this.displayContext, renderItemVisualEffects, this.radius, this.depthOffset, this.yawOffset, this.pitchOffset, this.rollOffset, this.scale, this.modelOffsetX, this.modelOffsetY, this.modelOffsetZ, this.firstPersonTransform, this.thirdPersonTransform, this.displayStack, this.baseRollDegrees);
    }

    /**
     * Radius is floored at 0 as in reference, and scale at 0.001 by the compact constructor; the
     * offsets pass through as given.
     */
    public SwingWeaponVisual withTransform(float radius, float depthOffset, float yawOffset, float pitchOffset, float rollOffset, float scale) {
        return new SwingWeaponVisual(this.enabled, this.rendererId, this.itemVisualProfileId, this.displayContext, this.renderItemVisualEffects, Math.max(0.0F, radius), depthOffset, yawOffset, pitchOffset, rollOffset, scale, this.modelOffsetX, this.modelOffsetY, this.modelOffsetZ, this.firstPersonTransform, this.thirdPersonTransform, this.displayStack, this.baseRollDegrees);
    }

    /**
     * No range applies to the model offsets.
     */
    public SwingWeaponVisual withModelOffset(float x, float y, float z) {
        return new SwingWeaponVisual(this.enabled, this.rendererId, this.itemVisualProfileId, this.displayContext, this.renderItemVisualEffects, this.radius, this.depthOffset, this.yawOffset, this.pitchOffset, this.rollOffset, this.scale, x, y, z, this.firstPersonTransform, this.thirdPersonTransform, this.displayStack, this.baseRollDegrees);
    }

    /**
     * A null context becomes ItemDisplayContext.NONE.
     */
    public SwingWeaponVisual withDisplayContext(ItemDisplayContext displayContext) {
        return new SwingWeaponVisual(this.enabled, this.rendererId, this.itemVisualProfileId, displayContext, this.renderItemVisualEffects, this.radius, this.depthOffset, this.yawOffset, this.pitchOffset, this.rollOffset, this.scale, this.modelOffsetX, this.modelOffsetY, this.modelOffsetZ, this.firstPersonTransform, this.thirdPersonTransform, this.displayStack, this.baseRollDegrees);
    }

    /**
     * Unlike SwingTrailEffect.withEnabled, the flag is stored as given and no other component can
     * override it.
     */
    public SwingWeaponVisual withEnabled(boolean enabled) {
        return new SwingWeaponVisual(enabled, this.rendererId, this.itemVisualProfileId, this.displayContext, this.renderItemVisualEffects, this.radius, this.depthOffset, this.yawOffset, this.pitchOffset, this.rollOffset, this.scale, this.modelOffsetX, this.modelOffsetY, this.modelOffsetZ, this.firstPersonTransform, this.thirdPersonTransform, this.displayStack, this.baseRollDegrees);
    }

    /**
     * Either view given as null becomes SwingViewTransform.IDENTITY.
     */
    public SwingWeaponVisual withViewTransforms(SwingViewTransform firstPerson, SwingViewTransform thirdPerson) {
        return new SwingWeaponVisual(this.enabled, this.rendererId, this.itemVisualProfileId, this.displayContext, this.renderItemVisualEffects, this.radius, this.depthOffset, this.yawOffset, this.pitchOffset, this.rollOffset, this.scale, this.modelOffsetX, this.modelOffsetY, this.modelOffsetZ, firstPerson, thirdPerson, this.displayStack, this.baseRollDegrees);
    }

    /**
     * A null stack becomes ItemStack.f_41583_; any other stack is passed through m_41777_ by the
     * compact constructor.
     */
    public SwingWeaponVisual withDisplayStack(ItemStack displayStack) {
        return new SwingWeaponVisual(this.enabled, this.rendererId, this.itemVisualProfileId, this.displayContext, this.renderItemVisualEffects, this.radius, this.depthOffset, this.yawOffset, this.pitchOffset, this.rollOffset, this.scale, this.modelOffsetX, this.modelOffsetY, this.modelOffsetZ, this.firstPersonTransform, this.thirdPersonTransform, displayStack, this.baseRollDegrees);
    }

    /**
     * Any value is stored; no range applies to the base roll.
     */
    public SwingWeaponVisual withBaseRollDegrees(float baseRollDegrees) {
        return new SwingWeaponVisual(this.enabled, this.rendererId, this.itemVisualProfileId, this.displayContext, this.renderItemVisualEffects, this.radius, this.depthOffset, this.yawOffset, this.pitchOffset, this.rollOffset, this.scale, this.modelOffsetX, this.modelOffsetY, this.modelOffsetZ, this.firstPersonTransform, this.thirdPersonTransform, this.displayStack, baseRollDegrees);
    }
}
