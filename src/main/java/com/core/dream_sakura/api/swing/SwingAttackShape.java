package com.core.dream_sakura.api.swing;

/**
 * A geometry built with a null shape becomes ARC.
 */
public enum SwingAttackShape {
    ARC,
    THRUST,
    CONE,
    SPHERE,
    BOX,
    RAY,
    /** Registered provider selected by {@code customProviderId}. */
    CUSTOM
}
