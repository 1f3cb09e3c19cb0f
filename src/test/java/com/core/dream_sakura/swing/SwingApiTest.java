/*
 * Exercises the public swing API on top of SwingBase's shared setup: code profiles outlasting data
 * reloads, hold-to-auto repetition with item use blocked, click-locked and click-auto-advance
 * input modes, the vanilla attack taken over by an auto-bound profile with main-hand damage, and
 * stage variants and follow-ups chosen from item NBT and target effects. Damage is read from the
 * log list and from the dummy's health.
 */
package com.core.dream_sakura.swing;

import com.core.dream_sakura.api.swing.*;
import com.core.dream_sakura.swing.SwordFormTest.Dummy;
import host.Game;
import host.TestGame;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import static com.core.dream_sakura.swing.SwordFormTest.ticks;
import static org.junit.jupiter.api.Assertions.*;

/** The swing API for other mods (profiles, input modes, damage, variants, follow-ups). */
class SwingApiTest extends SwingBase {
    @Test
    void profilesAreRegisteredLookedUpAndSurviveDataReloads() {
        SwingAttackProfile p = profile().addStage(stage()).build();
        use(p);
        assertSame(p, SwingAttackApi.getProfile(p.id()).orElseThrow());
        SwingAttackApi.replaceDataProfiles(List.of(profile().addStage(stage()).build()));
        // After the data profiles are replaced, the same instance p is still returned for its id.
        assertSame(p, SwingAttackApi.getProfile(p.id()).orElseThrow(), "code profiles win over data");
    }

    @Test
    void holdToAutoRepeatsUntilReleasedAndBlocksUse() {
        Game g = setup(stick());
        Dummy d = dummy(0, 2.5, 1000f);
        ResourceLocation id = use(profile().addStage(stage().withHitRules(SwingHitRules.DEFAULT.withInvulnerability(true, 0))).build());
        assertTrue(SwingAttackApi.startHolding(g.player, stick(), id));
        assertTrue(SwingAttackApi.isAutoAttacking(g.player));
        // A right mouse press and release while auto attacking; posted collects the RightClickItem
        // events fired meanwhile.
        List<PlayerInteractEvent.RightClickItem> uses = TestGame.posted(PlayerInteractEvent.RightClickItem.class, () -> {
            g.client.f_91067_.m_91530_(0L, GLFW.GLFW_MOUSE_BUTTON_RIGHT, GLFW.GLFW_PRESS, 0);
            g.client.f_91067_.m_91530_(0L, GLFW.GLFW_MOUSE_BUTTON_RIGHT, GLFW.GLFW_RELEASE, 0);
            ticks(1);
        });
        assertTrue(uses.stream().anyMatch(u -> u.getEntity() == g.player && u.isCanceled()), "the server blocks the use while busy");
        ticks(8);
        // One tick plus eight more, with swings 3 ticks apart counting the first, make 4 entries.
        assertEquals(4, log.size(), "a swing every 3 ticks: " + log);
        assertEquals("hit 3.0", log.get(0), "max(base 3, attack damage 1) x power 1");
        SwingAttackApi.stopHolding(g.player);
        // Five ticks let the current swing end before checking that auto attack has stopped; five
        // more show no new entries.
        ticks(5);
        assertFalse(SwingAttackApi.isAutoAttacking(g.player));
        int n = log.size();
        ticks(5);
        assertEquals(n, log.size());
    }

    @Test
    void clickLockedStepFiresOneStageAndClickAutoAdvanceOneCombo() {
        Game g = setup(stick());
        dummy(0, 2.5, 1000f);
        ResourceLocation locked = use(profile().clickLockedStep().addStage(stage()).addStage(stage()).build());
        assertTrue(SwingAttackApi.trigger(g.player, stick(), locked));
        // A second trigger during the swing returns false.
        assertFalse(SwingAttackApi.trigger(g.player, stick(), locked), "locked until the swing is done");
        ticks(10);
        // After ten ticks only one of the two stages has fired.
        assertEquals(1, log.size());
        log.clear();
        List<Integer> started = new ArrayList<>();
        ResourceLocation auto = use(profile().clickAutoAdvance().onStageStart(c -> started.add(c.comboIndex()))
                .addStage(stage()).addStage(stage()).addStage(stage()).build());
        assertTrue(SwingAttackApi.startHolding(g.player, stick(), auto));
        ticks(20);
        // Holding in auto-advance mode starts stages 0, 1 and 2 in order and does not restart the
        // combo within 20 ticks.
        assertEquals(List.of(0, 1, 2), started, "one full combo, then it stops");
    }

    @Test
    void autoBindTakesOverTheVanillaAttackAndMainHandModesDealTheHandsDamage() {
        Game g = setup(stick());
        Dummy d = dummy(0, 2.5, 1000f);
        use(SwingAttackProfile.builder(new ResourceLocation("test", "p" + next++)).autoBind(true).clickLockedStep()
                .canUse((p, st) -> st.m_150930_(Items.f_42415_)).onImpact((a, t, st, stage, dmg) -> log.add("main"))
                .addStage(stage().withHitRules(SwingHitRules.DEFAULT.withDamageMode(SwingDamageMode.MAIN_HAND_ATTACK))).build());
        SwordFormTest.press(true);
        SwordFormTest.press(false);
        ticks(1);
        assertEquals(List.of("main"), log, "the vanilla attack became the swing");
        assertEquals(999f, d.m_21223_(), "the player's own attack landed (1 damage) inside the swing");
    }

    @Test
    void stageVariantsComeFromItemNbtAndFollowUpsFromConditions() {
        ItemStack tagged = stick();
        tagged.m_41784_().m_128379_("Heavy", true);
        Game g = setup(tagged);
        Dummy d = dummy(0, 2.5, 1000f);
        // The effect on the dummy is what the follow-up's condition checks for.
        d.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, 0));
        ResourceLocation id = use(profile().clickLockedStep()
                .modifyStageWhen(c -> c.itemTagBoolean("Heavy"), s -> s.withDamagePower(s.damagePower() * 2f))
                .addFollowUp(SwingFollowUp.of(c -> c.targetHasEffect(MobEffects.f_19614_), 1, 1, stage().withDamagePower(0.5f)))
                .addStage(stage()).build());
        SwingAttackApi.trigger(g.player, tagged, id);
        ticks(6);
        // Heavy doubles each power: the stage goes from 3 to 6, and the follow-up's 0.5 becomes 1,
        // giving 3.
        assertEquals(List.of("hit 6.0", "hit 3.0"), log, "NBT doubles each stage; poison adds the follow-up");
    }
}
