// Stand-in for Minecraft's Particle (stubs/): position, motion, colour, age and lifetime, moved
// and aged each tick as the game does (no block collision); drawing is a no-op.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    /** level, xo/yo/zo, x/y/z, xd/yd/zd */
    protected final ClientLevel f_107208_;
    protected double f_107209_, f_107210_, f_107211_;
    protected double f_107212_, f_107213_, f_107214_;
    protected double f_107215_, f_107216_, f_107217_;
    /** removed, random, age, lifetime, gravity, rCol/gCol/bCol, alpha, roll, oRoll, friction */
    protected boolean f_107220_;
    protected final RandomSource f_107223_ = RandomSource.m_216327_();
    protected int f_107224_;
    protected int f_107225_;
    protected float f_107226_;
    protected float f_107227_ = 1, f_107228_ = 1, f_107229_ = 1;
    protected float f_107230_ = 1;
    protected float f_107231_, f_107204_;
    protected float f_172258_ = 0.98F;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.f_107208_ = level;
        this.f_107209_ = this.f_107212_ = x;
        this.f_107210_ = this.f_107213_ = y;
        this.f_107211_ = this.f_107214_ = z;
        this.f_107225_ = (int) (4.0F / (f_107223_.m_188501_() * 0.9F + 0.1F));
    }

    public Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        // Unlike the game, the speed is not then rescaled and no upward push is added.
        this.f_107215_ = xd + (Math.random() * 2 - 1) * 0.4;
        this.f_107216_ = yd + (Math.random() * 2 - 1) * 0.4;
        this.f_107217_ = zd + (Math.random() * 2 - 1) * 0.4;
    }

    /** tick */
    public void m_5989_() {
        f_107209_ = f_107212_; f_107210_ = f_107213_; f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) {
            m_107274_();
        } else {
            f_107216_ -= 0.04 * f_107226_;
            f_107212_ += f_107215_; f_107213_ += f_107216_; f_107214_ += f_107217_;
            f_107215_ *= f_172258_; f_107216_ *= f_172258_; f_107217_ *= f_172258_;
        }
    }

    /** remove / isAlive */
    public void m_107274_() { f_107220_ = true; }
    public boolean m_107276_() { return !f_107220_; }

    /** getLightColor: the light at the particle (full here) */
    public int m_6355_(float partialTick) { return 0xF000F0; }

    /** getRenderType */
    public abstract ParticleRenderType m_7556_();

    /** What tests read: age, lifetime, alpha, position. */
    public int age() { return f_107224_; }
    public int lifetime() { return f_107225_; }
    public float alpha() { return f_107230_; }
    public float[] color() { return new float[] {f_107227_, f_107228_, f_107229_}; }
    public double y() { return f_107213_; }
}
