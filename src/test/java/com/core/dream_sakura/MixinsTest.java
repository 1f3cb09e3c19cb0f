/*
 * Exercises the mod's mixins on the shared TestGame world. Each test changes the player, a spawned
 * target, config values or capability flags, asserts the mixed-in behaviour, then puts back what
 * it changed, since every test gets the same Game from TestGame.get(). Scale changes go through
 * the scale helper and take effect on the next tick. Finale-dependent checks run inside
 * FinaleTest.withFinale. Damage and event checks cast plain game objects to the DamageBypass
 * interfaces.
 */
package com.core.dream_sakura;

import com.core.dream_sakura.api.combat.DamageBypass;
import com.core.dream_sakura.attributes.RegistryAttribute;
import com.core.dream_sakura.config.DreamSakuraConfig;
import com.core.dream_sakura.items.DecorationItem;
import com.core.dream_sakura.items.RegistryItem;
import com.mega.endinglib.proxy.CommonProxy;
import com.mega.endinglib.util.time.TimeStopUtils;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import host.Game;
import host.TestGame;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

/** The mod's mixins on the stand-in game: eye height, scale, the player ladder, combat overrides, fire, frost and time-stop immunity. */
class MixinsTest {
    /**
     * Sets the mod's scale attribute on e to s; every test that scales an entity sets it back to 1
     * or discards the entity, because later tests expect scale 1.
     */
    static void scale(LivingEntity e, double s) { e.m_21051_(RegistryAttribute.SCALE.get()).m_22100_(s); }

    @Test
    void aFlyingFinaleWearerKeepsTheScaledStandingEyeHeight() {
        Game g = TestGame.get();
        // At scale 2 a crouched player without Finale reads 1.27, while a flying wearer reads the
        // standing 1.62 doubled, 3.24.
        scale(g.player, 2);
        try {
            g.player.m_20260_(true);
            assertEquals(1.27f, g.player.m_20192_(), 1e-4, "crouching, no Finale");
            // Inside withFinale the player wears Finale, and the flying flag alone switches
            // between the scaled standing eye height and the crouched one.
            FinaleTest.withFinale(g, () -> {
                g.player.m_150110_().f_35935_ = true;
                assertEquals(3.24f, g.player.m_20192_(), 1e-4);
                g.player.m_150110_().f_35935_ = false;
                assertEquals(1.27f, g.player.m_20192_(), 1e-4, "not flying");
            });
        } finally {
            // Uncrouch and reset the scale even when an assertion fails, so the shared player is
            // back to normal.
            g.player.m_20260_(false);
            scale(g.player, 1);
        }
    }

    @Test
    void theHitboxFollowsTheScaleAttribute() {
        Game g = TestGame.get();
        ServerPlayer p = FinaleTest.target(g, "Big");
        p.m_6034_(0, 64, 0);
        scale(p, 2);
        // The dimensions refresh only on a tick, so each scale change is followed by one before
        // measuring.
        g.tick();
        // Top of the box minus the feet at y 64: the 1.8 player height times 2 gives 3.6, the 0.6
        // width times 2 gives 1.2, and at scale 0.5 the height halves to 0.9.
        assertEquals(3.6, p.m_20191_().f_82292_ - 64, 1e-4);
        assertEquals(1.2f, p.m_20205_(), 1e-4);
        scale(p, 0.5);
        g.tick();
        assertEquals(0.9f, p.m_20206_(), 1e-4);
        // Discards the target so it does not stay in the shared world for later tests.
        p.m_146870_();
    }

    /** A right-click (use) pressed and released through the mouse; the next tick acts on the crosshair's target. */
    static void rightClick(Game g) {
        g.client.f_91067_.m_91530_(0L, GLFW.GLFW_MOUSE_BUTTON_RIGHT, GLFW.GLFW_PRESS, 0);
        g.client.f_91067_.m_91530_(0L, GLFW.GLFW_MOUSE_BUTTON_RIGHT, GLFW.GLFW_RELEASE, 0);
        g.tick();
    }

    @Test
    void anEmptyHandedRightClickSeatsAPlayerOnAnothersHeadTillTheirCrouch() {
        Game g = TestGame.get();
        ServerPlayer carrier = g.join(new GameProfile(java.util.UUID.randomUUID(), "Carrier"));
        net.minecraft.world.phys.Vec3 at = g.player.m_20182_();
        try {
            carrier.m_6034_(7, 70, 7);
            // The player stands two blocks from the carrier at the same height and, with yaw and
            // pitch 0, looks straight at it along +z.
            g.player.m_6034_(7, 70, 5);
            g.player.m_146922_(0f);
            g.player.m_146926_(0f);
            g.player.m_150109_().m_6836_(g.player.m_150109_().f_35977_, new ItemStack(net.minecraft.world.item.Items.f_42415_));
            g.tick();
            // One tick lets the client update its crosshair target, which must be the carrier
            // before any click.
            assertSame(carrier, ((net.minecraft.world.phys.EntityHitResult) g.client.f_91077_).m_82443_(), "the carrier under the crosshair");
            rightClick(g);
            assertFalse(g.player.m_20159_(), "not with something in hand");
            // Empty the hand and tick so the client sees it before the second click.
            g.player.m_150109_().m_6836_(g.player.m_150109_().f_35977_, ItemStack.f_41583_);
            g.tick();
            rightClick(g);
            assertSame(carrier, g.player.m_20202_());
            g.tick();
            assertEquals(7.0, g.player.m_20185_());
            // Seated on the head: the carrier's feet at 70 plus its 1.8 height; with the ladder
            // setting off, the next tick moves the rider to the game's own seat 1.35 above.
            assertEquals(70 + 1.8, g.player.m_20186_(), 1e-4, "on the carrier's head");
            DreamSakuraConfig.SERVER_ENABLE_PLAYER_LADDER.set(false);
            g.tick();
            // Restored before asserting, because the seat measured comes from the tick taken while
            // it was off.
            DreamSakuraConfig.SERVER_ENABLE_PLAYER_LADDER.set(true);
            assertEquals(70 + 1.35, g.player.m_20186_(), 1e-4, "config off: the game's seat");
            carrier.m_20260_(true);
            g.tick();
            assertSame(carrier, g.player.m_20202_(), "crouching drops nobody while the setting is off");
            // With crouch dismount on, the next tick while the carrier crouches unseats the rider
            // and removes PLAYER_LADDER_TAG from the carrier.
            DreamSakuraConfig.SERVER_ENABLE_PLAYER_LADDER_CROUCH_DISMOUNT.set(true);
            g.tick();
            assertFalse(g.player.m_20159_(), "the carrier's crouch drops the rider");
            assertFalse(carrier.m_19880_().contains(DSKeys.PLAYER_LADDER_TAG), "the tag goes with the ride");
        } finally {
            // Undo everything even after a failure, since the shared player and config carry into
            // later tests.
            DreamSakuraConfig.SERVER_ENABLE_PLAYER_LADDER_CROUCH_DISMOUNT.set(false);
            g.player.m_8127_();
            g.player.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
            g.leave(carrier);
        }
    }

    @Test
    void aPlayerRidingYouIsHiddenInFirstPerson() {
        Game g = TestGame.get();
        Minecraft mc = Minecraft.m_91087_();
        ServerPlayer rider = FinaleTest.target(g, "OnTop");
        // The target mounts the client's own player, so it sits right over the first-person
        // camera.
        assertTrue(rider.m_20329_(mc.f_91074_));
        try {
            g.renderFrame();
            assertFalse(mc.m_91290_().drawn.contains(rider), "not drawn over the camera");
            mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
            g.renderFrame();
            assertTrue(mc.m_91290_().drawn.contains(rider));
        } finally {
            mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
            rider.m_8127_();
            rider.m_146870_();
        }
    }

    @Test
    void theFinaleWearerNeitherBurnsNorFreezes() {
        Game g = TestGame.get();
        // Fire is set to 100 and the freeze check reads true before Finale, so the zero readings
        // inside come from the wearer's immunity.
        g.player.m_7311_(100);
        assertEquals(100, g.player.m_20094_());
        assertTrue(g.player.m_142079_());
        FinaleTest.withFinale(g, () -> {
            assertEquals(0, g.player.m_20094_(), "fire in the visualAnimation list");
            assertFalse(g.player.m_142079_(), "ice in the visualAnimation list");
        });
        // Fire cleared while Finale was worn does not come back once it is taken off.
        assertEquals(0, g.player.m_20094_(), "the fire went out while it was worn");
        g.player.m_7311_(0);
    }

    @Test
    void aBuilderCurioImmuneToFireAndIceKeepsItsWearerFromBoth() {
        Game g = TestGame.get();
        // The provider ignores the stack and always returns FIRE and ICE, so any stack of this
        // ring grants both immunities.
        Item ring = GoetyCompatTest.item("immune_ring", new DecorationItem.Builder("immune_ring", new Item.Properties())
                .withImmunityProvider(s -> Set.of(com.core.dream_sakura.enums.DamageType.FIRE, com.core.dream_sakura.enums.DamageType.ICE)).build());
        ServerPlayer wearer = FinaleTest.target(g, "Immune");
        FinaleTest.wear(wearer, new ItemStack(ring));
        wearer.m_7311_(100);
        // One tick lets the worn curio's immunities act before fire and freezing are read.
        g.tick();
        assertEquals(0, wearer.m_20094_());
        assertFalse(wearer.m_142079_());
        wearer.m_146870_();
    }

    @Test
    void aFlaggedDamageSourceReportsTheBypassTags() {
        // A bare source with a generic type and no entities, so it carries none of the checked
        // tags by itself.
        DamageSource s = new DamageSource(new DamageType("generic", 0f), null, null);
        // The six tags bypassAll must add; setBypassArmor alone turns on only the first of them,
        // as the next asserts show against the fifth.
        List<TagKey<DamageType>> tags = List.of(DamageTypeTags.f_268490_, DamageTypeTags.f_276146_, DamageTypeTags.f_268738_,
                DamageTypeTags.f_273918_, DamageTypeTags.f_268630_, DamageTypeTags.f_268437_);
        assertFalse(s.m_269533_(DamageTypeTags.f_268490_));
        ((DamageBypass.IDamageBypass) s).dreamsakura$setBypassArmor(true);
        assertTrue(s.m_269533_(DamageTypeTags.f_268490_));
        assertFalse(s.m_269533_(DamageTypeTags.f_268630_));
        DamageBypass.bypassAll(s);
        assertTrue(tags.stream().allMatch(s::m_269533_));
    }

    @Test
    void flaggedEventsCannotBeCancelledOrLowered() {
        Game g = TestGame.get();
        DamageSource s = new DamageSource(new DamageType("generic", 0f), null, null);
        LivingAttackEvent attack = new LivingAttackEvent(g.player, s, 5f);
        ((DamageBypass.IEventOverride) attack).dreamsakura$hackedUnCancelable(true);
        attack.setCanceled(true);
        assertFalse(attack.isCanceled());
        LivingHurtEvent hurt = new LivingHurtEvent(g.player, s, 8f);
        hurt.setCanceled(true);
        assertTrue(hurt.isCanceled(), "not flagged");
        ((DamageBypass.IEventOverride) hurt).dreamsakura$hackedOnlyAmountUp(true);
        hurt.setAmount(2f);
        assertEquals(8f, hurt.getAmount());
        hurt.setAmount(12f);
        assertEquals(12f, hurt.getAmount());
        LivingDamageEvent damage = new LivingDamageEvent(g.player, s, 10f);
        ((DamageBypass.IEventOverride) damage).dreamsakura$hackedOnlyAmountUp(true);
        damage.setAmount(4f);
        assertEquals(10f, damage.getAmount());
    }

    @Test
    void finaleWearersAndSwordHoldersMoveInATimeStop() {
        Game g = TestGame.get();
        ServerPlayer other = FinaleTest.target(g, "Frozen");
        // Both players are frozen through their capability, so neither can move until an exemption
        // applies.
        CommonProxy.getEntityCapOptional(other).ifPresent(c -> c.setFrozen(true));
        CommonProxy.getEntityCapOptional(g.player).ifPresent(c -> c.setFrozen(true));
        try {
            assertFalse(TimeStopUtils.canMove(other));
            assertFalse(TimeStopUtils.canMove(g.player));
            FinaleTest.withFinale(g, () -> assertTrue(TimeStopUtils.canMove(g.player)));
            ItemStack sword = new ItemStack(RegistryItem.DREAM_FINALE.get());
            // Finale with SwordForm set true, placed in inventory slot 3 rather than worn, lets
            // the other player move.
            sword.m_41784_().m_128379_("SwordForm", true);
            other.m_150109_().m_6836_(3, sword);
            assertTrue(TimeStopUtils.canMove(other));
        } finally {
            CommonProxy.getEntityCapOptional(g.player).ifPresent(c -> c.setFrozen(false));
            other.m_146870_();
        }
    }
}
