/*
 * Client particle with a random white or pink tint, full brightness and a custom render type,
 * built by Provider from a sprite set. The constructor sets a lifetime of 80–139 and the starting
 * motion, size, angle and colour. Each m_5989_ call runs the inherited update, fades f_107230_
 * linearly over the last 30% of life, multiplies f_107663_ by 0.8, and turns f_107231_ by a fixed
 * per-particle speed plus a small jitter. It calls m_107274_ once f_107230_ or f_107663_ falls to
 * near zero.
 */
package com.core.dream_sakura.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class HeartParticle extends TextureSheetParticle {

    // Цвета сердечек (белый, розово-сиреневый, ярко-розовый)
    private static final int[] HEART_COLORS = {
            0xFFFFFF,  // Белый
            0xF87EFF,  // Розово-сиреневый
            0xFF00A8   // Ярко-розовый
    };

    /**
     * Instance initialisers run right after super(...) and before the constructor body; for a draw
     * in [0,1) this gives a per-update turn between -0.2 and just under 0.2.
     */
    private final float rotationSpeed = (this.f_107223_.m_188501_() - 0.5F) * 0.4F;

    protected HeartParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);

        // Жизнь 80-139 тиков
        this.f_107225_ = 80 + this.f_107223_.m_188503_(60);
        this.f_107226_ = 0.0F;
        this.f_172258_ = 0.98F; // Замедление

        // Written after super(...), so the speeds used are exactly the passed ones, whatever super
        // stored.
        this.f_107215_ = xSpeed;
        this.f_107216_ = ySpeed;
        this.f_107217_ = zSpeed;

        this.f_107663_ = 0.05f;
        // Random starting angle in radians, covering a full turn.
        this.f_107231_ = this.f_107223_.m_188501_() * (float) Math.PI * 2.0F;

        applyRandomColor();

        this.f_107230_ = 1.0F;
    }

    private void applyRandomColor() {
        // Picks one of the three colours and splits its RGB bytes into 0–1 floats; for example
        // 0xF87EFF gives r≈0.973, g≈0.494 and b=1.0.
        int color = HEART_COLORS[this.f_107223_.m_188503_(HEART_COLORS.length)];
        float r = ((color >> 16) & 0xFF) / 255.0F;
        float g = ((color >> 8) & 0xFF) / 255.0F;
        float b = (color & 0xFF) / 255.0F;
        this.f_107227_ = r;
        this.f_107228_ = g;
        this.f_107229_ = b;
    }

    @Override
    public void m_5989_() {
        super.m_5989_();

        // Fraction of lifetime elapsed; the constructor sets f_107225_ to at least 80, so this
        // never divides by zero.
        float lifeProgress = (float) this.f_107224_ / this.f_107225_;

        // Плавный линейный дроп прозрачности (последние 30% жизни)
        applySmoothLinearFadeOut(lifeProgress);

        // Постепенное уменьшение размера
        this.f_107663_ *= 0.8f;

        // Плавное вращение
        this.f_107204_ = this.f_107231_;
        this.f_107231_ += this.rotationSpeed;
        this.f_107231_ += 0.01F * (this.f_107223_.m_188501_() - 0.5F);

        // Either threshold is enough; the fade alone brings f_107230_ to 0 exactly at full
        // lifetime.
        if (this.f_107230_ <= 0.001f || this.f_107663_ <= 0.002f) {
            this.m_107274_();
        }
    }

    private void applySmoothLinearFadeOut(float lifeProgress) {
        if (lifeProgress <= 0.7f) {
            // Полная непрозрачность до 70% жизни
            this.f_107230_ = 1.0f;
        } else {
            // Плавное линейное затухание (последние 30% жизни)
            float fadeProgress = (lifeProgress - 0.7f) / 0.3f;
            // Линейное убывание от 1 до 0
            this.f_107230_ = 1.0f - Math.min(fadeProgress, 1.0f);
        }
    }

    @Override
    public int m_6355_(float partialTick) {
        int blockLight = 15; // Максимальная яркость в блочном свете
        int skyLight = 15;   // Максимальная яркость в небесном свете

        // Packs both levels into one int: 15<<4 = 240 and 15<<20 = 15728640, ORed together to give
        // 15728880.
        return (blockLight << 4) | (skyLight << 20);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return HeartParticleRenderTypes.HEART_RENDER_TYPE;
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed) {
            // Each call builds a new particle and passes it the provider's sprite set through
            // m_108335_.
            HeartParticle particle = new HeartParticle(level, x, y, z, xSpeed, ySpeed, zSpeed);
            particle.m_108335_(this.sprites);
            return particle;
        }
    }
}
