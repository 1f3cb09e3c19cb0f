/*
 * Keeps its own TimedMarks, so its marks are separate from MikuManager's and MikuSupremeManager's
 * even for the same entity.
 */
package com.core.dream_sakura.client.render.miku_supreme;

import net.minecraft.world.entity.Entity;

/** Like MikuManager, for its own effect. */
public class MikuSupremeCioraStManager {
    private static final MikuManager.TimedMarks MARKS = new MikuManager.TimedMarks();

    /**
     * duration is in seconds; activating again replaces the expiry instead of adding to it.
     */
    public static void activate(Entity e, int duration) { MARKS.activate(e, duration); }
    public static void deactivate(Entity e) { MARKS.deactivate(e); }
    public static boolean shouldRender(Entity e) { return MARKS.shouldRender(e); }
    public static int getRemainingTime(Entity e) { return MARKS.getRemainingTime(e); }
}
