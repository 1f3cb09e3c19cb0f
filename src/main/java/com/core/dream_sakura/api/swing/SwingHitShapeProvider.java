package com.core.dream_sakura.api.swing;

/**
 * Predicate that decides whether a target falls inside a hit shape.
 */
@FunctionalInterface
public interface SwingHitShapeProvider {
    boolean canHit(SwingHitShapeContext context);
}
