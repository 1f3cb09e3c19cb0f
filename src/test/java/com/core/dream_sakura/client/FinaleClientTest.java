/*
 * Drives the Dream Finale's client features through input, packets and rendering in the shared
 * game: the lyric tooltip, the sword-form toggle, middle-click picking and cloning, cooldowns, the
 * per-player settings screen, the halo and the dream-health HUD. Most tests run inside holding,
 * which puts the player at the origin facing +z with the Finale in hotbar slot 8. Afterwards,
 * holding empties slots 8 and 0, since slot 0 is where the tests expect picked and cloned stacks.
 * Input goes through GLFW constants into the mouse handler and InputConstants.hold. A tick follows
 * each server-side step so the client catches up.
 */
package com.core.dream_sakura.client;

import com.core.dream_sakura.client.gui.DreamFinaleConfigScreen;
import com.core.dream_sakura.client.render.DreamSakuraRenderTypes;
import com.core.dream_sakura.config.DreamFinaleConfig;
import com.core.dream_sakura.config.PlayerConfigData;
import com.core.dream_sakura.items.RegistryItem;
import com.core.dream_sakura.network.HealthSyncPacket;
import com.core.dream_sakura.network.PacketHandler;
import com.core.dream_sakura.network.SwordFormTogglePacket;
import com.core.dream_sakura.power.DreamSakuraHealthManager;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.platform.InputConstants;
import host.Game;
import host.TestGame;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.ForgeMod;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** The Dream Finale's client side (without the mixins), from the player's input or a packet on. */
class FinaleClientTest {
    /** Dev, at the origin looking along +z, holds the Finale in hotbar slot 8 (the client by the game's sync) while the body runs. */
    static void holding(Game g, Runnable body) {
        g.player.m_6034_(0, 0, 0);
        g.player.m_146922_(0f);
        // Slot 8 is selected before it is filled. The pick test later asserts that it is still
        // selected.
        g.player.m_150109_().f_35977_ = 8;
        g.player.m_150109_().m_6836_(8, new ItemStack(RegistryItem.DREAM_FINALE.get()));
        // This tick carries the new stack to the client before the body runs.
        g.tick();
        try { body.run(); } finally {
            g.player.m_150109_().m_6836_(8, ItemStack.f_41583_);
            // Slot 0 is cleared too, because the pick and clone tests leave stacks there.
            g.player.m_150109_().m_6836_(0, ItemStack.f_41583_);
            g.tick();
        }
    }

    /**
     * A press followed by a release at the cursor's current position, with no movement between.
     */
    static void click(Game g, int button) {
        g.client.f_91067_.m_91530_(0L, button, GLFW.GLFW_PRESS, 0);
        g.client.f_91067_.m_91530_(0L, button, GLFW.GLFW_RELEASE, 0);
    }

    static int count(Player p, net.minecraft.world.item.Item item) {
        // Sums the counts of every stack of the item in the inventory's f_35974_ list, wherever a
        // pick placed it.
        return p.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(item)).mapToInt(ItemStack::m_41613_).sum();
    }

    @Test
    void theFinaleTooltipTypesOutTheLyricsAlongTheGameTime() throws Exception {
        Game g = TestGame.get();
        // gameTime is set through reflection so the tooltip can be read at chosen ticks. The
        // original value is restored in finally.
        java.lang.reflect.Field time = net.minecraft.world.level.Level.class.getDeclaredField("gameTime");
        time.setAccessible(true);
        long saved = time.getLong(g.level);
        ItemStack finale = new ItemStack(RegistryItem.DREAM_FINALE.get());
        try {
            List<String> lyrics = new ArrayList<>();
            for (long tick : new long[]{400, 420, 400 + 2660}) { // 20 s and 21 s into the song, then 20 s into the next round
                time.setLong(g.level, tick);
                List<String> lines = finale.m_41651_(g.client.f_91074_, net.minecraft.world.item.TooltipFlag.f_256752_).stream().map(c -> c.getString()).toList();
                // Only the last two tooltip lines, joined by "/", are compared.
                lyrics.add(String.join("/", lines.subList(lines.size() - 2, lines.size())));
            }
            // Tick 420 shows more of the second line than tick 400. Tick 3060 repeats tick 400
            // because 3060 − 2660 = 400.
            assertEquals(List.of("明月也倒转向银河倾斜/故事的最后", "明月也倒转向银河倾斜/故事的最后一页", "明月也倒转向银河倾斜/故事的最后"), lyrics);
        } finally {
            time.setLong(g.level, saved);
        }
    }

    @Test
    void theTogglePacketFlipsSwordFormAndSetsReach() {
        Game g = TestGame.get();
        holding(g, () -> {
            // Each packet flips the held stack's SwordForm tag on the server and sets the reach to
            // 1024, or back to 3.
            PacketHandler.sendToServer(new SwordFormTogglePacket());
            assertTrue(g.player.m_21205_().m_41784_().m_128471_("SwordForm"));
            assertEquals(1024.0, g.player.m_21051_(ForgeMod.ENTITY_REACH.get()).m_22135_());
            PacketHandler.sendToServer(new SwordFormTogglePacket());
            assertFalse(g.player.m_21205_().m_41784_().m_128471_("SwordForm"));
            assertEquals(3.0, g.player.m_21051_(ForgeMod.ENTITY_REACH.get()).m_22135_(), "back to the default entity reach");
        });
    }

    @Test
    void middleClickPicksTheBlockWithItsDataUnderCtrlAndTheEntity() {
        Game g = TestGame.get();
        BlockPos pos = new BlockPos(0, 1, 2);
        g.level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
        // The block entity writes a "Lock" tag, which the Ctrl pick is expected to copy under
        // "BlockEntityTag".
        g.level.m_151523_(new BlockEntity(pos) { @Override protected void m_183515_(CompoundTag t) { t.m_128359_("Lock", "key"); } });
        // The pig's pick result is a diamond. Standing at z 2.9 behind the block at z 2, it is the
        // target only once the block is gone.
        LivingEntity stand = new LivingEntity(EntityType.PIG, g.level) { @Override public ItemStack m_142340_() { return new ItemStack(Items.f_42415_); } };
        stand.m_6034_(0, 0, 2.9);
        g.level.m_7967_(stand);
        holding(g, () -> {
            click(g, GLFW.GLFW_MOUSE_BUTTON_MIDDLE);
            g.tick();
            // The block's item arrives once, and the selected slot stays at 8, which shows that
            // the game's own pick did not run.
            assertEquals(1, count(g.player, Items.f_41905_));
            assertNull(g.player.m_150109_().m_8020_(0).m_41783_(), "no data without Ctrl");
            assertEquals(8, g.player.m_150109_().f_35977_, "the game's own pick did not run");
            g.player.m_150109_().m_6836_(0, ItemStack.f_41583_);
            // Holding Ctrl around the click makes the pick carry the block entity's data.
            InputConstants.hold(GLFW.GLFW_KEY_LEFT_CONTROL, true);
            click(g, GLFW.GLFW_MOUSE_BUTTON_MIDDLE);
            InputConstants.hold(GLFW.GLFW_KEY_LEFT_CONTROL, false);
            assertEquals("key", g.player.m_150109_().m_8020_(0).m_41783_().m_128469_("BlockEntityTag").m_128461_("Lock"));
            g.player.m_150109_().m_6836_(0, ItemStack.f_41583_);
            // The block is replaced with air and a tick passes, so the next click targets the pig
            // behind it.
            g.level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            g.tick();
            click(g, GLFW.GLFW_MOUSE_BUTTON_MIDDLE);
            assertEquals(1, count(g.player, Items.f_42415_), "the entity behind the block");
        });
        g.level.removeEntity(stand);
    }

    @Test
    void middlePressInAnInventoryClonesIntoTheSlotUnderTheCursor() {
        Game g = TestGame.get();
        holding(g, () -> {
            g.player.m_150109_().m_6836_(0, new ItemStack(Items.f_42415_, 3));
            g.tick();
            // After this, the server slot is empty. The 3 checked on the server later can only
            // come from the client's view of the slot.
            g.player.m_150109_().m_6836_(0, ItemStack.f_41583_); // taken on the server; the client still shows 3
            InventoryScreen screen = new InventoryScreen(g.client.f_91074_);
            g.client.m_91152_(screen);
            g.client.f_91067_.m_91561_(0L, 252, 76); // GUI (126, 38) at scale 2
            g.renderFrame();
            assertSame(g.client.f_91074_.f_36096_.m_38853_(0), screen.getSlotUnderMouse());
            // The middle press over slot 0 sends the client's stack of 3 to the server's slot 0.
            click(g, GLFW.GLFW_MOUSE_BUTTON_MIDDLE);
            assertEquals(3, g.player.f_36096_.m_38853_(0).m_7993_().m_41613_());
            assertTrue(g.player.f_36096_.m_38853_(0).m_7993_().m_150930_(Items.f_42415_));
            g.client.m_91152_(null);
        });
    }

    @Test
    void noCooldownsWhileTheFinaleIsHeld() {
        Game g = TestGame.get();
        ItemCooldowns cooldowns = g.client.f_91074_.m_36335_();
        // A 100-tick diamond cooldown is confirmed to be running before the Finale is held. One
        // tick after it is held, the cooldown is gone.
        cooldowns.m_41524_(Items.f_42415_, 100);
        g.tick();
        assertTrue(cooldowns.m_41519_(Items.f_42415_));
        holding(g, () -> {
            g.tick();
            assertFalse(cooldowns.m_41519_(Items.f_42415_));
        });
    }

    @Test
    void theSettingsScreenOpensByItsKeyScrollsAndStoresPerPlayer() {
        Game g = TestGame.get();
        holding(g, () -> {
            // Pressing and releasing K while holding the Finale opens the settings screen after a
            // tick.
            InputConstants.hold(GLFW.GLFW_KEY_K, true);
            InputConstants.hold(GLFW.GLFW_KEY_K, false);
            g.tick();
            DreamFinaleConfigScreen screen = assertInstanceOf(DreamFinaleConfigScreen.class, g.client.f_91080_);
            int top = ((AbstractWidget) screen.m_6702_().get(0)).m_252907_();
            // Scrolling two notches moves the first widget up 20 px, which is 10 px per notch.
            g.client.f_91067_.m_91526_(0L, 0, -2.0);
            assertEquals(top - 20, ((AbstractWidget) screen.m_6702_().get(0)).m_252907_());
            Button clone = (Button) screen.m_6702_().stream().filter(w -> ((AbstractWidget) w).m_6035_().getString().startsWith("Inventory clone")).findFirst().orElseThrow();
            // Pressing the inventory clone button stores false under "EnableInventoryClone" in the
            // player's persistent "DreamFinaleConfig" tag.
            clone.m_5691_();
            assertFalse(g.player.getPersistentData().m_128469_("DreamFinaleConfig").m_128471_("EnableInventoryClone"));
            screen.m_7379_();
            assertNull(g.client.f_91080_);
        });
        // Clearing PlayerConfigData and relogging shows that the setting is read back after a new
        // login. It is turned on again afterwards for later tests.
        PlayerConfigData.clear(Game.PLAYER_ID);
        g.relog();
        assertFalse(DreamFinaleConfig.isInventoryCloneEnabled(g.player), "kept after a new login");
        DreamFinaleConfig.setInventoryCloneEnabled(g.player, true);
    }

    @Test
    void theHaloIsDrawnAsTrianglesAndTurningItOffTakesItAway() {
        Game g = TestGame.get();
        // With a dream-health record of 100, the next frame is expected to draw the halo.
        DreamSakuraHealthManager.initRecord(g.player, 100f);
        try {
            g.renderFrame();
            // 192 vertices is 32 segments × 2 triangles × 3 vertices, the only draw of this render
            // type in the frame.
            assertEquals(List.of("TRIANGLES 192"), BufferUploader.frame.stream().filter(d -> d.type() == DreamSakuraRenderTypes.POSITION_COLOR).map(d -> d.buffer().mode() + " " + d.buffer().vertexCount()).toList(), "32 segments of two triangles");
            holding(g, () -> {
                InputConstants.hold(GLFW.GLFW_KEY_K, true);
                InputConstants.hold(GLFW.GLFW_KEY_K, false);
                g.tick();
                Screen screen = g.client.f_91080_;
                Button halo = (Button) screen.m_6702_().stream().filter(w -> ((AbstractWidget) w).m_6035_().getString().startsWith("Halo")).findFirst().orElseThrow();
                // Pressing the Halo button turns halo rendering off, so the layer is re-sent with
                // no vertices of this type.
                halo.m_5691_();
                assertEquals(0, TestGame.vertices(DreamSakuraRenderTypes.POSITION_COLOR), "the layer was sent again without the halo");
                g.client.m_91152_(null);
            });
        } finally {
            // Halo rendering is turned back on, the record cleared and health reset to 20, so
            // later tests start from the usual state.
            DreamFinaleConfig.setHaloRenderEnabled(g.player, true);
            DreamSakuraHealthManager.clearRecord(g.player);
            g.player.m_21153_(20f);
        }
    }

    @Test
    void theDreamHealthHudShowsTheSyncedValue() {
        Game g = TestGame.get();
        List<String> drawn = new ArrayList<>();
        GuiGraphics recorder = new GuiGraphics() {
            @Override public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { drawn.add(text + "@" + y); return x; }
        };
        // The packet sets the client's synced dream health to 512 of 1024 with the flag true. The
        // HUD layer is then drawn straight into the recorder.
        PacketHandler.sendToPlayer(new HealthSyncPacket(512f, 1024f, true), g.player);
        ((ForgeGui) g.client.f_91065_).m_280421_(recorder, 0f);
        // 240 high, 39 + 10 (hearts) used on the left: the bar row starts at 191, the text 2 px lower.
        assertEquals(List.of("512@193"), drawn);
        // Zeros with the flag false must leave the layer drawing no text at all.
        PacketHandler.sendToPlayer(new HealthSyncPacket(0f, 0f, false), g.player);
        drawn.clear();
        ((ForgeGui) g.client.f_91065_).m_280421_(recorder, 0f);
        assertEquals(List.of(), drawn);
    }
}
