/*
 * Keeps one shared list of textured particles in screen pixels. Every public method is
 * synchronized on the single instance, so spawning, ticking, drawing and snapshotting never
 * overlap. spawnParticlesInTooltip adds a batch inside a rectangle, update advances them by dt
 * seconds and drops expired ones, and render draws whatever remains. Each particle keeps its
 * ParticleConfig for motion, fade, pulse and glow.
 */
package com.core.dream_sakura.api.tooltip.tooltipparticle;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;

/**
 * 屏幕空间的贴图粒子：在一个矩形内生成，按运动方式移动，淡入淡出、脉动，总数受每个配置的上限约束。
 */
public final class TooltipParticleSystem {

    private static final TooltipParticleSystem INSTANCE = new TooltipParticleSystem();

    private final List<Particle> particles = new ArrayList<>();
    private final Random random = new Random();

    private TooltipParticleSystem() {}

    public static TooltipParticleSystem getInstance() {
        return INSTANCE;
    }

    public enum MotionType { RANDOM_WALK }

    /** 在 (x, y, w, h) 内按配置生成一批粒子；同一配置的存活粒子数不超过 maxTotal。 */
    public synchronized void spawnParticlesInTooltip(int x, int y, int w, int h, ParticleConfig c) {
        if (c.textures.length == 0) return;
        // Particles are counted by config identity, so two separate config objects have separate
        // caps even with equal settings.
        int alive = (int) particles.stream().filter(p -> p.config == c).count();
        // Example: a count of 3 to 4 with maxTotal 40 and 38 alive picks 3 or 4, then caps it to
        // 2. At or over the cap, n is zero or negative and nothing spawns.
        int n = Math.min(c.minCount + random.nextInt(Math.max(1, c.maxCount - c.minCount + 1)), c.maxTotal - alive);
        for (int i = 0; i < n; i++) {
            Particle p = new Particle(c);
            p.x = x + random.nextFloat() * w;
            p.y = y + random.nextFloat() * h;
            p.originX = p.x;
            p.originY = p.y;
            // Uniform random heading. Speed is in pixels per second, since update multiplies it by
            // dt.
            double dir = random.nextDouble() * Math.PI * 2;
            float speed = lerp(c.minSpeed, c.maxSpeed, random.nextFloat());
            p.vx = (float) Math.cos(dir) * speed;
            p.vy = (float) Math.sin(dir) * speed;
            p.maxLife = lerp(c.minLife, c.maxLife, random.nextFloat());
            // Without random size every particle uses maxSize.
            p.size = c.randomSize ? lerp(c.minSize, c.maxSize, random.nextFloat()) : c.maxSize;
            p.color = c.colors[random.nextInt(c.colors.length)];
            p.texture = c.textures[random.nextInt(c.textures.length)];
            particles.add(p);
        }
    }

    /** 推进 dt 秒：移动（随机游走且不离开生成点 radius 之外）、老化，移除寿命已尽的粒子。 */
    public synchronized void update(float dt) {
        for (Particle p : particles) {
            p.age += dt;
            if (p.config.motionType == MotionType.RANDOM_WALK) {
                // Turns the velocity by a random angle of up to 2·dt radians either way, keeping
                // its speed; at dt 0.05 that is at most 0.1 rad.
                double turn = (random.nextDouble() - 0.5) * 4.0 * dt;
                float cos = (float) Math.cos(turn), sin = (float) Math.sin(turn);
                float vx = p.vx * cos - p.vy * sin;
                p.vy = p.vx * sin + p.vy * cos;
                p.vx = vx;
            }
            p.x += p.vx * dt;
            p.y += p.vy * dt;
            float r = p.config.radius;
            float dx = p.x - p.originX, dy = p.y - p.originY;
            float d = (float) Math.sqrt(dx * dx + dy * dy);
            // A negative radius, the default -1, disables the leash. Otherwise an escaped particle
            // goes back onto the circle and its velocity reverses; at r 18, a particle 20 px right
            // of its origin moves to 18 px. Since d > r ≥ 0, d is positive and the division never
            // divides by zero.
            if (r >= 0 && d > r) {
                p.x = p.originX + dx / d * r;
                p.y = p.originY + dy / d * r;
                p.vx = -p.vx;
                p.vy = -p.vy;
            }
        }
        // Removal comes after movement, so an expiring particle still moves in its last update.
        particles.removeIf(p -> p.age >= p.maxLife);
    }

    /** 以 alpha 为总透明度绘制全部粒子（发光时先画一层放大的半透明底）。 */
    public synchronized void render(GuiGraphics g, float alpha) {
        for (Particle p : particles) {
            // The particle's fade is multiplied by the caller's overall alpha, and fully faded
            // particles are skipped.
            float a = p.alpha() * alpha;
            if (a <= 0) continue;
            float size = p.size * p.pulse();
            // The colour is unpacked from 0xRRGGBB, so 0xFF8000 tints 1, 0.5, 0.
            float r = (p.color >> 16 & 255) / 255f, gr = (p.color >> 8 & 255) / 255f, b = (p.color & 255) / 255f;
            // The glow copy, scaled by glowIntensity at 35% alpha, is drawn first so the normal
            // sprite lies on top.
            if (p.config.glow) {
                float gs = size * p.config.glowIntensity;
                RenderSystem.setShaderColor(r, gr, b, a * 0.35f);
                blit(g, p, gs);
            }
            RenderSystem.setShaderColor(r, gr, b, a);
            blit(g, p, size);
        }
        // Restores the tint so later GUI drawing is not coloured.
        RenderSystem.setShaderColor(1, 1, 1, 1);
    }

    private static void blit(GuiGraphics g, Particle p, float size) {
        // Centred on the particle and at least 1 px wide, with the whole 16x16 texture stretched
        // to s.
        int s = Math.max(1, Math.round(size));
        g.m_280411_(p.texture.texture, Math.round(p.x - s / 2f), Math.round(p.y - s / 2f), s, s, 0, 0, 16, 16, 16, 16);
    }

    public synchronized void clear() {
        particles.clear();
    }

    /** 当前存活的粒子（只读快照）。 */
    public synchronized List<Particle> particles() {
        // The list is a copy, but the Particle objects inside are the live ones.
        return Collections.unmodifiableList(new ArrayList<>(particles));
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    public static final class Particle {
        final ParticleConfig config;
        public float x, y, vx, vy, size, age, maxLife;
        float originX, originY;
        public int color;
        public PTID texture;

        Particle(ParticleConfig config) {
            this.config = config;
        }

        /** 淡入、淡出后的透明度 0..1。 */
        public float alpha() {
            float a = 1f;
            // Example: fade-in 0.08 s at age 0.04 gives 0.5; fade-out 0.18 s with life 1 at age
            // 0.91 gives 0.5. The smaller of the two values wins.
            if (config.fadeIn && config.fadeInDuration > 0) a = Math.min(a, age / config.fadeInDuration);
            if (config.fadeOut && config.fadeOutDuration > 0) a = Math.min(a, (maxLife - age) / config.fadeOutDuration);
            return Math.max(0f, Math.min(1f, a));
        }

        /**
         * Example: scale 1.5 and speed 2 give 1 at age 0 and 1.5 at age 0.25.
         */
        float pulse() {
            // Oscillates between 1 and pulseScale, pulseSpeed cycles a second.
            return config.pulsing ? 1f + (config.pulseScale - 1f) * 0.5f * (1f - (float) Math.cos(age * config.pulseSpeed * Math.PI * 2)) : 1f;
        }
    }

    public static class ParticleConfig {
        /**
         * Defaults are one texture, one particle per spawn, a cap of 64, 1 s life, zero speed,
         * size 4, no radius limit and all effects off.
         */
        PTID[] textures = {PTID.BA_COSIT};
        int minCount = 1, maxCount = 1, maxTotal = 64;
        float minLife = 1, maxLife = 1, minSpeed, maxSpeed, minSize = 4, maxSize = 4;
        boolean randomSize;
        int[] colors = {0xFFFFFF};
        MotionType motionType = MotionType.RANDOM_WALK;
        float radius = -1;
        boolean fadeIn, fadeOut, pulsing, glow;
        float fadeInDuration, fadeOutDuration, pulseScale, pulseSpeed, glowIntensity;

        /**
         * An empty texture list makes spawn do nothing.
         */
        public ParticleConfig setTextures(PTID... textures) { this.textures = textures.clone(); return this; }
        /**
         * max is raised to min when it is smaller, keeping the random spread in spawn
         * non-negative.
         */
        public ParticleConfig setParticleCount(int min, int max) { minCount = min; maxCount = Math.max(min, max); return this; }
        public ParticleConfig setMaxTotalParticles(int max) { maxTotal = max; return this; }
        public ParticleConfig setLife(float min, float max) { minLife = min; maxLife = max; return this; }
        public ParticleConfig setSpeed(float min, float max) { minSpeed = min; maxSpeed = max; return this; }
        public ParticleConfig setSize(float min, float max) { minSize = min; maxSize = max; return this; }
        public ParticleConfig setRandomSize(boolean random) { randomSize = random; return this; }
        /**
         * An empty colour list becomes white, so spawn always has a colour to pick.
         */
        public ParticleConfig setColors(int... colors) { this.colors = colors.length == 0 ? new int[]{0xFFFFFF} : colors.clone(); return this; }
        public ParticleConfig setMotionType(MotionType type) { motionType = type; return this; }
        public ParticleConfig setRadius(float radius) { this.radius = radius; return this; }
        public ParticleConfig setFadeIn(boolean on, float seconds) { fadeIn = on; fadeInDuration = seconds; return this; }
        public ParticleConfig setFadeOut(boolean on, float seconds) { fadeOut = on; fadeOutDuration = seconds; return this; }
        public ParticleConfig setPulsing(boolean on, float scale, float speed) { pulsing = on; pulseScale = scale; pulseSpeed = speed; return this; }
        public ParticleConfig setGlow(boolean on, float intensity) { glow = on; glowIntensity = intensity; return this; }
    }
}
