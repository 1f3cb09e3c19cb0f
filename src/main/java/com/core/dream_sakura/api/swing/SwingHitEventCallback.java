/*
 * Hook that receives a hit event context for each hit.
 */
package com.core.dream_sakura.api.swing;

@FunctionalInterface
public interface SwingHitEventCallback {
    void handle(SwingHitEventContext context);
}
