package com.core.dream_sakura.attributes;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Centralized scale math for the custom {@link RegistryAttribute#SCALE}
 * attribute. Every scale value gameplay code, render code, and UI code
 * needs should come through this helper so the {@code 0.001} default
 * tolerance and the type-safety guarantees (always returns a finite
 * {@code double}) are enforced in a single place.
 */
@Mod.EventBusSubscriber(modid = "dream_sakura")
public final class ScaleAttributeHelper {
    private ScaleAttributeHelper() {}

    /**
     * Default attribute value. 1.0 means "no override".
     */
    public static final double DEFAULT_SCALE = 1.0;

    /**
     * Equality tolerance for "is at base scale" checks; absorbs
     * floating-point round-trip error from modifier stacking.
     */
    public static final double EPSILON = 0.001;

    /**
     * Reads the live {@link RegistryAttribute#SCALE} on a living
     * entity. Returns {@link #DEFAULT_SCALE} when the entity has no
     * attribute bound; returns the current attribute value otherwise.
     *
     * @param entity any living entity
     * @return scale value, always {@link Double#isFinite(double) finite}
     */
    public static double getScale(LivingEntity entity) {
        // A null entity, or a null from the first entity check, returns the default before the
        // attribute lookup runs.
        if (entity == null || entity.m_21204_() == null) return DEFAULT_SCALE;
        AttributeInstance instance = entity.m_21051_(RegistryAttribute.SCALE.get());
        if (instance == null) return DEFAULT_SCALE;
        // Any finite value passes through unchanged, including zero and negatives.
        double base = instance.m_22135_();
        // A NaN or infinite value falls back to the default so callers
        // (e.g. the render path) see 1.0 and behave normally.
        return Double.isFinite(base) ? base : DEFAULT_SCALE;
    }

    /**
     * Forge asks for an entity's size whenever it is refreshed (LivingEntityScaleMixin refreshes
     * it when the scale changes): a living entity's size, and with it the eye height, follows its
     * scale.
     */
    @SubscribeEvent
    public static void onEntitySize(EntityEvent.Size event) {
        if (event.getEntity() instanceof LivingEntity living) {
            event.setNewSize(event.getNewSize().m_20388_((float) getScale(living)), true);
        }
    }

    /**
     * Returns true iff the supplied scale is within {@link #EPSILON}
     * of {@link #DEFAULT_SCALE}. Use this anywhere a "should I take
     * the scaled-render path?" decision is being made so the EPSILON
     * tolerance is applied uniformly.
     */
    public static boolean isDefault(double scale) {
        // The bound is inclusive, so 0.999 and 1.001 both count as default while 1.0011 does not.
        return Math.abs(scale - DEFAULT_SCALE) <= EPSILON;
    }

    /**
     * Helper for camera code that needs the player standing eye
     * height (1.62) scaled by the live scale attribute.
     */
    public static final float PLAYER_STANDING_EYE_HEIGHT = 1.62f;

    public static float getScaledPlayerStandingEyeHeight(LivingEntity entity) {
        // With a scale of 2.0 this gives 3.24. A NaN or infinite attribute gives 1.62, because
        // getScale has already fallen back to 1.0.
        return PLAYER_STANDING_EYE_HEIGHT * (float) getScale(entity);
    }
}
