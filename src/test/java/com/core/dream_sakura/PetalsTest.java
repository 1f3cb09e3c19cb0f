/*
 * Checks that the star-sea dimension spawns falling petal particles around the client player while
 * the overworld spawns none, by counting what the particle engine records in one tick.
 */
package com.core.dream_sakura;

import host.Game;
import host.TestGame;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleTypes;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PetalsTest {
    @Test
    void petalsFallOnlyInTheStarSea() {
        Game game = TestGame.get();
        var added = game.client.f_91061_.added;
        ClientLevel overworld = game.client.f_91073_;
        added.clear();
        game.tick();
        assertTrue(added.isEmpty(), "none in the overworld");
        // The client switches to a level built from the server's star-sea dimension; the finally
        // puts the overworld back.
        game.client.setLevel(new ClientLevel(game.server.createLevel(dream_sakura.DREAM_STAR_SEA)));
        try {
            game.tick();
            assertEquals(18, added.size(), "12 far and 6 near petals a tick");
            double px = game.client.f_91074_.m_20185_(), py = game.client.f_91074_.m_20186_();
            for (var p : added) {
                assertSame(ParticleTypes.f_276452_, p.options());
                // Each petal starts 8 to 32 blocks above the player, moves downward and lies
                // within 64 blocks of it on x.
                assertTrue(p.y() >= py + 8 && p.y() <= py + 32 && p.dy() < 0, "above the player, falling");
                assertTrue(Math.abs(p.x() - px) <= 64);
            }
        } finally {
            game.client.setLevel(overworld);
            added.clear();
        }
    }
}
