/*
 * Keeps one wall-clock expiry per entity and effect type under a combined key; set writes or
 * clears it, and isEffectEnabled compares it with the current time.
 */
package com.core.dream_sakura.client;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Client side: the timed entity effects the server announced (EntityEffectSyncPacket), by entity and type. */
public class ClientEffectCache {
    private static final Map<String, Long> EXPIRY = new ConcurrentHashMap<>();

    private static String key(UUID entity, String type) { return entity + "/" + type; }

    public static void set(UUID entity, String type, boolean active, int durationTicks) {
        // Ticks become milliseconds at 50 each, so 100 ticks end 5000 ms from now; a repeated set
        // replaces the earlier expiry instead of extending it.
        if (active) EXPIRY.put(key(entity, type), System.currentTimeMillis() + durationTicks * 50L);
        else EXPIRY.remove(key(entity, type));
    }

    public static boolean isEffectEnabled(UUID entity, String type) {
        Long end = EXPIRY.get(key(entity, type));
        // Expired entries are not removed; only this comparison makes them read as off.
        return end != null && end > System.currentTimeMillis();
    }
}
