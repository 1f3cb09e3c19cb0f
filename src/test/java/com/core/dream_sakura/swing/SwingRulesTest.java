/*
 * Checks the hit rules by running one click-locked single-stage swing per case. swing builds the
 * profile from a modified quick stage, triggers it with a stick and runs 6 ticks. It then returns
 * the shared log, which holds one entry per landed hit. Dummies stand on the +z side the player
 * faces, mostly 2.5 blocks out. Before each further swing, the log is cleared and 10 ticks pass so
 * the previous swing ends. The cases cover target limits, repeated hits, invulnerability frames,
 * callback order, shapes, filters, allies and line of sight.
 */
package com.core.dream_sakura.swing;

import com.core.dream_sakura.api.swing.*;
import com.core.dream_sakura.swing.SwordFormTest.Dummy;
import host.Game;
import host.TestGame;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.function.UnaryOperator;

import static com.core.dream_sakura.swing.SwordFormTest.ticks;
import static org.junit.jupiter.api.Assertions.*;

/** The hit rules, shapes, filters and callbacks at each hit. */
class SwingRulesTest extends SwingBase {
    /** One locked step of a stage changed by {@code change}; returns the hits logged. */
    List<String> swing(UnaryOperator<SwingStage> change, UnaryOperator<SwingAttackProfile.Builder> extra) {
        // setup puts the player back at the origin facing +z, so dummy positions are relative to a
        // known facing.
        Game g = setup(stick());
        ResourceLocation id = use(extra.apply(profile().clickLockedStep().addStage(change.apply(stage()))).build());
        SwingAttackApi.trigger(g.player, stick(), id);
        // Six ticks outlast the stage's 3-tick swing, so every hit of the swing is in the log when
        // it returns.
        ticks(6);
        // Returns the shared list, not a copy; callers clear it between swings, and some callbacks
        // write to it directly.
        return log;
    }

    List<String> swing(UnaryOperator<SwingStage> change) { return swing(change, b -> b); }

    /**
     * Builds the new rules from the ones the stage already has, so only the changed rule differs
     * from the quick stage.
     */
    static UnaryOperator<SwingStage> rules(UnaryOperator<SwingHitRules> r) { return s -> s.withHitRules(r.apply(s.hitRules())); }

    @Test
    void targetLimitsAndPiercing() {
        // Three dummies at x = -0.6, 0 and 0.6, all 2.5 ahead, so every one lies inside the arc.
        for (int i = -1; i <= 1; i++) dummy(i * 0.6, 2.5, 1000f);
        // Limit 2 with piercing: two of the three in-arc dummies are hit.
        assertEquals(2, swing(rules(r -> r.withTargetLimit(2, true))).size());
        log.clear();
        ticks(10);
        // Limit 0 without piercing still yields one hit, so 0 here does not mean zero targets.
        assertEquals(1, swing(rules(r -> r.withTargetLimit(0, false))).size(), "not piercing: one target");
        log.clear();
        ticks(10);
        assertEquals(3, swing(UnaryOperator.identity()).size(), "default: every target once");
    }

    @Test
    void repeatIntervalsHitAgainWithinTheSwing() {
        dummy(0, 2.5, 1000f);
        // Interval 1 and cap 5 with no invulnerability frames: one hit on each of the 3 ticks,
        // which stays below the cap.
        assertEquals(3, swing(rules(r -> r.withRepeatedHits(1, 5).withInvulnerability(true, 0))).size(), "hits at ticks 0, 1, 2 of a 3-tick swing");
        log.clear();
        ticks(10);
        // Interval 1 and cap 2: the cap stops it at 2 though the swing still has a third tick.
        assertEquals(2, swing(rules(r -> r.withRepeatedHits(1, 2).withInvulnerability(true, 0))).size(), "capped per target");
    }

    @Test
    void invulnerabilityFramesBlockUnlessIgnoredAndArePresetAfterAHit() {
        Dummy d = dummy(0, 2.5, 1000f);
        List<String> blocked = new java.util.ArrayList<>();
        // This onHit damages only while the target's f_19802_ is 0, and it replaces SwingBase's
        // logging one, so "hit" comes only from onImpact.
        UnaryOperator<SwingAttackProfile.Builder> framed = b -> b.onHit((a, t, s, st, dmg) -> t.f_19802_ == 0 && t.m_6469_(a.m_269291_().m_269075_(a), dmg))
                .onBlocked(c -> blocked.add("blocked")).onImpact((a, t, s, st, dmg) -> log.add("hit"));
        // Setting 10 first makes the hit fail, so onBlocked fires and onImpact does not.
        d.f_19802_ = 10;
        assertEquals(List.of(), swing(UnaryOperator.identity(), framed));
        assertEquals(List.of("blocked"), blocked);
        assertEquals(10, d.f_19802_, "a missed hit leaves the frames");
        ticks(10);
        // After 10 ticks the same profile lands, and withInvulnerability(true, 7) leaves the
        // target with 7 afterwards.
        assertEquals(List.of("hit"), swing(rules(r -> r.withInvulnerability(true, 7)), framed));
        assertEquals(7, d.f_19802_, "post-hit frames");
    }

    @Test
    void knockbackKillMissAndStageEndCallbacksStartFirstAndEndLast() {
        // Health 2 under base damage 3, so the first hit kills and onKill fires.
        Dummy d = dummy(0, 2.5, 2f);
        List<String> events = new java.util.ArrayList<>();
        UnaryOperator<SwingAttackProfile.Builder> calls = b -> b.onStageStart(c -> events.add("start " + c.comboIndex()))
                .onKill(c -> events.add("kill " + c.target().m_19879_()))
                .onMiss(c -> events.add("miss")).onStageEnd(c -> events.add("end " + c.comboIndex()))
                .addFollowUp(SwingFollowUp.of(c -> true, 1, 1, stage()));
        swing(rules(r -> r.withKnockback(1f, 0.5f)), calls);
        assertEquals(List.of("start 0", "kill " + d.m_19879_(), "end 0", "start -1", "miss", "end -1"), events,
                "instant stages and their follow-ups start before their hits and end after them");
        // The target is expected to move along +z faster than 0.5 and up at least 0.5 after the
        // knockback rule.
        assertTrue(d.m_20184_().f_82481_ > 0.5 && d.m_20184_().f_82480_ >= 0.5, "pushed away and up: " + d.m_20184_());
        events.clear();
        ticks(10);
        // The dummy is already dead, so this swing only misses, and the follow-up does not run.
        swing(UnaryOperator.identity(), calls);
        assertEquals(List.of("start 0", "miss", "end 0"), events, "nobody left to hit");
    }

    @Test
    void shapesFiltersAndAllies() {
        // One dummy behind the player and one to the side, both outside the default front arc; a
        // sphere reaches both.
        Dummy behind = dummy(0, -2, 1000f), side = dummy(2.5, 0.5, 1000f);
        assertEquals(2, swing(s -> s.withGeometry(SwingAttackGeometry.of(SwingAttackShape.SPHERE))).size(), "a sphere hits all around");
        log.clear();
        ticks(10);
        Dummy front = dummy(0, 2.5, 1000f);
        // The 60-degree cone keeps only the dummy straight ahead of the three.
        assertEquals(1, swing(s -> s.withGeometry(SwingAttackGeometry.of(SwingAttackShape.CONE).withConeAngle(60f))).size(), "the cone: only in front");
        log.clear();
        ticks(10);
        ResourceLocation shape = new ResourceLocation("test", "behind_only");
        // The shape accepts a target whose offset from the origin has a negative dot product with
        // forward, so of the three only the one behind is hit.
        SwingHitShapeApi.register(shape, c -> c.target().m_20182_().m_82546_(c.origin()).m_82526_(c.forward()) < 0);
        assertEquals(1, swing(s -> s.withGeometry(SwingAttackGeometry.custom(shape, 1f))).size(), "a named shape");
        log.clear();
        ticks(10);
        ResourceLocation filter = new ResourceLocation("test", "not_front");
        // The filter rejects only front, so the sphere hits the other two.
        SwingTargetFilterApi.register(filter, c -> c.target() != front);
        assertEquals(2, swing(s -> s.withGeometry(SwingAttackGeometry.of(SwingAttackShape.SPHERE))
                .withHitRules(s.hitRules().withTargeting(SwingTargetRegion.ANY, true, false, filter))).size(), "a named filter");
        log.clear();
        ticks(10);
        // The ally's override returns true for any entity it is asked about; with the second
        // targeting flag false, the sphere hits the other three and spares it.
        Dummy ally = new Dummy(0, 3, 1000f) { @Override public boolean m_7307_(net.minecraft.world.entity.Entity o) { return true; } };
        dummies.add(ally);
        assertEquals(3, swing(s -> s.withGeometry(SwingAttackGeometry.of(SwingAttackShape.SPHERE))
                .withHitRules(s.hitRules().withTargeting(SwingTargetRegion.ANY, false, false, null))).size(), "allies spared");
    }

    @Test
    void lineOfSightSparesTargetsBehindBlocks() {
        Game g = TestGame.get();
        dummy(0, 2.5, 1000f);
        var pos = new net.minecraft.core.BlockPos(0, 1, 1);
        // Puts a block at (0, 1, 1) between the player and the dummy; the finally block overwrites
        // it so later tests see the level unchanged.
        g.level.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50069_.m_49966_(), 3);
        try {
            // Without the line-of-sight flag the arc still hits through the block.
            assertEquals(1, swing(UnaryOperator.identity()).size(), "the arc reaches through");
            log.clear();
            ticks(10);
            assertEquals(0, swing(rules(r -> r.withTargeting(SwingTargetRegion.ANY, true, true, null))).size(), "line of sight required");
        } finally {
            g.level.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
        }
    }
}
