/*
 * Immutable definition of one swing combo, made by a Builder that gathers stages, settings,
 * callbacks, stage modifiers and follow-ups, then frozen by build(). Each public hook method
 * forwards to the callback stored for it, and every callback field always holds a non-null
 * function. Stages are turned into the stage actually run by passing them through the modifiers in
 * insertion order. The default hit path either deals damage directly or runs the attacker's own
 * main-hand attack, setting a thread-local flag around that call and judging success by comparing
 * the target's state before and after.
 */
package com.core.dream_sakura.api.swing;

import com.core.dream_sakura.util.EntityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

/** Complete, immutable definition for one swing combo. */
public final class SwingAttackProfile {
    private final ResourceLocation id;
    private final List<SwingStage> stages;
    private final float baseDamage;
    private final boolean resetComboOnRelease;
    private final boolean autoBind;
    private final SwingInputMode inputMode;
    private final boolean scaleTimingsWithAttackSpeed;
    private final double attackSpeedBaseline;
    private final SwingUsePredicate usePredicate;
    private final SwingHitCallback hitCallback;
    private final SwingImpactCallback impactCallback;
    private final SwingDamageCalculator damageCalculator;
    private final SwingExecutionCallback stageStartCallback;
    private final SwingExecutionCallback stageEndCallback;
    private final SwingExecutionCallback missCallback;
    private final SwingHitEventCallback blockedCallback;
    private final SwingHitEventCallback killCallback;
    private final List<SwingStageModifier> stageModifiers;
    private final List<SwingFollowUp> followUps;

    /**
     * List.copyOf freezes the builder's lists, so later builder calls do not reach the profile and
     * the returned lists are unmodifiable. A null id or an empty stage list throws here, and this
     * is how build() rejects them.
     */
    private SwingAttackProfile(Builder builder) {
        this.id = Objects.requireNonNull(builder.id, "id");
        this.stages = List.copyOf(builder.stages);
        if (stages.isEmpty()) {
            throw new IllegalArgumentException("Swing attack profile must contain at least one stage");
        }
        this.baseDamage = builder.baseDamage;
        this.resetComboOnRelease = builder.resetComboOnRelease;
        this.autoBind = builder.autoBind;
        this.inputMode = builder.inputMode;
        this.scaleTimingsWithAttackSpeed = builder.scaleTimingsWithAttackSpeed;
        this.attackSpeedBaseline = builder.attackSpeedBaseline;
        this.usePredicate = builder.usePredicate;
        this.hitCallback = builder.hitCallback;
        this.impactCallback = builder.impactCallback;
        this.damageCalculator = builder.damageCalculator;
        this.stageStartCallback = builder.stageStartCallback;
        this.stageEndCallback = builder.stageEndCallback;
        this.missCallback = builder.missCallback;
        this.blockedCallback = builder.blockedCallback;
        this.killCallback = builder.killCallback;
        this.stageModifiers = List.copyOf(builder.stageModifiers);
        this.followUps = List.copyOf(builder.followUps);
    }

    public static Builder builder(ResourceLocation id) {
        return new Builder(id);
    }

    public ResourceLocation id() {
        return id;
    }

    public List<SwingStage> stages() {
        return stages;
    }

    public float baseDamage() {
        return baseDamage;
    }

    public boolean resetComboOnRelease() {
        return resetComboOnRelease;
    }

    /**
     * Default hit behaviour. If the stage's damage mode asks for a main-hand attack, the damage
     * argument is ignored and the outcome comes from attackWithMainHand. Otherwise the target's
     * m_6469_ is called with a source built from the attacker and the given damage, and its
     * boolean is returned.
     */
    private static boolean defaultHit(ServerPlayer attacker, LivingEntity target, ItemStack stack,
                                      SwingStage stage, float damage) {
        if (stage.hitRules().damageMode().usesMainHandAttack()) {
            return attackWithMainHand(attacker, target);
        }
        return target.m_6469_(attacker.m_269291_().m_269075_(attacker), damage);
    }

    public SwingInputMode inputMode() {
        return inputMode;
    }

    public boolean scaleTimingsWithAttackSpeed() {
        return scaleTimingsWithAttackSpeed;
    }

    public double attackSpeedBaseline() {
        return attackSpeedBaseline;
    }

    public boolean canUse(ServerPlayer player, ItemStack stack) {
        return usePredicate.canUse(player, stack);
    }

    public boolean hit(ServerPlayer attacker, LivingEntity target, ItemStack stack,
                       SwingStage stage, float damage) {
        return hitCallback.hit(attacker, target, stack, stage, damage);
    }

    public void impact(ServerPlayer attacker, LivingEntity target, ItemStack stack,
                       SwingStage stage, float damage) {
        impactCallback.impact(attacker, target, stack, stage, damage);
    }

    /** True while a main-hand damage mode runs the player's own attack; the manager then lets its AttackEntityEvent through. */
    public static final ThreadLocal<Boolean> MAIN_HAND_ATTACK = ThreadLocal.withInitial(() -> false);

    /**
     * Runs the attacker's m_5706_ against the target and infers whether it landed. The result is
     * derived by comparing snapshots taken before the call with values read after it. A target
     * that fails the m_6084_ check, or passes m_5833_, returns false without any attack.
     */
    private static boolean attackWithMainHand(ServerPlayer attacker, LivingEntity target) {
        if (!target.m_6084_() || target.m_5833_()) {
            return false;
        }

        // These three values are taken before the attack, because the success test below needs the
        // prior state to compare against.
        float previousHealth = EntityUtil.DsGetHealth(target);
        int previousHurtTime = target.f_20916_;
        boolean previousHurtMarked = target.f_19864_;
        // The flag is set only around the m_5706_ call and is cleared in finally, so an exception
        // from that call still leaves it false for later code on this thread.
        MAIN_HAND_ATTACK.set(true);
        try {
            attacker.m_5706_(target);
        } finally {
            MAIN_HAND_ATTACK.set(false);
        }
        // The attack counts as landed if any one of four signals shows a change. For example,
        // health of 10 before and 6 after returns true even when f_20916_ and f_19864_ are
        // unchanged. If none of them changed, the result is false.
        return target.m_21224_()
                || EntityUtil.DsGetHealth(target) < previousHealth
                || target.f_20916_ != previousHurtTime
                || target.f_19864_ != previousHurtMarked;
    }

    public boolean autoBind() {
        return autoBind;
    }

    /**
     * Negative results are clamped, so a custom calculator returning -5 yields 0, while 12.5
     * passes through unchanged.
     */
    public float calculateDamage(SwingDamageContext context) {
        return Math.max(0.0F, damageCalculator.calculate(context));
    }

    public void stageStarted(SwingExecutionContext context) {
        stageStartCallback.handle(context);
    }

    public void stageEnded(SwingExecutionContext context) {
        stageEndCallback.handle(context);
    }

    public void missed(SwingExecutionContext context) {
        missCallback.handle(context);
    }

    /**
     * Starts from the context's base stage and feeds each modifier the previous result, in the
     * order they were added. For modifiers A then B, the result is B(A(base)). A null base stage,
     * or any modifier returning null, throws NullPointerException.
     */
    public SwingStage resolveStage(SwingStageContext context) {
        SwingStage stage = Objects.requireNonNull(context.baseStage(), "baseStage");
        for (SwingStageModifier modifier : stageModifiers) {
            stage = Objects.requireNonNull(modifier.modify(context, stage), "stage modifier returned null");
        }
        return stage;
    }

    public List<SwingFollowUp> followUps() {
        return followUps;
    }

    public void blocked(SwingHitEventContext context) {
        blockedCallback.handle(context);
    }

    public void killed(SwingHitEventContext context) {
        killCallback.handle(context);
    }

    public static final class Builder {
        private final ResourceLocation id;
        private final List<SwingStage> stages = new ArrayList<>();
        private final List<SwingStageModifier> stageModifiers = new ArrayList<>();
        private final List<SwingFollowUp> followUps = new ArrayList<>();
        /**
         * Builder defaults apply whenever a setter is not called: damage 20, combo reset on
         * release, HOLD_TO_AUTO input, no attack-speed scaling and a baseline of 4.0.
         */
        private float baseDamage = 20.0F;
        private boolean resetComboOnRelease = true;
        private boolean autoBind;
        private SwingInputMode inputMode = SwingInputMode.HOLD_TO_AUTO;
        private boolean scaleTimingsWithAttackSpeed;
        private double attackSpeedBaseline = 4.0D;
        /**
         * The default predicate allows any player with any stack.
         */
        private SwingUsePredicate usePredicate = (player, stack) -> true;
        private SwingHitCallback hitCallback = SwingAttackProfile::defaultHit;
        /**
         * The default impact calls the attacker's m_5704_ on the target, then plays
         * SoundEvents.f_12313_ in the PLAYERS source at the position read from the target.
         */
        private SwingImpactCallback impactCallback = (attacker, target, stack, stage, damage) -> {
            attacker.m_5704_(target);
            attacker.m_9236_().m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                    SoundEvents.f_12313_, SoundSource.PLAYERS, 2.0F, 1.0F);
        };
        /**
         * The default takes the larger of the profile's baseDamage and the attacker's m_21133_
         * value for Attributes.f_22281_, then multiplies by the stage's damagePower. For example,
         * baseDamage 20, an attribute of 8 and a damagePower of 0.5 give 20 × 0.5 = 10.
         */
        private SwingDamageCalculator damageCalculator = context -> Math.max(context.profile().baseDamage(),
                (float) context.attacker().m_21133_(Attributes.f_22281_)) * context.stage().damagePower();
        /**
         * These no-op defaults let the profile's hook methods call the callbacks without null
         * checks. The setters reject null, so these fields never become null.
         */
        private SwingExecutionCallback stageStartCallback = context -> {
        };
        private SwingExecutionCallback stageEndCallback = context -> {
        };
        private SwingExecutionCallback missCallback = context -> {
        };
        private SwingHitEventCallback blockedCallback = context -> {
        };
        private SwingHitEventCallback killCallback = context -> {
        };

        private Builder(ResourceLocation id) {
            this.id = id;
        }

        /**
         * Stages keep insertion order, and List.copyOf in the constructor preserves it.
         */
        public Builder addStage(SwingStage stage) {
            stages.add(Objects.requireNonNull(stage, "stage"));
            return this;
        }

        public Builder baseDamage(float baseDamage) {
            // Negative input is floored, so baseDamage(-3) stores 0.
            this.baseDamage = Math.max(0.0F, baseDamage);
            return this;
        }

        public Builder resetComboOnRelease(boolean resetComboOnRelease) {
            this.resetComboOnRelease = resetComboOnRelease;
            return this;
        }

        public Builder autoBind(boolean autoBind) {
            this.autoBind = autoBind;
            return this;
        }

        /** Controls when the next authored stage may run. Default is {@link SwingInputMode#HOLD_TO_AUTO}. */
        public Builder inputMode(SwingInputMode inputMode) {
            this.inputMode = Objects.requireNonNull(inputMode, "inputMode");
            return this;
        }

        public Builder holdToAuto() {
            return inputMode(SwingInputMode.HOLD_TO_AUTO);
        }

        public Builder clickLockedStep() {
            return inputMode(SwingInputMode.CLICK_LOCKED_STEP);
        }

        public Builder clickAutoAdvance() {
            return inputMode(SwingInputMode.CLICK_AUTO_ADVANCE);
        }

        /** Allows Minecraft's attack-speed attributes to shorten or lengthen authored timings. */
        public Builder scaleTimingsWithAttackSpeed(boolean scaleTimingsWithAttackSpeed) {
            this.scaleTimingsWithAttackSpeed = scaleTimingsWithAttackSpeed;
            return this;
        }

        /** Players swinging at this speed receive the authored timing; lower speeds become longer. */
        public Builder attackSpeedBaseline(double attackSpeedBaseline) {
            // Floored at 0.01, so a zero or negative baseline becomes 0.01.
            this.attackSpeedBaseline = Math.max(0.01D, attackSpeedBaseline);
            return this;
        }

        public Builder canUse(SwingUsePredicate usePredicate) {
            this.usePredicate = Objects.requireNonNull(usePredicate, "usePredicate");
            return this;
        }

        public Builder onHit(SwingHitCallback hitCallback) {
            this.hitCallback = Objects.requireNonNull(hitCallback, "hitCallback");
            return this;
        }

        public Builder onImpact(SwingImpactCallback impactCallback) {
            this.impactCallback = Objects.requireNonNull(impactCallback, "impactCallback");
            return this;
        }

        public Builder damage(SwingDamageCalculator damageCalculator) {
            this.damageCalculator = Objects.requireNonNull(damageCalculator, "damageCalculator");
            return this;
        }

        public Builder onStageStart(SwingExecutionCallback callback) {
            this.stageStartCallback = Objects.requireNonNull(callback, "callback");
            return this;
        }

        public Builder onStageEnd(SwingExecutionCallback callback) {
            this.stageEndCallback = Objects.requireNonNull(callback, "callback");
            return this;
        }

        public Builder onMiss(SwingExecutionCallback callback) {
            this.missCallback = Objects.requireNonNull(callback, "callback");
            return this;
        }

        public Builder onBlocked(SwingHitEventCallback callback) {
            this.blockedCallback = Objects.requireNonNull(callback, "callback");
            return this;
        }

        public Builder onKill(SwingHitEventCallback callback) {
            this.killCallback = Objects.requireNonNull(callback, "callback");
            return this;
        }

        /** Adds a deterministic stage transformer. Modifiers run in insertion order. */
        public Builder addStageModifier(SwingStageModifier modifier) {
            stageModifiers.add(Objects.requireNonNull(modifier, "modifier"));
            return this;
        }

        /** Applies a mutator only when the condition is true. */
        public Builder modifyStageWhen(SwingStageCondition condition, UnaryOperator<SwingStage> modifier) {
            Objects.requireNonNull(condition, "condition");
            Objects.requireNonNull(modifier, "modifier");
            // Wraps the pair as a single modifier. When the condition fails, the incoming stage is
            // passed on untouched, so later modifiers still see it.
            return addStageModifier((context, stage) -> condition.test(context) ? modifier.apply(stage) : stage);
        }

        /** Replaces the authored stage for the current invocation without changing profile data. */
        public Builder overrideStageWhen(SwingStageCondition condition, SwingStage replacement) {
            Objects.requireNonNull(condition, "condition");
            Objects.requireNonNull(replacement, "replacement");
            // When the condition holds, the same replacement instance is returned whatever stage
            // came in. Modifiers added after this one still run on that replacement.
            return addStageModifier((context, stage) -> condition.test(context) ? replacement : stage);
        }

        public Builder addFollowUp(SwingFollowUp followUp) {
            followUps.add(Objects.requireNonNull(followUp, "followUp"));
            return this;
        }

        public SwingAttackProfile build() {
            // Throws if no stage was added or the id was null. The builder stays usable, and each
            // build() call produces a separate profile.
            return new SwingAttackProfile(this);
        }
    }
}
