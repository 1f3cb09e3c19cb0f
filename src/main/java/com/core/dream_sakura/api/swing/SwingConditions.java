/*
 * Factories for reusable stage and target predicates, each a lambda that defers its lookup to the
 * context passed at test time. The all and any helpers combine conditions of the same kind and
 * evaluate them in argument order.
 */
package com.core.dream_sakura.api.swing;

import java.util.Arrays;
import java.util.Objects;

import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;

public final class SwingConditions {
    private SwingConditions() {
    }

    public static SwingStageCondition itemTagBoolean(String key) {
        return context -> context.itemTagBoolean(key);
    }

    public static SwingStageCondition itemTagString(String key, String value) {
        // Objects.equals lets a null value match only when the lookup also yields null.
        return context -> Objects.equals(context.itemTagString(key), value);
    }

    public static SwingStageCondition itemTagInt(String key, int value) {
        // A missing tag reads as Integer.MIN_VALUE, so it fails for every value except
        // Integer.MIN_VALUE itself.
        return context -> context.itemTagInt(key, Integer.MIN_VALUE) == value;
    }

    public static SwingTargetCondition targetHasEffect(MobEffect effect) {
        return context -> context.targetHasEffect(effect);
    }

    public static SwingTargetCondition targetPersistentBoolean(String key) {
        return context -> context.targetPersistentBoolean(key);
    }

    public static SwingTargetCondition targetTypeIn(TagKey<EntityType<?>> tag) {
        return context -> context.targetTypeIn(tag);
    }

    public static SwingStageCondition allStage(SwingStageCondition... conditions) {
        // With no conditions allMatch is true; evaluation stops at the first false.
        return context -> Arrays.stream(conditions).allMatch(condition -> condition.test(context));
    }

    public static SwingStageCondition anyStage(SwingStageCondition... conditions) {
        // With no conditions anyMatch is false; evaluation stops at the first true.
        return context -> Arrays.stream(conditions).anyMatch(condition -> condition.test(context));
    }

    public static SwingTargetCondition allTarget(SwingTargetCondition... conditions) {
        return context -> Arrays.stream(conditions).allMatch(condition -> condition.test(context));
    }

    public static SwingTargetCondition anyTarget(SwingTargetCondition... conditions) {
        return context -> Arrays.stream(conditions).anyMatch(condition -> condition.test(context));
    }
}
