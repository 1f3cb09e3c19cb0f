/*
 * Hook run with an execution context when a swing stage executes.
 */
package com.core.dream_sakura.api.swing;

@FunctionalInterface
public interface SwingExecutionCallback {
    void handle(SwingExecutionContext context);
}
