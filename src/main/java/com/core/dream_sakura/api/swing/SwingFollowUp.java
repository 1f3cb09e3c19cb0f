/*
 * An immutable follow-up: a target condition paired with an ordered, non-empty list of stages,
 * plus tick timing and trigger limits. It can only be built through Builder or the of shortcut;
 * the builder clamps each number as it is set, and the constructor clamps again and rejects an
 * empty stage list. Callers test matches against a target context and then read the stages and
 * timing.
 */
package com.core.dream_sakura.api.swing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public final class SwingFollowUp {
    /**
     * Decides per target whether this follow-up applies; matches delegates to it.
     */
    private final SwingTargetCondition condition;
    private final List<SwingStage> stages;
    private final int initialDelayTicks;
    private final int intervalTicks;
    private final boolean allowFromFollowUp;
    private final int maxTriggersPerSwing;

    private SwingFollowUp(Builder builder) {
        this.condition = Objects.requireNonNull(builder.condition, "condition");
        // List.copyOf freezes the stages, so later edits to the builder cannot change a built
        // follow-up.
        this.stages = List.copyOf(builder.stages);
        // A follow-up with nothing to run is refused at build time instead of failing later.
        if (this.stages.isEmpty()) {
            throw new IllegalArgumentException("Swing follow-up must contain at least one stage");
        }
        // The builder setters already clamp these values; repeating the clamp here keeps the
        // invariant local to the constructor.
        this.initialDelayTicks = Math.max(0, builder.initialDelayTicks);
        this.intervalTicks = Math.max(0, builder.intervalTicks);
        this.allowFromFollowUp = builder.allowFromFollowUp;
        // Zero is allowed here, while the builder's default is 1.
        this.maxTriggersPerSwing = Math.max(0, builder.maxTriggersPerSwing);
    }

    public static Builder builder(SwingTargetCondition condition) {
        return new Builder(condition);
    }

    /**
     * Shortcut that keeps the builder defaults: no triggers from follow-ups and at most 1 trigger
     * per swing. Passing no stages throws IllegalArgumentException from build.
     */
    public static SwingFollowUp of(SwingTargetCondition condition, int initialDelayTicks, int intervalTicks, SwingStage... stages) {
        return builder(condition)
                .initialDelayTicks(initialDelayTicks)
                .intervalTicks(intervalTicks)
                .addStages(Arrays.asList(stages))
                .build();
    }

    public boolean matches(SwingTargetContext context) {
        return this.condition.test(context);
    }

    public List<SwingStage> stages() {
        return this.stages;
    }

    public int initialDelayTicks() {
        return this.initialDelayTicks;
    }

    public int intervalTicks() {
        return this.intervalTicks;
    }

    public boolean allowFromFollowUp() {
        return this.allowFromFollowUp;
    }

    public int maxTriggersPerSwing() {
        return this.maxTriggersPerSwing;
    }

    public static final class Builder {
        private final SwingTargetCondition condition;
        private final List<SwingStage> stages = new ArrayList<>();
        private int initialDelayTicks;
        /**
         * The default interval is 1 tick and the default delay is 0; negative values set later
         * become 0.
         */
        private int intervalTicks = 1;
        /**
         * Off by default, so a follow-up is not triggered from another follow-up unless this is
         * enabled.
         */
        private boolean allowFromFollowUp;
        private int maxTriggersPerSwing = 1;

        private Builder(SwingTargetCondition condition) {
            this.condition = Objects.requireNonNull(condition, "condition");
        }

        public Builder addStage(SwingStage stage) {
            this.stages.add(Objects.requireNonNull(stage, "stage"));
            return this;
        }

        /**
         * Stages are added one at a time, so a null element throws after the earlier elements have
         * already been added.
         */
        public Builder addStages(List<SwingStage> stages) {
            for (SwingStage stage : stages) {
                addStage(stage);
            }
            return this;
        }

        public Builder initialDelayTicks(int initialDelayTicks) {
            this.initialDelayTicks = Math.max(0, initialDelayTicks);
            return this;
        }

        public Builder intervalTicks(int intervalTicks) {
            this.intervalTicks = Math.max(0, intervalTicks);
            return this;
        }

        public Builder allowFromFollowUp(boolean allowFromFollowUp) {
            this.allowFromFollowUp = allowFromFollowUp;
            return this;
        }

        public Builder maxTriggersPerSwing(int maxTriggersPerSwing) {
            this.maxTriggersPerSwing = Math.max(0, maxTriggersPerSwing);
            return this;
        }

        public SwingFollowUp build() {
            return new SwingFollowUp(this);
        }
    }
}
