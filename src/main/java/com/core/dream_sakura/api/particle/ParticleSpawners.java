/*
 * Factory methods that return EntityParticleEffect.Spawner lambdas, each placing particles around
 * the entity's position through level.m_7106_. Every shape derives its phase from age plus the
 * partial tick, so the particles move smoothly between ticks.
 */
package com.core.dream_sakura.api.particle;

import net.minecraft.core.particles.ParticleOptions;

public class ParticleSpawners {
    public static EntityParticleEffect.Spawner orbit(
            ParticleOptions particle, double radius, double speed) {
        return (level, entity, age, pt, rand) -> {
            // The angle is in radians: with speed 0.1, age 10 and partial tick 0.5 it is 1.05, and
            // one full turn takes 2π / speed ticks.
            double angle = (age + pt) * speed;
            double x = entity.m_20185_() + radius * Math.cos(angle);
            double z = entity.m_20189_() + radius * Math.sin(angle);
            double y = entity.m_20186_() + entity.m_20206_() + 0.5;
            level.m_7106_(particle, x, y, z, 0, 0, 0);
        };
    }

    public static EntityParticleEffect.Spawner helix(
            ParticleOptions particle, double radius, double speed) {
        return (level, entity, age, pt, rand) -> {
            float t = (age + pt) * 0.1f;
            double x = entity.m_20185_() + radius * Math.cos(t * speed);
            double z = entity.m_20189_() + radius * Math.sin(t * speed);
            // The factor 0.5 + 0.5·sin(t/2) stays between 0 and 1, so y swings from m_20186_ up to
            // m_20186_ plus m_20206_; at t = 0 it sits halfway.
            double y = entity.m_20186_() + entity.m_20206_()
                    * (0.5 + 0.5 * Math.sin(t * 0.5));
            level.m_7106_(particle, x, y, z, 0, 0.01, 0);
        };
    }

    public static EntityParticleEffect.Spawner randomSpread(
            ParticleOptions particle, double radius, int count) {
        return (level, entity, age, pt, rand) -> {
            for (int i = 0; i < count; i++) {
                // Each horizontal offset is uniform within ±radius; a count of zero or less spawns
                // nothing.
                double x = entity.m_20185_() + (rand.nextDouble() - 0.5) * radius * 2;
                double y = entity.m_20186_() + rand.nextDouble() * entity.m_20206_();
                double z = entity.m_20189_() + (rand.nextDouble() - 0.5) * radius * 2;
                level.m_7106_(particle, x, y, z, 0, -0.01, 0);
            }
        };
    }

    public static EntityParticleEffect.Spawner ring(
            ParticleOptions particle,double radius, int segments, double speed) {
        return (level, entity, age, pt, rand) -> {
            for (int i = 0; i < segments; i++) {
                // Segments are spaced 2π / segments apart, for example four segments at 90° steps;
                // the product is a double, so i / segments is not truncated.
                double angle = (age + pt) * speed + 2 * Math.PI * i / segments;
                double x = entity.m_20185_() + radius * Math.cos(angle);
                double z = entity.m_20189_() + radius * Math.sin(angle);
                level.m_7106_(particle, x, entity.m_20186_() + 0.1, z, 0, 0, 0);
            }
        };
    }
}
