// Stand-in for Minecraft's Mth (stubs/): static float/double math helpers (trig, clamp, lerp, rounding).
package net.minecraft.util;

/**
 * Sine and cosine are exact here, while the game reads them from a 65536-entry table, so values
 * differ slightly.
 */
public final class Mth {
    private Mth() {}

    /** sin(radians) */
    public static float m_14031_(float rad) { return (float) Math.sin(rad); }

    /** cos(radians) */
    public static float m_14089_(float rad) { return (float) Math.cos(rad); }

    /** sqrt(float) */
    public static float m_14116_(float v) { return (float) Math.sqrt(v); }

    /** clamp(float value, min, max) */
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }

    /** clamp(int value, min, max) */
    public static int m_14045_(int v, int min, int max) { return Math.min(Math.max(v, min), max); }

    /** Mojang-named clamp(float, float, float), called as such by the mod; same as m_14036_. */
    public static float clamp(float v, float min, float max) { return m_14036_(v, min, max); }

    /** Mojang-named clamp(int, int, int), called as such by the mod; same as m_14045_. */
    public static int clamp(int v, int min, int max) { return m_14045_(v, min, max); }

    /** lerp(float delta, start, end) */
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }

    /** lerp(double delta, start, end) */
    public static double m_14139_(double t, double a, double b) { return a + t * (b - a); }

    /** ceil(double) as int */
    public static int m_14165_(double v) { int i = (int) v; return v > i ? i + 1 : i; }

    /** ceil(float) as int */
    public static int m_14167_(float v) { int i = (int) v; return v > i ? i + 1 : i; }

    /** wrapDegrees(float): angle mapped into [-180, 180). */
    public static float m_14177_(float deg) {
        float f = deg % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }
}
