/*
 * Checks that a frame in the overworld builds no Star Sea sky renderer, that a frame in the
 * dream_star_sea level draws its sphere once with the Star Sea shader and the camera angles as
 * uniforms, and that an overworld frame afterwards draws nothing more. The renderer's private
 * INSTANCE and skyboxBuffer fields are read by reflection, and the finally block restores the
 * overworld and zeroes both player angles so later tests sharing the game start from the same
 * state.
 */
package com.core.dream_sakura.client.render;

import com.core.dream_sakura.client.render.shader.DreamSakuraShaders;
import com.core.dream_sakura.dream_sakura;
import com.mojang.blaze3d.vertex.VertexBuffer;
import host.Game;
import host.TestGame;
import net.minecraft.client.multiplayer.ClientLevel;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The Star Sea sky is drawn in the frames of dream_sakura:dream_star_sea, facing where the player looks, and not elsewhere. */
class StarSeaSkyTest {
    @Test
    void skyIsDrawnOnlyInTheStarSea() throws Exception {
        Game game = TestGame.get();
        ClientLevel overworld = game.client.f_91073_;
        game.renderFrame();
        var instance = DreamStarSeaSkyRenderer.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        assertNull(instance.get(null), "nothing built outside the Star Sea");
        game.player.m_146922_(90f);
        game.player.m_146926_(-30f);
        game.tick();
        game.client.setLevel(new ClientLevel(game.server.createLevel(dream_sakura.DREAM_STAR_SEA)));
        try {
            game.renderFrame();
            var buffer = DreamStarSeaSkyRenderer.class.getDeclaredField("skyboxBuffer");
            buffer.setAccessible(true);
            VertexBuffer sky = (VertexBuffer) buffer.get(instance.get(null));
            assertTrue(sky.vertexCount() > 0, "the sphere");
            assertEquals(1, sky.draws, "drawn with the Star Sea shader");
            var shader = DreamSakuraShaders.starSeaSkyShader;
            // The expected uniforms are the two player angles set before the tick, negated and in
            // radians: 90 gives -π/2 for uYaw and -30 gives π/6 for uPitch.
            assertEquals((float) Math.toRadians(-90), shader.m_173348_("uYaw").values()[0], 1e-5, "the camera's yaw");
            assertEquals((float) Math.toRadians(30), shader.m_173348_("uPitch").values()[0], 1e-5, "the camera's pitch");
            game.client.setLevel(overworld);
            game.renderFrame();
            // The same buffer still reports one draw after the overworld frame, so that frame did
            // not draw it.
            assertEquals(1, sky.draws, "not drawn in the overworld");
        } finally {
            game.client.setLevel(overworld);
            game.player.m_146922_(0f);
            game.player.m_146926_(0f);
            game.tick();
        }
    }
}
