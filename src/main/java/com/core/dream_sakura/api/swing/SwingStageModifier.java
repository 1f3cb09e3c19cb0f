/*
 * Takes a context and a stage and returns the stage to use in its place.
 */
package com.core.dream_sakura.api.swing;

@FunctionalInterface
public interface SwingStageModifier {
    SwingStage modify(SwingStageContext context, SwingStage stage);
}
