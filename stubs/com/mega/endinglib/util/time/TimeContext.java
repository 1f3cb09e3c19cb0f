// Stand-in for EndingLib's TimeContext (stubs/): clock-driven angles and colours for effects.
package com.mega.endinglib.util.time;

import java.awt.Color;

public class TimeContext {
    public static class Client {
        /** A shared angle turning 360 degrees every 4 seconds. */
        public static float getCommonDegrees() { return System.currentTimeMillis() % 4000L * 0.09f; }
    }

    public static class Both {
        /** A hue cycling once every {@code periodMs}. */
        public static Color rainbow(float periodMs, float saturation, float brightness) {
            return Color.getHSBColor(System.currentTimeMillis() % (long) periodMs / periodMs, saturation, brightness);
        }
    }
}
