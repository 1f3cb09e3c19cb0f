/*
 * Spawns one heart particle through the level and follows it: render type, light, sprite and full
 * alpha when spawned, then rising, shrinking and removal over ticks.
 */
package com.core.dream_sakura.client.particle;

import com.core.dream_sakura.particles.RegistryParticle;
import host.Game;
import host.TestGame;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Heart particles glow at full light, keep their colour, shrink and fade, and are removed. */
class HeartParticleTest {
    @Test
    void heartsLiveAndFade() {
        Game game = TestGame.get();
        var engine = game.client.f_91061_;
        // What ClientSetup's registerParticleProviders does (ClientSetup is not in the build yet).
        new RegisterParticleProvidersEvent(engine).registerSpriteSet(RegistryParticle.HEART_PARTICLE.get(), HeartParticle.Provider::new);
        // Clearing first makes the new heart the only entry, so index 0 is it.
        engine.particles.clear();
        // Spawned at height 70 with an upward speed of 0.05, which the later y check relies on.
        game.client.f_91073_.m_7106_(RegistryParticle.HEART_PARTICLE.get(), 0, 70, 0, 0, 0.05, 0);
        assertEquals(1, engine.particles.size());
        Particle heart = engine.particles.get(0);
        assertInstanceOf(HeartParticle.class, heart);
        assertSame(HeartParticleRenderTypes.HEART_RENDER_TYPE, heart.m_7556_());
        assertEquals(0xF000F0, heart.m_6355_(0f));
        assertNotNull(((TextureSheetParticle) heart).sprite(), "sprite from particles/heart_particle.json");
        assertEquals(1f, heart.alpha());
        // The size is taken before the tick so that one tick can be seen to shrink it.
        float size = ((TextureSheetParticle) heart).quadSize();
        game.tick();
        assertTrue(heart.y() > 70, "rises with its speed");
        assertTrue(((TextureSheetParticle) heart).quadSize() < size, "shrinks");
        // Up to 20 more ticks, stopping early once the engine drops the heart; the bound keeps a
        // particle that never dies from hanging the test.
        for (int i = 0; i < 20 && !engine.particles.isEmpty(); i++) game.tick();
        assertFalse(heart.m_107276_(), "removed once shrunk past the cutoff");
        assertTrue(engine.particles.isEmpty());
    }
}
