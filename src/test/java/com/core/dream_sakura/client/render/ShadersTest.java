/*
 * Checks the mod's shaders and render types in the running test game. The first test walks the
 * public fields of DreamSakuraShaders by reflection and expects each ShaderInstance except
 * skyBgShader to be loaded with a dream_sakura id. It then sets up every render type and checks
 * that certain ones bind the expected shader, texture and blend state. The second test renders two
 * frames 100 ms apart and checks that the halo clock and the time and screenSize uniforms match.
 */
package com.core.dream_sakura.client.render;

import com.core.dream_sakura.client.render.shader.DreamSakuraShaders;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;
import host.Game;
import host.TestGame;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;

import static org.junit.jupiter.api.Assertions.*;

/** The shaders are registered at start-up, the render types draw with them, and a shared clock and the window's size reach them every frame. */
class ShadersTest {
    @Test
    void everyShaderIsRegisteredAndTheRenderTypesUseIt() throws Exception {
        // Getting the game runs start-up, when the class comment says the shaders are registered.
        TestGame.get();
        int shaders = 0;
        for (Field f : DreamSakuraShaders.class.getFields()) {
            if (f.getType() != ShaderInstance.class || f.getName().equals("skyBgShader")) continue; // skyBg is never registered
            ShaderInstance s = (ShaderInstance) f.get(null);
            assertNotNull(s, f.getName());
            assertTrue(s.m_173365_().startsWith("dream_sakura:"), s.m_173365_());
            shaders++;
        }
        // 32 is the number of registered ShaderInstance fields; adding or removing one changes it.
        assertEquals(32, shaders);
        assertEquals(DreamSakuraShaders.glowEdgeShader.m_173356_("uColor"), DreamSakuraShaders.glowEdgeUColor);

        for (Field f : DreamSakuraRenderTypes.class.getFields()) {
            if (f.getType() != RenderType.class) continue;
            ((RenderType) f.get(null)).m_110185_();
            // This loop only checks that each render type binds some shader; the lines below check
            // specific ones.
            assertNotNull(RenderSystem.getShader(), f.getName());
        }
        DreamSakuraRenderTypes.NEBULA.m_110185_();
        assertSame(DreamSakuraShaders.nebulaShader, RenderSystem.getShader());
        DreamSakuraRenderTypes.LIGHT_SPIKE_SAKURA.m_110185_();
        assertSame(DreamSakuraShaders.lightSpikeSakuraShader, RenderSystem.getShader());
        ResourceLocation tex = new ResourceLocation("dream_sakura", "textures/trail.png");
        DreamSakuraRenderTypes.bladeTrail(tex).m_110185_();
        assertSame(DreamSakuraShaders.meleeTrailShader, RenderSystem.getShader());
        assertEquals(tex, RenderSystem.getShaderTexture(0));
        DreamSakuraRenderTypes.finaleGlowEyes(tex).m_110185_();
        assertSame(GameRenderer.m_172700_(), RenderSystem.getShader());
        // The blend field is read straight from RenderSystem after the render type's setup.
        assertTrue(RenderSystem.blend);
    }

    @Test
    void theSharedClockAdvancesOverFrames() throws InterruptedException {
        Game game = TestGame.get();
        long start = System.nanoTime();
        game.renderFrame();
        float before = DreamSakuraShaders.getHaloTime();
        Thread.sleep(100);
        game.renderFrame();
        float now = DreamSakuraShaders.getHaloTime();
        float elapsed = (System.nanoTime() - start) / 1e9f;
        // The gap must be at least the 100 ms slept and at most the wall time since before the
        // first frame.
        assertTrue(now - before >= 0.1f && now - before <= elapsed, "the time between the two frames, " + (now - before) + " s");
        assertEquals(now, ((Uniform) DreamSakuraShaders.nebulaShader.m_173356_("time")).values()[0]);
        // The melee trail's time runs 100 times faster than the shared clock, so it is compared
        // with a tolerance.
        assertEquals(now * 100, ((Uniform) DreamSakuraShaders.meleeTrailShader.m_173356_("time")).values()[0], 1e-3f);
        assertEquals(now, ((Uniform) DreamSakuraShaders.lightSpikeSlashTime).values()[0]);
        float[] size = ((Uniform) DreamSakuraShaders.nebulaShader.m_173356_("screenSize")).values();
        // 854 by 480 is the window's size, not the GUI size that is half of it.
        assertArrayEquals(new float[]{854f, 480f}, new float[]{size[0], size[1]}, "the window's size");
    }
}
