// Stand-in for Minecraft's ParticleTypes (stubs/): the vanilla particle types the mod names.
package net.minecraft.core.particles;

public class ParticleTypes {
    /** CHERRY_LEAVES */
    public static final SimpleParticleType f_276452_ = new SimpleParticleType(false);

    /** SOUL_FIRE_FLAME */
    public static final SimpleParticleType f_123745_ = new SimpleParticleType(false);
    /** Mojang name, as DarkAltarRitualEffectHandler uses it. */
    public static final SimpleParticleType SOUL_FIRE_FLAME = f_123745_;
}
