package com.core.dream_sakura.client;

/** The local player's dream health as the server last synced it (HealthSyncPacket), for the HUD. */
public class ClientHealthCache {
    /**
     * Volatile so each write is seen on other threads. The four fields are not set as one unit, so
     * a reader may mix two syncs.
     */
    private static volatile float currentHealth, maxHealth;
    private static volatile boolean registered, validData;

    public static void update(float current, float max, boolean isRegistered) {
        currentHealth = current;
        maxHealth = max;
        registered = isRegistered;
        validData = true;
    }

    public static float getCurrentHealth() { return currentHealth; }
    public static float getMaxHealth() { return maxHealth; }
    /** False until the first sync arrives. */
    public static boolean hasValidData() { return validData; }
    public static boolean isRegistered() { return registered; }
}
