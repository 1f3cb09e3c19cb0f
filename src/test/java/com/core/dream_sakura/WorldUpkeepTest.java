/*
 * Exercises the mod's world upkeep features in the TestGame host: timed clearing of ground items
 * into a shared trash store, the trash menu's clicks, item and orb merging, sphere-shaped block
 * clearing spread over ticks, a spawn-ban tool, an armour bonus that depends on another mod being
 * loaded, and marking of certain owners' pets. Each test advances the game by calling tick(),
 * mostly through the ticks helper. It reads what players were shown from TestGame.SHOWN, a list
 * the helpers only read from a recorded size onward. Most tests put back what they changed (config
 * files, flags, inventory, entities, blocks), in a finally block or at their end, so later tests
 * start from the same state.
 */
package com.core.dream_sakura;

import com.core.dream_sakura.api.BlockClearingAPI;
import com.core.dream_sakura.config.DreamSakuraConfig;
import com.core.dream_sakura.config.ItemClearConfig;
import com.core.dream_sakura.events.handler.ItemClearHandler;
import com.core.dream_sakura.inventory.TrashMenu;
import host.Game;
import host.TestGame;
import net.minecraft.core.BlockPos;
import net.minecraft.core.MappedRegistry;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

class WorldUpkeepTest {
    /**
     * Registered once for the class; Pet passes it to its super constructor, so every Pet is of
     * this type.
     */
    static final EntityType<Pet> WOLF = EntityType.register("wolf");

    /**
     * Minimal tamable animal whose constructor puts it in the test level and hands the given owner
     * UUID to m_21816_, which the pet-marking test relies on.
     */
    static class Pet extends TamableAnimal {
        Pet(UUID owner) { super(WOLF, TestGame.get().level); m_21816_(owner); }
    }

    /**
     * from marks SHOWN's size before ticking, so only messages shown during these n ticks are
     * returned; the sublist is copied because SHOWN keeps growing and a live view of it would
     * break once it does.
     */
    static List<String> ticks(int n) {
        int from = TestGame.SHOWN.size();
        for (int i = 0; i < n; i++) TestGame.get().tick();
        return List.copyOf(TestGame.SHOWN.subList(from, TestGame.SHOWN.size()));
    }

    static long trashCount(Item item) {
        // The store can hold one item in several stacks, so every matching stack's count is
        // summed; the result is 0 when none match.
        return ItemClearHandler.getTrashItems().stream().filter(s -> s.m_41720_() == item).mapToLong(ItemStack::m_41613_).sum();
    }

    static ItemEntity drop(double x, Item item, int count) {
        // The entity sits at (x, 0, 0); tests keep their x values hundreds of blocks apart except
        // where a merge is wanted, and m_7967_ adds it to the level.
        ItemEntity e = new ItemEntity(TestGame.get().level, x, 0, 0, new ItemStack(item, count));
        TestGame.get().level.m_7967_(e);
        return e;
    }

    /**
     * Writes a config with a 5-tick interval and a 1-second warning, drops 3 and 4 of one item far
     * apart, and runs 30 ticks. Both entities leave the ground, the trash gains 3 + 4 = 7, and the
     * first two messages are the countdown with {time} as 1 and the clear report with {count} as 7
     * plus the trash note. Only two messages are compared because the next cycle's countdown
     * follows within the 30 ticks.
     */
    @Test
    void periodicClearMovesGroundItemsIntoTheTrash() throws Exception {
        Game game = TestGame.get();
        Path file = game.gameDir.resolve("dream_sakura/item_clear.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{\"enableItemClear\":true,\"intervalTicks\":5,\"broadcastSeconds\":1,\"broadcastType\":\"chat\","
                + "\"broadcastMessage\":\"clear in {time}s\",\"clearMessage\":\"cleared {count}\"}");
        // reload() must follow the write for the handler to see the new file; the finally block
        // writes a disabled config and reloads again so clearing stops for later tests.
        ItemClearConfig.reload();
        try {
            ItemEntity a = drop(2000, Items.f_41905_, 3), b = drop(3000, Items.f_41905_, 4);
            List<String> shown = ticks(30);
            assertTrue(a.m_213877_() && b.m_213877_(), "the ground items are gone");
            assertEquals(7, trashCount(Items.f_41905_));
            assertEquals(List.of("chat: clear in 1s", "chat: cleared 7（其中 7 个已存入回收站）"), shown.subList(0, 2), "then the next cycle counts down");
        } finally {
            Files.writeString(file, "{\"enableItemClear\":false}");
            ItemClearConfig.reload();
        }
    }

    /**
     * The store is first emptied of the tested item, with Integer.MAX_VALUE as the amount, so it
     * starts at exactly 10. Every player slot is filled with full stacks and slot 0 with 60 of the
     * tested item, so a quick move can fit only 4 (60 + 4 = 64) and 6 must stay.
     */
    @Test
    void trashQuickMoveLosesNothingOnAPartialInsert() {
        Game game = TestGame.get();
        var inv = game.player.m_150109_().f_35974_;
        ItemClearHandler.removeByStack(new ItemStack(Items.f_42415_), Integer.MAX_VALUE);
        ItemClearHandler.addToTrash(new ItemStack(Items.f_42415_, 10));
        for (int i = 0; i < inv.size(); i++) inv.set(i, new ItemStack(Items.f_41905_, 64));
        inv.set(0, new ItemStack(Items.f_42415_, 60));
        try {
            // A menu built on the client player is clicked first to show its click does not touch
            // the shared store; only the menu opened through openTrash on the server player
            // changes it.
            TrashMenu client = new TrashMenu(1, game.client.f_91074_.m_150109_());
            int slot = indexOf(client);
            client.m_150399_(slot, 0, ClickType.QUICK_MOVE, game.client.f_91074_);
            assertEquals(10, trashCount(Items.f_42415_), "the client's menu leaves the shared store alone");

            ItemClearHandler.openTrash(game.player);
            TrashMenu menu = (TrashMenu) game.player.f_36096_;
            menu.m_150399_(indexOf(menu), 0, ClickType.QUICK_MOVE, game.player);
            assertEquals(64, inv.get(0).m_41613_());
            assertEquals(6, trashCount(Items.f_42415_), "what did not fit stays in the trash");

            // m_38946_ runs before each later click, after the store has changed; the view now
            // holds 6, and a PICKUP of that slot moves all 6 onto the carried stack, leaving 0 in
            // the store.
            menu.m_38946_();
            menu.m_150399_(indexOf(menu), 0, ClickType.PICKUP, game.player);
            assertEquals(6, menu.m_142621_().m_41613_(), "a click takes the stack");
            assertEquals(0, trashCount(Items.f_42415_));
            // Clears the carried stack so the SWAP below starts with nothing carried.
            menu.m_142503_(ItemStack.f_41583_);

            // Adds 70 and empties player slot 1; SWAP with button 1 sends the trash slot toward
            // slot 1, which takes one full stack of 64 and leaves 70 − 64 = 6 in the store.
            ItemClearHandler.addToTrash(new ItemStack(Items.f_42415_, 70));
            inv.set(1, ItemStack.f_41583_);
            menu.m_38946_();
            menu.m_150399_(indexOf(menu), 1, ClickType.SWAP, game.player);
            assertEquals(64, inv.get(1).m_41613_(), "a number key takes one full stack of the merged 70");
            assertEquals(6, trashCount(Items.f_42415_));
        } finally {
            // Runs whether or not an assertion failed: every player slot is emptied and m_6915_ is
            // called on the player.
            for (int i = 0; i < inv.size(); i++) inv.set(i, ItemStack.f_41583_);
            game.player.m_6915_();
        }
    }

    /**
     * Scans only the first VISIBLE_SLOTS slots of the view and returns the first holding the
     * tested item; throws AssertionError when none does, so a view without it fails at once.
     */
    static int indexOf(TrashMenu menu) {
        for (int i = 0; i < TrashMenu.VISIBLE_SLOTS; i++) if (menu.m_38853_(i).m_7993_().m_41720_() == Items.f_42415_) return i;
        throw new AssertionError("no diamonds in the trash view");
    }

    /**
     * With both merge options off, 25 ticks change nothing. Once they are on, 20 ticks fuse the
     * two drops 5 blocks apart into one of 3 + 4 = 7, while the one 1100 − 1005 = 95 blocks away
     * stays. The two orbs fuse so that value times count is 5 + 3 × 7 = 26. Two stacks of 64 one
     * block apart stay two, since combining them would exceed a full stack.
     */
    @Test
    void itemsAndOrbsMergeOnlyWhenEnabled() {
        Game game = TestGame.get();
        DreamSakuraConfig.SERVER_ENABLE_ITEM_MERGE.set(false);
        DreamSakuraConfig.SERVER_ENABLE_XP_MERGE.set(false);
        ItemEntity a = drop(1000, Items.f_42415_, 3), b = drop(1005, Items.f_42415_, 4), far = drop(1100, Items.f_42415_, 1);
        ExperienceOrb o1 = new ExperienceOrb(game.level, 1000, 0, 0, 5), o2 = new ExperienceOrb(game.level, 1010, 0, 0, 7);
        o2.f_147072_ = 3; // the game has stacked three 7s into this orb
        game.level.m_7967_(o1);
        game.level.m_7967_(o2);
        ItemEntity full1 = null, full2 = null;
        try {
            ticks(25);
            assertFalse(a.m_213877_() || b.m_213877_() || o1.m_213877_() || o2.m_213877_(), "nothing merges while disabled");
            DreamSakuraConfig.SERVER_ENABLE_ITEM_MERGE.set(true);
            DreamSakuraConfig.SERVER_ENABLE_XP_MERGE.set(true);
            ticks(20);
            assertTrue(a.m_213877_() != b.m_213877_(), "one item entity is left");
            assertEquals(7, (a.m_213877_() ? b : a).m_32055_().m_41613_());
            assertEquals(1, far.m_32055_().m_41613_(), "an item 95 blocks away stays apart");
            assertFalse(far.m_213877_());
            assertTrue(o1.m_213877_() != o2.m_213877_(), "one orb is left");
            ExperienceOrb left = o1.m_213877_() ? o2 : o1;
            assertEquals(26, left.m_20801_() * left.f_147072_, "5 and three stacked 7s");

            full1 = drop(1200, Items.f_41905_, 64);
            full2 = drop(1201, Items.f_41905_, 64);
            ticks(20);
            assertFalse(full1.m_213877_() || full2.m_213877_(), "two full stacks stay two");
            assertEquals(64, full1.m_32055_().m_41613_());
            assertEquals(64, full2.m_32055_().m_41613_());
        } finally {
            // Discards every entity made, merged or not; full1 and full2 are still null if an
            // assertion failed before they were dropped.
            for (var e : List.of(a, b, far, o1, o2)) e.m_146870_();
            if (full1 != null) full1.m_146870_();
            if (full2 != null) full2.m_146870_();
        }
    }

    /**
     * Fills the 5×5×5 cube from (0,0,0) to (4,4,4) plus one block at (40,0,0) outside the area. It
     * deletes blocks whose offsets from (2,2,2) have squares summing to at most 4: 1 centre + 6 at
     * 1 + 12 at 2 + 8 at 3 + 6 at 4 = 33. With perTick(1) and 10 blocks per chunk visit that is
     * 10, 10, 10, 3, so tick() first returns true on its 4th call.
     */
    @Test
    void blockClearingEmptiesTheSphereOverTicks() {
        Game game = TestGame.get();
        var stone = Blocks.f_50069_.m_49966_();
        for (int x = 0; x <= 4; x++) for (int y = 0; y <= 4; y++) for (int z = 0; z <= 4; z++) game.level.m_7731_(new BlockPos(x, y, z), stone, 3);
        game.level.m_7731_(new BlockPos(40, 0, 0), stone, 3);
        var clearer = BlockClearingAPI.builder(game.level).area(0, 0, 0, 4, 4, 4)
                .shouldDelete((p, s) -> !s.m_60795_() && p.m_123331_(new BlockPos(2, 2, 2)) <= 4).perTick(1).blocksPerChunk(10).build();
        // Starts at 1 because the loop's first call is already a tick; each false return adds one
        // more.
        int ticks = 1;
        while (!clearer.tick()) ticks++;
        assertEquals(4, ticks, "33 blocks at 10 per visit");
        assertTrue(game.level.m_8055_(new BlockPos(2, 2, 2)).m_60795_());
        // (2,0,2) lies exactly at the limit (0 + 4 + 0 = 4) and is cleared, while the corner
        // (0,0,0) gives 4 + 4 + 4 = 12 and stays.
        assertTrue(game.level.m_8055_(new BlockPos(2, 0, 2)).m_60795_());
        assertTrue(game.level.m_8055_(new BlockPos(0, 0, 0)).m_60713_(Blocks.f_50069_), "a corner is outside the sphere");
        assertTrue(game.level.m_8055_(new BlockPos(40, 0, 0)).m_60713_(Blocks.f_50069_), "outside the area");
        // The light engine's check counter must reach at least one per cleared block, and the
        // player's connection must have sent a chunk-with-light packet.
        assertTrue(game.level.m_5518_().checks >= 33, "each cleared block is relit");
        assertTrue(game.player.f_8906_.sent.stream().anyMatch(p -> p instanceof ClientboundLevelChunkWithLightPacket), "the chunk is resent");
        // Sets the cube and the outside block back to Blocks.f_50016_'s default state so later
        // tests meet that state.
        for (int x = 0; x <= 4; x++) for (int y = 0; y <= 4; y++) for (int z = 0; z <= 4; z++) game.level.m_7731_(new BlockPos(x, y, z), Blocks.f_50016_.m_49966_(), 3);
        game.level.m_7731_(new BlockPos(40, 0, 0), Blocks.f_50016_.m_49966_(), 3);
    }

    /** A click of the mouse button (0 left, 1 right), then the tick that acts on it. */
    static void click(Game game, int button) {
        // Action 1 then 0 on the same button, a press and a release, both arrive before the tick
        // that handles them.
        game.client.f_91067_.m_91530_(0L, button, 1, 0);
        game.client.f_91067_.m_91530_(0L, button, 0, 0);
        game.tick();
    }

    /**
     * Puts the tool in the selected hotbar slot of a player at (-50,0,0) with yaw 0, facing a pig
     * 2 blocks away along z. A left click bans the pig's type instead of hurting it, so health
     * stays 20, and later pig spawns are refused. A right click lifts all bans and a second finds
     * none. The three action-bar messages are compared in that order.
     */
    @Test
    void spawnBanToolBansAndLifts() {
        Game game = TestGame.get();
        Item tool = ForgeRegistries.ITEMS.getValue(new ResourceLocation("dream_sakura", "spawn_ban_tool"));
        game.player.m_6034_(-50, 0, 0);
        game.player.m_146922_(0f);
        LivingEntity pig = new LivingEntity(EntityType.PIG, game.level) {};
        pig.m_6034_(-50, 0, 2);
        game.level.m_7967_(pig);
        game.player.m_150109_().f_35974_.set(game.player.m_150109_().f_35977_, new ItemStack(tool));
        // from is read after this tick, so anything shown by it is left out of the comparison.
        game.tick();
        int from = TestGame.SHOWN.size();
        click(game, 0);
        assertEquals(20f, pig.m_21223_(), "the tool's ban takes the hit's place");
        assertFalse(game.level.m_7967_(new LivingEntity(EntityType.PIG, game.level) {}), "a banned type is refused");
        // The pig is discarded before the right click; the ban is on the type, as the refused
        // spawn showed.
        pig.m_146870_();
        game.tick();
        click(game, 1);
        LivingEntity again = new LivingEntity(EntityType.PIG, game.level) {};
        assertTrue(game.level.m_7967_(again), "the ban is lifted");
        again.m_146870_();
        click(game, 1);
        // Empties the held slot and moves the player back to the origin, then ticks once before
        // the shown messages are read.
        game.player.m_150109_().f_35974_.set(game.player.m_150109_().f_35977_, ItemStack.f_41583_);
        game.player.m_6034_(0, 0, 0);
        game.tick();
        assertEquals(List.of("action bar: entity.minecraft.pig can no longer spawn here", "action bar: All spawn bans lifted",
                "action bar: No bans to lift"), TestGame.SHOWN.subList(from, TestGame.SHOWN.size()));
    }

    /**
     * Equips a chest item with the goety_revelation id, registering a plain Item under that id
     * when none exists so the check can run without that mod. While ModList reports the mod
     * unloaded, 5 ticks give no f_19606_ effect. Once it reports the mod loaded, 5 ticks give
     * f_19606_ and f_19596_ with m_19564_ values 0 and 1.
     */
    @Test
    void apocalyptiumBonusOnlyWithGoetyRevelation() {
        Game game = TestGame.get();
        ResourceLocation id = new ResourceLocation("goety_revelation", "apocalyptium_chestplate");
        Item chest = ForgeRegistries.ITEMS.getValue(id);
        if (chest == null) chest = ((MappedRegistry<Item>) ForgeRegistries.ITEMS).register(id, new Item(new Item.Properties()));
        game.player.m_8061_(EquipmentSlot.CHEST, new ItemStack(chest));
        try {
            ticks(5);
            assertFalse(game.player.m_21023_(MobEffects.f_19606_), "no bonus without goety_revelation");
            ModList.get().setLoaded("goety_revelation", true);
            ticks(5);
            assertEquals(0, game.player.m_21124_(MobEffects.f_19606_).m_19564_());
            assertEquals(1, game.player.m_21124_(MobEffects.f_19596_).m_19564_());
        } finally {
            // The loaded flag and the chest slot are reset even when an assertion fails, so later
            // tests see neither.
            ModList.get().setLoaded("goety_revelation", false);
            game.player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        }
    }

    /**
     * Two fixed owner UUIDs and one random one. After a tick the first owner's pet gets
     * light-spike type 2, and the second's gets type 1 with the flag set. The random owner's pet
     * fails the m_128441_ check for the flag key.
     */
    @Test
    void petsOfTheTwoOwnersAreMarked() {
        Game game = TestGame.get();
        Pet miku = new Pet(UUID.fromString("85f1b302-9b3b-4a55-a4d2-cfffec87061a"));
        Pet ciorast = new Pet(UUID.fromString("c3783bb8-677a-40f1-9955-e04a2ba3f402"));
        Pet other = new Pet(UUID.randomUUID());
        for (Pet p : List.of(miku, ciorast, other)) game.level.m_7967_(p);
        ticks(1);
        assertEquals(2, miku.getPersistentData().m_128451_("dream_sakura_light_spike_type"));
        assertEquals(1, ciorast.getPersistentData().m_128451_("dream_sakura_light_spike_type"));
        assertTrue(ciorast.getPersistentData().m_128471_("dream_sakura_light_spike"));
        assertFalse(other.getPersistentData().m_128441_("dream_sakura_light_spike"));
        for (Pet p : List.of(miku, ciorast, other)) p.m_146870_();
    }
}
