/*
 * Strategy that computes a damage amount for one hit from its context.
 */
package com.core.dream_sakura.api.swing;

@FunctionalInterface
public interface SwingDamageCalculator {
    float calculate(SwingDamageContext context);
}
