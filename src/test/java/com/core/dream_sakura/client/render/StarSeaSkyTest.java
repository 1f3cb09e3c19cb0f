package com.core.dream_sakura.client.render;

import com.core.dream_sakura.dream_sakura;
import com.mojang.blaze3d.vertex.VertexBuffer;
import host.Game;
import host.TestGame;
import net.minecraft.client.multiplayer.ClientLevel;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** G7-J3: the Star Sea sky is drawn while the client is in dream_sakura:dream_star_sea, and not elsewhere. */
class StarSeaSkyTest {
    @Test
    void skyIsDrawnOnlyInTheStarSea() throws Exception {
        Game game = TestGame.get();
        ClientLevel overworld = game.client.f_91073_;
        var camera = game.client.f_91063_.m_109153_();
        // GameRendererMixin's frame pass calls renderAfterLevel (that mixin is not in the build yet).
        DreamStarSeaSkyRenderer.renderAfterLevel(overworld, 0f, camera);
        var instance = DreamStarSeaSkyRenderer.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        assertNull(instance.get(null), "nothing built outside the Star Sea");
        game.client.setLevel(new ClientLevel(game.server.createLevel(dream_sakura.DREAM_STAR_SEA)));
        try {
            DreamStarSeaSkyRenderer.renderAfterLevel(game.client.f_91073_, 0f, camera);
            var buffer = DreamStarSeaSkyRenderer.class.getDeclaredField("skyboxBuffer");
            buffer.setAccessible(true);
            VertexBuffer sky = (VertexBuffer) buffer.get(instance.get(null));
            assertTrue(sky.vertexCount() > 0, "the sphere");
            assertEquals(1, sky.draws, "drawn with the Star Sea shader");
            DreamStarSeaSkyRenderer.renderAfterLevel(overworld, 0f, camera);
            assertEquals(1, sky.draws, "not drawn in the overworld");
        } finally {
            game.client.setLevel(overworld);
        }
    }
}
