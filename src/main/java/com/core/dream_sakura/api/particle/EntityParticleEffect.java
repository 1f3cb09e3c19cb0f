/*
 * Describes one particle effect tied to a living entity as a fixed set of values: an id, particle
 * options, a rate, a lifetime, a spawner callback and a run condition. Instances are built only
 * through the nested Builder, which starts from defaults, lets each setter replace one field, and
 * has build copy every field into the final object.
 */
package com.core.dream_sakura.api.particle;

import java.util.Random;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class EntityParticleEffect {
    private final ResourceLocation id;
    private final ParticleOptions particle;
    private final int rate;
    private final int lifetime;
    private final Spawner spawner;
    private final Condition condition;

    private EntityParticleEffect(Builder builder) {
        this.id = builder.id;
        this.particle = builder.particle;
        this.rate = builder.rate;
        this.lifetime = builder.lifetime;
        this.spawner = builder.spawner;
        this.condition = builder.condition;
    }

    public static Builder builder(ResourceLocation id, ParticleOptions particle) {
        return new Builder(id, particle);
    }

    public ResourceLocation getId() { return id; }
    public ParticleOptions getParticle() { return particle; }
    public int getRate() { return rate; }
    public int getLifetime() { return lifetime; }
    public Spawner getSpawner() { return spawner; }
    public Condition getCondition() { return condition; }

    @FunctionalInterface
    public interface Spawner {
        /**
         * Receives the effect's age in ticks together with the partial tick; the spawners in
         * ParticleSpawners add the two to get a phase that moves smoothly between ticks.
         */
        void spawn(ClientLevel level, LivingEntity entity, int age, float partialTick, Random rand);
    }

    @FunctionalInterface
    public interface Condition {
        boolean shouldRun(LivingEntity entity);
    }

    public static class Builder {
        private final ResourceLocation id;
        private final ParticleOptions particle;
        private int rate = 1;
        /**
         * A negative lifetime means the effect never expires, because ActiveEffect.isDead only
         * reports death when lifetime is zero or more.
         */
        private int lifetime = -1;
        /**
         * These defaults do nothing and always pass, so an effect built without a spawner or
         * condition is valid but draws nothing.
         */
        private Spawner spawner = (l, e, a, p, r) -> {};
        private Condition condition = e -> true;

        Builder(ResourceLocation id, ParticleOptions particle) {
            this.id = id; this.particle = particle;
        }

        public Builder rate(int r) { this.rate = r; return this; }
        public Builder lifetime(int t) { this.lifetime = t; return this; }
        public Builder spawner(Spawner s) { this.spawner = s; return this; }
        public Builder condition(Condition c) { this.condition = c; return this; }

        public EntityParticleEffect build() {
            return new EntityParticleEffect(this);
        }
    }
}
