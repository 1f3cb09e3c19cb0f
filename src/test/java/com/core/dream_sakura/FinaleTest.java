/*
 * Server-side JUnit tests for the worn Dream Finale, the dream health record kept by
 * DreamSakuraHealthManager and the Dream Sakura damage calls. Each test takes the shared Game from
 * TestGame.get(), drives it with tick(), relog() and direct damage calls, then checks the health
 * record, the ClientHealthCache HUD values and entity state. The helpers work together: target
 * adds extra players to the shared level, wear sets index 0 of the "halo" curio slot, and
 * withFinale scopes a worn Finale so that a failing assertion cannot leave it on the shared
 * player. Because the game outlives each test, most tests end by clearing the records they made
 * and removing the players they added.
 */
package com.core.dream_sakura;

import com.core.dream_sakura.api.combat.ICustomWeapon;
import com.core.dream_sakura.client.ClientHealthCache;
import com.core.dream_sakura.client.render.DreamSakuraRenderTypes;
import com.core.dream_sakura.events.DreamFinaleEventHandler;
import com.core.dream_sakura.items.RegistryItem;
import com.core.dream_sakura.power.DreamSakuraDamageSource;
import com.core.dream_sakura.power.DreamSakuraHealthManager;
import com.core.dream_sakura.util.DreamFinalePlayer;
import com.mega.endinglib.proxy.CommonProxy;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import host.Game;
import host.TestGame;
import net.eca.api.EcaAPI;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import top.theillusivec4.curios.api.CuriosApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

/** The Dream Finale, dream health and Dream Sakura damage, server side. */
class FinaleTest {
    /**
     * Builds a player with a random UUID, so repeated calls never clash, and adds it to g.level
     * through m_7967_ so ticks and damage reach it. Callers remove it themselves with m_142687_
     * when the test ends.
     */
    static ServerPlayer target(Game g, String name) {
        ServerPlayer p = new ServerPlayer(g.server, g.level, new GameProfile(UUID.randomUUID(), name));
        g.level.m_7967_(p);
        return p;
    }

    /**
     * Type "generic" with 0 as its second argument, and null for both entity arguments, so
     * handlers that look for an attacker find none.
     */
    static final DamageSource HIT = new DamageSource(new DamageType("generic", 0f), null, null);

    /**
     * orElseThrow fails the test at once if the entity has no Curios inventory. The tests take the
     * item off by passing ItemStack.f_41583_ here.
     */
    static void wear(LivingEntity e, ItemStack stack) {
        CuriosApi.getCuriosInventory(e).resolve().orElseThrow().setEquippedCurio("halo", 0, stack);
    }

    /** Dev wears the Finale for one tick; afterwards it is taken off and every trace cleared. */
    static void withFinale(Game g, Runnable body) {
        wear(g.player, new ItemStack(RegistryItem.DREAM_FINALE.get()));
        try {
            // This one tick lets the server-side handlers see the Finale before body runs. The
            // assertions in the first test (1024 dream health, HUD cache, flight flag) only hold
            // after it.
            g.tick();
            body.run();
        } finally {
            // Unequipping, clearing the record and setting 20 run in finally, so the next test
            // starts from the same player even when body threw. This matters after tests that push
            // 0 or 1024 onto the wearer.
            wear(g.player, ItemStack.f_41583_);
            DreamSakuraHealthManager.clearRecord(g.player);
            g.player.m_21153_(20f);
        }
    }

    @Test
    void theWornFinaleGivesDreamHealthSyncedToTheHudAndAbsorbsHurts() {
        Game g = TestGame.get();
        withFinale(g, () -> {
            assertTrue(DreamFinaleEventHandler.hasDreamFinale(g.player));
            assertEquals(1024f, DreamSakuraHealthManager.getDreamSakuraHealth(g.player), "dream_finale.toml default");
            assertEquals(List.of(1024f, 1024f, true), List.of(ClientHealthCache.getCurrentHealth(), ClientHealthCache.getMaxHealth(), ClientHealthCache.isRegistered()));
            assertTrue(g.player.m_150110_().f_35936_ && g.player.getPersistentData().m_128471_("DreamFinaleFly"));
            // 5000 is far above the 1024 dream health, yet m_6469_ reports false and the player
            // stays alive, so the hit is absorbed by the dream layer.
            assertFalse(g.player.m_6469_(HIT, 5000f));
            assertFalse(g.player.m_21224_());
        });
        // Runs after withFinale's cleanup, so it checks that removing the Finale and its record
        // sets the HUD cache back to 0, 0 and unregistered.
        assertEquals(List.of(0f, 0f, false), List.of(ClientHealthCache.getCurrentHealth(), ClientHealthCache.getMaxHealth(), ClientHealthCache.isRegistered()));
        assertFalse(g.player.m_150110_().f_35936_, "unequipping takes the flight back");
    }

    @Test
    void aRejoinedPlayerGetsItsHealthLockedAgain() {
        Game g = TestGame.get();
        withFinale(g, () -> {
            // relog replaces g.player. The Finale must come back from saved player data, not from
            // the old object.
            g.relog();
            assertTrue(DreamFinaleEventHandler.hasDreamFinale(g.player), "the worn Finale is saved with the player");
            // pushToEntity copies the record onto the rejoined player. Afterwards its health must
            // read the full 1024 and ECA must report it invulnerable again.
            DreamSakuraHealthManager.pushToEntity(g.player);
            assertEquals(1024f, g.player.m_21223_());
            assertTrue(EcaAPI.isInvulnerable(g.player));
        });
    }

    @Test
    void atZeroDreamHealthTheProtectionEnds() {
        Game g = TestGame.get();
        withFinale(g, () -> {
            DreamSakuraHealthManager.setDreamSakuraHealth(g.player, 0f);
            // The tick is what reacts to the empty record. Flight, pushed health and
            // invulnerability are all checked after it, not right after setDreamSakuraHealth.
            g.tick();
            assertFalse(g.player.getPersistentData().m_128471_("DreamFinaleFly"), "flight revoked");
            assertEquals(0f, g.player.m_21223_(), "the empty dream health is pushed to the wearer");
            assertFalse(net.eca.api.EcaAPI.isInvulnerable(g.player), "no longer invulnerable");
        });
    }

    @Test
    void aWearerDeadAtZeroDreamHealthRespawnsWithTheFinaleAndDefaultDreamHealth() {
        Game g = TestGame.get();
        withFinale(g, () -> {
            // The old object is kept because g.player points to a new player after the respawn.
            // The first tick kills it and the second tick respawns it.
            ServerPlayer dead = g.player;
            DreamSakuraHealthManager.setDreamSakuraHealth(g.player, 0f);
            g.tick();
            assertTrue(dead.m_21224_());
            g.tick();
            assertNotSame(dead, g.player, "respawned");
            assertTrue(DreamFinaleEventHandler.hasDreamFinale(g.player), "the kept Finale is worn again");
            // After respawn the record is back at the 1024 default, not the 0 that caused the
            // death. withFinale's cleanup then acts on the respawned player.
            assertEquals(1024f, DreamSakuraHealthManager.getDreamSakuraHealth(g.player), "dream health is back");
        });
    }

    /**
     * This test uses no withFinale. Five ticks with the Finale worn set up a record, then the
     * Finale is removed before the record is set to 0. The test expects exactly one death: after
     * ten more ticks the respawned player must still be alive, so the 0 is not pushed again.
     */
    @Test
    void aFormerWearerSetToZeroDreamHealthDiesOnceAndTheRespawnedPlayerLives() {
        Game g = TestGame.get();
        ServerPlayer dead = g.player;
        try {
            wear(g.player, new ItemStack(RegistryItem.DREAM_FINALE.get()));
            for (int i = 0; i < 5; i++) g.tick();
            wear(g.player, ItemStack.f_41583_);
            DreamSakuraHealthManager.setDreamSakuraHealth(g.player, 0f);
            g.tick();
            assertTrue(dead.m_21224_(), "the record's 0 is pushed once");
            for (int i = 0; i < 10; i++) g.tick();
            assertNotSame(dead, g.player, "respawned");
            assertFalse(g.player.m_21224_(), "the respawned player lives");
        } finally {
            DreamSakuraHealthManager.clearRecord(g.player);
            g.player.m_21153_(20f);
        }
    }

    @Test
    void theFinalesFakePlayerCountsAsHavingResistance() {
        Game g = TestGame.get();
        // Built directly and never added to the level. Only its effect queries are checked.
        DreamFinalePlayer fake = new DreamFinalePlayer(g.server, g.level, new GameProfile(UUID.randomUUID(), "Finale"));
        assertTrue(fake.m_21023_(MobEffects.f_19606_));
        // The effect instance it reports must carry the very same effect object, so a caller
        // reading m_19544_ sees the expected effect.
        assertSame(MobEffects.f_19606_, fake.m_21124_(MobEffects.f_19606_).m_19544_());
        assertFalse(fake.m_21023_(MobEffects.f_19611_), "not night vision");
    }

    @Test
    void dreamSakuraDamageOnAProtectedTargetIsCappedAndTakenFromDreamHealth() {
        Game g = TestGame.get();
        ServerPlayer attacker = target(g, "Attacker");
        withFinale(g, () -> {
            // 500 is asked for, but the record goes from 1024 to 1004, so only 20 is taken.
            DreamSakuraDamageSource.applyDreamSakuraDamage(attacker, g.player, 500f, ItemStack.f_41583_);
            assertEquals(1004f, DreamSakuraHealthManager.getDreamSakuraHealth(g.player), "capped at damageLimit 20");
            assertEquals(1004f, ClientHealthCache.getCurrentHealth(), "the HUD follows the hit");
            assertFalse(g.player.m_21224_());
        });
        // The attacker was never part of withFinale, so it is discarded separately once the Finale
        // is off.
        attacker.m_142687_(Entity.RemovalReason.DISCARDED);
    }

    @Test
    void aProtectedTargetSurvivesAHitBelowItsDreamHealthAndDiesOfOneAbove() {
        Game g = TestGame.get();
        ServerPlayer hit = target(g, "Guarded"), executed = target(g, "Doomed");
        // Both targets get a 12 dream health record before the wearer hits them. The record
        // belongs to the targets, not to the wearer.
        DreamSakuraHealthManager.initRecord(hit, 12f);
        DreamSakuraHealthManager.initRecord(executed, 12f);
        withFinale(g, () -> {
            // g.player is both the direct and the causing entity, so handlers see the Finale
            // wearer as the attacker.
            DamageSource byDev = new DamageSource(new DamageType("player", 0f), g.player, g.player);
            hit.m_6469_(byDev, 5f);
            executed.m_6469_(byDev, 15f);
        });
        // 12 - 5 = 7 stays on the record and the target lives. The 15 hit is above 12, so the
        // record drops to 0 and f_20890_ is set on that target.
        assertEquals(7f, DreamSakuraHealthManager.getDreamSakuraHealth(hit));
        assertFalse(hit.m_21224_());
        assertEquals(0f, DreamSakuraHealthManager.getDreamSakuraHealth(executed));
        assertTrue(executed.m_21224_() && executed.f_20890_, "executed");
        for (ServerPlayer p : List.of(hit, executed)) {
            DreamSakuraHealthManager.clearRecord(p);
            p.m_142687_(Entity.RemovalReason.KILLED);
        }
    }

    @Test
    void aClearedRecordTakesTheDreamLayerOffTheClients() {
        Game g = TestGame.get();
        ServerPlayer victim = target(g, "Cleared");
        DreamSakuraHealthManager.initRecord(victim, 50f);
        // Initialising a record is enough to draw the victim's halo. The test expects 192 vertices
        // in the POSITION_COLOR render type.
        assertEquals(192, TestGame.vertices(DreamSakuraRenderTypes.POSITION_COLOR), "the victim's halo");
        // 80 Finale damage is above the 50 record. Afterwards no halo vertices are drawn, so the
        // clearing was sent to the clients in the same call.
        DreamSakuraDamageSource.applyFinaleDamage(victim, DreamSakuraDamageSource.swordForm(g.player, ItemStack.f_41583_, 80f), 80f);
        assertEquals(0, TestGame.vertices(DreamSakuraRenderTypes.POSITION_COLOR), "the clients were told");
        victim.m_142687_(Entity.RemovalReason.KILLED);
    }

    @Test
    void dreamSakuraDamageOnOthersBansHealingOrExecutes() {
        Game g = TestGame.get();
        ServerPlayer victim = target(g, "Victim");
        // The Finale is worn only for the first hit. Only that hit is expected to draw one
        // light-spike box.
        wear(g.player, new ItemStack(RegistryItem.DREAM_FINALE.get()));
        DreamSakuraDamageSource.applyDreamSakuraDamage(g.player, victim, 5f, ItemStack.f_41583_);
        wear(g.player, ItemStack.f_41583_);
        assertEquals(1, TestGame.drawnBoxes(DreamSakuraRenderTypes.LIGHT_SPIKE_MANDELBROT).size(), "a wearer's hit sends a light spike");
        // A fresh player starts at vanilla's 20, so the 5 damage leaves 15.
        assertEquals(15f, victim.m_21223_());
        // Healing 5 leaves health at 15, matching the message that healing is banned above 15. The
        // 100 damage that follows must then kill.
        victim.m_5634_(5f);
        assertEquals(15f, victim.m_21223_(), "healing is banned above 15");
        DreamSakuraDamageSource.applyDreamSakuraDamage(g.player, victim, 100f, ItemStack.f_41583_);
        assertTrue(victim.f_20890_);
        victim.m_142687_(Entity.RemovalReason.KILLED);
    }

    @Test
    void finaleDamageForcesItsWayAndCreditsTheKill() {
        Game g = TestGame.get();
        ServerPlayer victim = target(g, "Victim");
        // Cancels every attack event aimed at this victim. The listener stays on the global bus
        // after the test but only matches this victim object.
        MinecraftForge.EVENT_BUS.addListener((net.minecraftforge.event.entity.living.LivingAttackEvent e) -> {
            if (e.getEntity() == victim) e.setCanceled(true);
        });
        // Despite the cancel, 8 Finale damage takes the victim from 20 to 12.
        DreamSakuraDamageSource.applyFinaleDamage(victim, DreamSakuraDamageSource.swordForm(g.player, ItemStack.f_41583_, 8f), 8f);
        assertEquals(12f, victim.m_21223_());
        DreamSakuraDamageSource.applyFinaleDamage(victim, DreamSakuraDamageSource.swordForm(g.player, ItemStack.f_41583_, 30f), 30f);
        assertTrue(victim.f_20890_);
        // The 30 hit kills and the kill is credited to g.player. The first combat entry's source
        // has message id "sword_form", as built by swordForm.
        assertSame(g.player, victim.f_20888_);
        assertEquals("sword_form", victim.m_21231_().entries.get(0).source().m_19385_());
        victim.m_142687_(Entity.RemovalReason.KILLED);
    }

    @Test
    void sneakUseWithTheSwordEndsTheTimeStop() {
        Game g = TestGame.get();
        ServerPlayer frozen = target(g, "Frozen");
        // Marks the target frozen through the EndingLib entity capability. The sneak-use must undo
        // this.
        CommonProxy.getEntityCapOptional(frozen).resolve().orElseThrow().setFrozen(true);
        ItemStack sword = new ItemStack(RegistryItem.DREAM_FINALE.get());
        // The "SwordForm" NBT flag on a Finale stack is what makes it the sword. It is placed in
        // the selected hotbar slot.
        sword.m_41784_().m_128379_("SwordForm", true);
        int slot = g.player.m_150109_().f_35977_;
        g.player.m_150109_().m_6836_(slot, sword);
        InputConstants.hold(GLFW.GLFW_KEY_LEFT_SHIFT, true);
        // The tick between holding shift and clicking lets the sneak state reach the player before
        // the right click is handled.
        g.tick();
        g.client.f_91067_.m_91530_(0L, GLFW.GLFW_MOUSE_BUTTON_RIGHT, GLFW.GLFW_PRESS, 0);
        g.client.f_91067_.m_91530_(0L, GLFW.GLFW_MOUSE_BUTTON_RIGHT, GLFW.GLFW_RELEASE, 0);
        // Press and release go through the client mouse handler. This tick then carries the use to
        // the server.
        g.tick();
        InputConstants.hold(GLFW.GLFW_KEY_LEFT_SHIFT, false);
        g.player.m_150109_().m_6836_(slot, ItemStack.f_41583_);
        g.tick();
        // The frozen target ends dead (f_20890_) and removed (m_213877_).
        assertTrue(frozen.f_20890_ && frozen.m_213877_());
    }

    @Test
    void healthRecordsSurviveASaveAndARestart() {
        Game g = TestGame.get();
        UUID id = UUID.randomUUID();
        // The record is keyed by a UUID with no player behind it, so only the saved data can bring
        // it back.
        DreamSakuraHealthManager.initRecord(id, 77f);
        g.level.save();
        g.level.dropLoadedData();
        // Importing an empty map wipes the in-memory records. The 77 read after ServerStartedEvent
        // must therefore come from what g.level.save() wrote.
        DreamSakuraHealthManager.importRecords(Map.of());
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(g.server));
        assertEquals(77f, DreamSakuraHealthManager.getDreamSakuraHealth(id));
        DreamSakuraHealthManager.clearRecord(id);
    }

    @Test
    void curioProtectionKeepsTheWornFinaleOnDeath() {
        Game g = TestGame.get();
        ServerPlayer keeper = target(g, "Keeper"), loser = target(g, "Loser");
        wear(keeper, new ItemStack(RegistryItem.DREAM_FINALE.get()));
        // The second player wears a different item in the same slot to show that only the Finale
        // is kept.
        wear(loser, new ItemStack(Items.f_42415_));
        keeper.m_6667_(HIT);
        loser.m_6667_(HIT);
        // After both deaths the keeper still has the Finale among its curios. The loser's halo
        // slot is empty, and an item entity of the loser's item lies in the level.
        assertTrue(CuriosApi.getCuriosInventory(keeper).resolve().orElseThrow().findFirstCurio(RegistryItem.DREAM_FINALE.get()).isPresent());
        assertTrue(CuriosApi.getCuriosInventory(loser).resolve().orElseThrow().getCurios().get("halo").getStacks().getStackInSlot(0).m_41619_());
        assertTrue(EcaAPI.getEntities(g.level, ItemEntity.class).stream().anyMatch(e -> e.m_32055_().m_150930_(Items.f_42415_)));
        keeper.m_142687_(Entity.RemovalReason.KILLED);
        loser.m_142687_(Entity.RemovalReason.KILLED);
    }

    @Test
    void weaponHooksReachTheHeldCustomWeapon() {
        Game g = TestGame.get();
        List<String> heard = new ArrayList<>();
        // A plain item without ICustomWeapon. It gives the baseline where no hook may run.
        Item sword = new Item(new Item.Properties()) {};
        class Weapon extends Item implements ICustomWeapon {
            Weapon() { super(new Item.Properties()); }
            public void onAttackEntity(ItemStack s, AttackEntityEvent e) { heard.add("attackEntity"); }
            /**
             * Raising the amount to 100 makes the hit lethal, so the two onDeath passes are
             * reached.
             */
            public void onHurt(ItemStack s, LivingHurtEvent e) { heard.add("hurt"); e.setAmount(100f); }
            public void onDeath(ItemStack s, LivingDeathEvent e, EventPriority pass) { heard.add("death " + pass); }
        }
        ServerPlayer victim = target(g, "Victim");
        int slot = g.player.m_150109_().f_35977_;
        g.player.m_150109_().m_6836_(slot, new ItemStack(sword));
        g.player.m_5706_(victim);
        // 19 is one point below the vanilla 20 from the bare attack, and heard stays empty. The
        // same victim, now at 19, is then hit with the custom weapon.
        assertEquals(19f, victim.m_21223_());
        assertTrue(heard.isEmpty());
        g.player.m_150109_().m_6836_(slot, new ItemStack(new Weapon()));
        g.player.m_5706_(victim);
        g.player.m_150109_().m_6836_(slot, ItemStack.f_41583_);
        // The order is exact: the attack hook first, then the hurt hook, then death with HIGHEST
        // before LOWEST.
        assertEquals(List.of("attackEntity", "hurt", "death HIGHEST", "death LOWEST"), heard);
        assertTrue(victim.m_21224_());
        victim.m_142687_(Entity.RemovalReason.KILLED);
    }
}
