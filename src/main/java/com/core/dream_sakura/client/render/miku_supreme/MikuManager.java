package com.core.dream_sakura.client.render.miku_supreme;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;

/**
 * Which entities show the Miku head icon, and until when (wall clock, so the server thread and the
 * render thread share it).
 */
public class MikuManager {
    private static final TimedMarks MARKS = new TimedMarks();

    public static void activate(Entity e, int duration) { MARKS.activate(e, duration); }
    public static void deactivate(Entity e) { MARKS.deactivate(e); }
    public static boolean shouldRender(Entity e) { return MARKS.shouldRender(e); }
    public static int getRemainingTime(Entity e) { return MARKS.getRemainingTime(e); }

    /** A map from entity UUID to expiry time in milliseconds, shared by the three managers. */
    static class TimedMarks {
        private final Map<UUID, Long> expiry = new ConcurrentHashMap<>();

        /**
         * Here the duration is in seconds: activate(e, 5) lasts 5000 ms of wall-clock time.
         */
        void activate(Entity e, int seconds) { expiry.put(e.m_20148_(), System.currentTimeMillis() + seconds * 1000L); }
        void deactivate(Entity e) { expiry.remove(e.m_20148_()); }

        boolean shouldRender(Entity e) { return getRemainingTime(e) > 0; }

        /** Whole seconds left, rounded up; 0 when not marked or expired. */
        int getRemainingTime(Entity e) {
            Long end = expiry.get(e.m_20148_());
            long left = end == null ? 0 : end - System.currentTimeMillis();
            // The two-argument remove drops the entry only if it still holds this expiry, so a
            // re-activate made in between is kept.
            if (left <= 0) { if (end != null) expiry.remove(e.m_20148_(), end); return 0; }
            // Rounds up: 1 ms left reads as 1 second, and exactly 1000 ms also reads as 1.
            return (int) ((left + 999) / 1000);
        }
    }
}
