// Stand-in for Minecraft's RandomSource (stubs/): seedable random generator (java.util.Random LCG, like the game's legacy source).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** create(): new source with a fresh random seed. */
    static RandomSource m_216327_() { return new LegacyRandom(new Random()); }

    /** create(seed) */
    static RandomSource m_216335_(long seed) { return new LegacyRandom(new Random(seed)); }

    /** setSeed(seed) */
    void m_188584_(long seed);

    /** nextInt(bound): uniform in [0, bound). */
    int m_188503_(int bound);

    /** nextLong() */
    long m_188505_();

    /** nextBoolean() */
    boolean m_188499_();

    /** nextFloat(): uniform in [0, 1). */
    float m_188501_();

    /** nextDouble(): uniform in [0, 1). */
    double m_188500_();

    /** Mojang-named nextFloat(), called as such by the mod; same as m_188501_. */
    default float nextFloat() { return m_188501_(); }
}

/** Default implementation backed by java.util.Random. */
final class LegacyRandom implements RandomSource {
    private final Random r;

    LegacyRandom(Random r) { this.r = r; }

    @Override public void m_188584_(long seed) { r.setSeed(seed); }
    @Override public int m_188503_(int bound) { return r.nextInt(bound); }
    @Override public long m_188505_() { return r.nextLong(); }
    @Override public boolean m_188499_() { return r.nextBoolean(); }
    @Override public float m_188501_() { return r.nextFloat(); }
    @Override public double m_188500_() { return r.nextDouble(); }
}
