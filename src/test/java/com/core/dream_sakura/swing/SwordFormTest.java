/*
 * Drives the sword-form combo end to end through the test host's server and client. hold gives the
 * player a stack at the origin facing +z and ticks once. press feeds the left button to the
 * client's mouse handler, and ticks advances the game. Dummy is a living entity that spawns when
 * it is constructed and carries its own sword-mark fields, so mark state can be read directly.
 * release lets go of the button and shift, then waits 150 ticks so combos, swings and cooldowns
 * end before the next test.
 */
package com.core.dream_sakura.swing;

import com.core.dream_sakura.client.render.item.SwordFormSwingVisualHandler;
import com.core.dream_sakura.events.combat.DreamFinaleSwordFormAttackManager;
import com.core.dream_sakura.items.RegistryItem;
import com.core.dream_sakura.power.SwordMarkAccessor;
import com.mega.endinglib.proxy.CommonProxy;
import com.mojang.blaze3d.platform.InputConstants;
import host.Game;
import host.TestGame;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

/** The sword-form combo, server and client. */
class SwordFormTest {
    /**
     * One entity type shared by every dummy.
     */
    static final EntityType<Dummy> DUMMY = EntityType.register("swing_dummy");

    /** A mob with the sword-mark state LivingEntityMixin gives every living entity. */
    static class Dummy extends LivingEntity implements SwordMarkAccessor {
        /**
         * max is both the starting value given to m_21153_ and what m_21233_ returns.
         */
        final float max;
        boolean marked, effect;
        UUID owner;
        Dummy(double x, double z, float max) {
            super(DUMMY, TestGame.get().level);
            this.max = max;
            m_21153_(max);
            // Placed at height 0 and added to the level here, so creating a dummy spawns it;
            // discard removes it again.
            m_6034_(x, 0, z);
            TestGame.get().level.m_7967_(this);
        }
        @Override public float m_21233_() { return max; }
        public boolean dreamsakura$isSwordMarked() { return marked; }
        public void dreamsakura$setSwordMarked(boolean m) { marked = m; }
        public UUID dreamsakura$getSwordMarkOwner() { return owner; }
        public void dreamsakura$setSwordMarkOwner(UUID o) { owner = o; }
        public boolean dreamsakura$isSwordMarkEffect() { return effect; }
        public void dreamsakura$setSwordMarkEffect(boolean e) { effect = e; }
        /**
         * Reads the frozen flag from the entity's capability; orElseThrow fails the test if the
         * capability is missing.
         */
        boolean frozen() { return CommonProxy.getEntityCapOptional(this).resolve().orElseThrow().isFrozen(); }
        void discard() { m_142687_(Entity.RemovalReason.DISCARDED); }
    }

    static ItemStack sword() {
        ItemStack s = new ItemStack(RegistryItem.DREAM_FINALE.get());
        // The boolean SwordForm tag on the stack is what puts the sword in sword form for these
        // tests.
        s.m_41784_().m_128379_("SwordForm", true);
        return s;
    }

    /** Dev, at the origin looking along +z, holds the stack; a tick gives the client its copy. */
    static void hold(ItemStack stack) {
        Game g = TestGame.get();
        g.player.m_150109_().m_6836_(g.player.m_150109_().f_35977_, stack);
        g.player.m_6034_(0, 0, 0);
        g.player.m_146922_(0f);
        ticks(1);
    }

    static void ticks(int n) { for (int i = 0; i < n; i++) TestGame.get().tick(); }

    /** The attack (left) button pressed or released. */
    static void press(boolean down) { TestGame.get().client.f_91067_.m_91530_(0L, GLFW.GLFW_MOUSE_BUTTON_LEFT, down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE, 0); }

    @AfterEach
    void release() {
        press(false);
        // Lets go of shift in case the sneaking test left it held.
        InputConstants.hold(GLFW.GLFW_KEY_LEFT_SHIFT, false);
        // 150 ticks let a running combo and its swings expire before the hand is emptied.
        ticks(150);
        hold(ItemStack.f_41583_);
    }

    @Test
    void holdingAttackRunsTheFiveStageComboAndReleasingStopsIt() {
        Game g = TestGame.get();
        hold(sword());
        // front (20 health) should die, tough (1e6) should survive, and behind, 40 blocks back,
        // lies outside the arc.
        Dummy front = new Dummy(0, 2.5, 20f), tough = new Dummy(0.5, 2.5, 1e6f), behind = new Dummy(0, -40, 20f);
        // Baselines, so that only packets sent and crits counted after the press are checked.
        int sent = g.player.f_8906_.sent.size(), crits = g.client.f_91074_.crits;
        press(true);
        ticks(2);
        assertTrue(DreamFinaleSwordFormAttackManager.isAutoAttacking(g.player));
        assertTrue(SwordFormSwingVisualHandler.isUsingSwing(g.client.f_91074_), "the swing packet started the client's swing");
        ticks(30);
        assertTrue(front.m_21224_() || front.m_213877_(), "Dream Sakura damage kills the plain target");
        assertTrue(tough.m_21223_() < 1e6f && tough.frozen(), "the survivor is hurt and frozen");
        assertEquals(20f, behind.m_21223_(), "outside the arc");
        assertFalse(behind.frozen());
        assertTrue(g.player.f_8906_.sent.subList(sent, g.player.f_8906_.sent.size()).stream().anyMatch(p -> p instanceof ClientboundSoundPacket), "level-wide sound");
        assertTrue(g.client.f_91074_.crits > crits, "the hit packet reached the client");
        press(false);
        // 25 ticks after release the combo must have stopped; the further 120 ticks let the
        // client's swing expire.
        ticks(25);
        assertFalse(DreamFinaleSwordFormAttackManager.isAutoAttacking(g.player));
        ticks(120);
        assertFalse(SwordFormSwingVisualHandler.hasOwnedSwing(g.client.f_91074_), "the swing expired");
        front.discard(); tough.discard(); behind.discard();
    }

    @Test
    void afterSwitchingFromTheSwordItsCooldownRunsOutAndTheOtherItemHits() {
        Game g = TestGame.get();
        hold(sword());
        press(true);
        ticks(1);
        // The item changes one tick into the combo; the release and 40 ticks end the auto-attack
        // and let the sword's cooldown run out.
        hold(new ItemStack(net.minecraft.world.item.Items.f_42415_));
        press(false);
        ticks(40);
        assertFalse(DreamFinaleSwordFormAttackManager.isAutoAttacking(g.player));
        Dummy target = new Dummy(0, 2, 20f);
        press(true);
        // Press and release before any tick: a single click that now gives a plain melee hit with
        // the held item.
        press(false);
        ticks(1);
        assertTrue(target.m_21223_() < 20f, "the attack click's melee lands");
        target.discard();
    }

    @Test
    void sneakingMarksInsteadOfFreezingAndTheHitShakesTheScreen() {
        Game g = TestGame.get();
        hold(sword());
        InputConstants.hold(GLFW.GLFW_KEY_LEFT_SHIFT, true);
        // One tick for the sneak state to reach the server before the attack starts.
        ticks(1);
        assertTrue(g.player.m_6144_(), "the sneak key reached the server");
        Dummy tough = new Dummy(0, 2.5, 1e6f);
        press(true);
        ticks(3);
        assertTrue(tough.marked && tough.effect, "marked, and the mark packet reached the client");
        assertFalse(tough.frozen());
        g.renderFrame();
        var camera = g.client.f_91063_.m_109153_();
        // Any nonzero value in either camera angle after the frame counts as shake.
        assertTrue(camera.m_90590_() != 0f || camera.m_90589_() != 0f, "screen shake: the camera turns off the player's look");
        tough.discard();
    }

    @Test
    void poisonedTargetsTakeTheThreeFollowUpSlashes() {
        Game g = TestGame.get();
        hold(sword());
        Dummy tough = new Dummy(0, 2.5, 1e6f);
        int crits = g.client.f_91074_.crits;
        press(true);
        ticks(1);
        press(false);
        // A short click gives exactly one slash, seen as one crit on the client.
        ticks(20);
        assertEquals(1, g.client.f_91074_.crits - crits, "one slash");
        ticks(40);
        // Adds the effect the test treats as poison for 200 ticks; the same short click then gives
        // at least four crits.
        tough.m_7292_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19614_, 200, 0));
        crits = g.client.f_91074_.crits;
        press(true);
        ticks(1);
        press(false);
        ticks(20);
        assertTrue(g.client.f_91074_.crits - crits >= 4, "the slash and the three follow-up slashes (which may repeat)");
        tough.discard();
    }
}
