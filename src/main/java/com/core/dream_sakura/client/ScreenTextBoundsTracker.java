/*
 * Keeps a per-frame list of screen rectangles in four parallel int arrays, with no allocation per
 * frame. beginFrame empties the list, record appends to it, and intersects tests a padded box
 * against every stored rectangle.
 */
package com.core.dream_sakura.client;

public final class ScreenTextBoundsTracker {
    /**
     * At most 512 rectangles per frame are kept. Further calls to record are dropped without
     * notice.
     */
    private static final int MAX_BOUNDS = 512;
    private static final int[] LEFT = new int[MAX_BOUNDS];
    private static final int[] TOP = new int[MAX_BOUNDS];
    private static final int[] RIGHT = new int[MAX_BOUNDS];
    private static final int[] BOTTOM = new int[MAX_BOUNDS];
    private static int count;

    private ScreenTextBoundsTracker() {
    }

    public static void beginFrame() {
        count = 0;
    }

    public static void record(int x, int y, int width, int height) {
        // Rectangles with zero or negative size are never stored.
        if (count >= MAX_BOUNDS || width <= 0 || height <= 0) {
            return;
        }
        LEFT[count] = x;
        TOP[count] = y;
        RIGHT[count] = x + width;
        BOTTOM[count] = y + height;
        count++;
    }

    /**
     * Padding grows the query box on every side. The strict comparisons mean touching edges do not
     * count: x = 10, width 20 and padding 2 span 8 to 32, so a rectangle with left edge 32 is not
     * a hit.
     */
    public static boolean intersects(float x, float y, float width, float height, int padding) {
        float left = x - padding;
        float top = y - padding;
        float right = x + width + padding;
        float bottom = y + height + padding;
        for (int index = 0; index < count; index++) {
            if (right > LEFT[index]
                    && left < RIGHT[index]
                    && bottom > TOP[index]
                    && top < BOTTOM[index]) {
                return true;
            }
        }
        return false;
    }
}
