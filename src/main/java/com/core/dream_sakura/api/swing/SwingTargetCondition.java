/*
 * A predicate over a SwingTargetContext; SwingTargetFilterApi stores these by id.
 */
package com.core.dream_sakura.api.swing;

@FunctionalInterface
public interface SwingTargetCondition {
    boolean test(SwingTargetContext context);
}
