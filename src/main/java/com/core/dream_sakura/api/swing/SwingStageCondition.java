/*
 * A predicate over a SwingStageContext that returns true when its condition holds.
 */
package com.core.dream_sakura.api.swing;

@FunctionalInterface
public interface SwingStageCondition {
    boolean test(SwingStageContext context);
}
