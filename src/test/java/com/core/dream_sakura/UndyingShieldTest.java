/*
 * Checks, on the shared game's player, the protection that a Finale gives while dream health
 * remains. Ordinary damage and death are refused, and Dream Sakura damage lands and comes off
 * dream health. Beneficial effects cannot be removed and a harmful one cannot be added. Each test
 * is skipped unless the player implements SwordMarkAccessor, which game() treats as the sign that
 * the mixin is present. The checks run inside FinaleTest.withFinale, after which the player is
 * unprotected again.
 */
package com.core.dream_sakura;

import com.core.dream_sakura.power.DreamSakuraDamageSource;
import com.core.dream_sakura.power.DreamSakuraHealthManager;
import com.core.dream_sakura.power.SwordMarkAccessor;
import host.Game;
import host.TestGame;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/** LivingEntityMixin: the undying shield, Dream Sakura damage and the effect lock. */
class UndyingShieldTest {
    static Game game() {
        Game g = TestGame.get();
        assumeTrue(g.player instanceof SwordMarkAccessor, "LivingEntityMixin is not applied");
        return g;
    }

    @Test
    void whileDreamHealthLastsTheWearerDoesNotDieAndOnlyDreamSakuraDamageLands() {
        Game g = game();
        // A second player from FinaleTest serves as the attacker for the Dream Sakura damage
        // source and is removed at the end.
        ServerPlayer attacker = FinaleTest.target(g, "Striker");
        FinaleTest.withFinale(g, () -> {
            float health = g.player.m_21223_();
            assertFalse(g.player.m_6469_(FinaleTest.HIT, 50f), "other damage is refused");
            assertEquals(health, g.player.m_21223_());
            g.player.m_6469_(DreamSakuraDamageSource.dreamSakura(attacker, 7f), 7f);
            // 1017 is 7 less than 1024: the 7 points came off dream health, while ordinary health
            // was left untouched above.
            assertEquals(1017f, DreamSakuraHealthManager.getDreamSakuraHealth(g.player), "comes off dream health");
            g.player.m_6667_(FinaleTest.HIT);
            assertFalse(g.player.f_20890_, "death is cancelled");
            assertFalse(g.player.m_21224_());
        });
        attacker.m_146870_();
    }

    @Test
    void goodEffectsStayAndBadOnesAreRefusedWhileProtected() {
        Game g = game();
        // An unregistered effect in the harmful category is enough to check that harmful effects
        // are refused.
        MobEffect poison = new MobEffect(MobEffectCategory.HARMFUL, 0x4E9331) {};
        FinaleTest.withFinale(g, () -> {
            g.player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 600, 0));
            assertFalse(g.player.m_21195_(MobEffects.f_19606_));
            assertFalse(g.player.m_21219_());
            assertFalse(g.player.curePotionEffects(ItemStack.f_41583_));
            assertTrue(g.player.m_21023_(MobEffects.f_19606_));
            assertFalse(g.player.m_7292_(new MobEffectInstance(poison, 600, 0)), "harmful");
            assertFalse(g.player.m_21023_(poison));
        });
        // Once withFinale returns the lock is gone, so the same removal now succeeds.
        assertTrue(g.player.m_21195_(MobEffects.f_19606_), "unprotected again");
    }
}
