/*
 * Declares the mod's particle types in a Forge deferred register under the dream_sakura namespace;
 * the entries exist in the registry only after PARTICLE_TYPES is registered with a mod event bus.
 */
package com.core.dream_sakura.particles;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class RegistryParticle {
    private RegistryParticle() {}

    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "dream_sakura");

    public static final RegistryObject<SimpleParticleType> HEART_PARTICLE =
            PARTICLE_TYPES.register("heart_particle", () -> new SimpleParticleType(false));
}
