/*
 * Exercises the world commands end to end. itemclear reloads its JSON settings from the game
 * directory and clears dropped items into the trash at once. clearblock empties a sphere or a box
 * of blocks on a background thread. That thread reports its done message later, so untilShown
 * polls the shared SHOWN list from its size before the command instead of using what run returns.
 * The item-clear test restores a disabled config in finally. The block tests use separate stone
 * cubes at x 200, 300 and 400 so their shapes do not overlap.
 */
package com.core.dream_sakura;

import com.core.dream_sakura.config.ItemClearConfig;
import host.Game;
import host.TestGame;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class WorldCommandTest {
    @Test
    void itemclearReloadsAndClearsNow() throws Exception {
        Game game = TestGame.get();
        Path file = game.gameDir.resolve("dream_sakura/item_clear.json");
        Files.createDirectories(file.getParent());
        // A very long interval keeps the periodic clear out of the test. clearMessage's {count} is
        // filled in below as "wiped 3".
        Files.writeString(file, "{\"enableItemClear\":true,\"intervalTicks\":100000,\"broadcastClear\":false,"
                + "\"broadcastType\":\"chat\",\"clearMessage\":\"wiped {count}\"}");
        try {
            assertEquals(List.of("chat: Item clear settings reloaded"), TestGame.run("dream_sakura itemclear reload"));
            assertEquals(100000, ItemClearConfig.get().intervalTicks);
            // The three diamonds give the 3 in the expected message, and all three are reported as
            // stored in the trash.
            ItemEntity e = new ItemEntity(game.level, 5000, 0, 0, new ItemStack(Items.f_42415_, 3));
            game.level.m_7967_(e);
            assertEquals(List.of("chat: Item clear started", "chat: wiped 3（其中 3 个已存入回收站）"), TestGame.run("dream_sakura itemclear clear"));
            assertTrue(e.m_213877_());
        } finally {
            // The file is rewritten with item clear disabled and reloaded, so later tests run
            // without it.
            Files.writeString(file, "{\"enableItemClear\":false}");
            ItemClearConfig.reload();
        }
    }

    /** Runs a clearblock command and waits for its done message, sent from the clearing thread. */
    static List<String> untilShown(String command, String done) throws InterruptedException {
        // Lines shown before the command are skipped by starting at the list's current size.
        int from = TestGame.SHOWN.size();
        TestGame.get().command(command);
        // Up to 400 checks 25 ms apart give the clearing thread about 10 seconds before the test
        // fails.
        for (int i = 0; i < 400; i++, Thread.sleep(25)) {
            List<String> shown = new java.util.ArrayList<>();
            // The slice is rebuilt on every round, so lines the thread adds meanwhile are seen.
            for (int j = from; j < TestGame.SHOWN.size(); j++) shown.add(TestGame.SHOWN.get(j));
            if (shown.contains("chat: " + done)) return shown;
        }
        throw new AssertionError("never shown: " + done);
    }

    @Test
    void clearblockEmptiesTheShapeInTheBackground() throws Exception {
        Game game = TestGame.get();
        var stone = Blocks.f_50069_.m_49966_();
        for (int x = 0; x <= 4; x++) for (int y = 0; y <= 4; y++) for (int z = 0; z <= 4; z++) {
            game.level.m_7731_(new BlockPos(200 + x, y, z), stone, 3);
            game.level.m_7731_(new BlockPos(300 + x, y, z), stone, 3);
        }
        // The sphere is centred at (202, 2, 2) with radius 2. The centre and (202, 0, 2), exactly
        // 2 below, are cleared. The corner (200, 0, 0), at sqrt(12) ≈ 3.46, is kept.
        assertEquals(List.of("chat: §d开始球形清除...", "chat: §a球形清除完成"), untilShown("dream_sakura clearblock sphere 202 2 2 2 3 10", "§a球形清除完成"));
        assertTrue(game.level.m_8055_(new BlockPos(202, 2, 2)).m_60795_());
        assertTrue(game.level.m_8055_(new BlockPos(202, 0, 2)).m_60795_(), "radius 2 reaches the face");
        assertTrue(game.level.m_8055_(new BlockPos(200, 0, 0)).m_60713_(Blocks.f_50069_), "a corner is outside the sphere");

        // Corners (300, 0, 0) and (302, 1, 1) bound the box inclusively. The loop below checks
        // every cell against x ≤ 2, y ≤ 1 and z ≤ 1.
        assertEquals(List.of("chat: §d开始区域清除...", "chat: §a区域清除完成"), untilShown("dream_sakura clearblock area 300 0 0 302 1 1 2 3", "§a区域清除完成"));
        for (int x = 0; x <= 4; x++) for (int y = 0; y <= 4; y++) for (int z = 0; z <= 4; z++)
            assertEquals(x <= 2 && y <= 1 && z <= 1, game.level.m_8055_(new BlockPos(300 + x, y, z)).m_60795_(), x + " " + y + " " + z);
    }

    @Test
    void clearblockAreaTakesCornersInAnyOrder() throws Exception {
        Game game = TestGame.get();
        for (int x = 0; x <= 3; x++) for (int y = 0; y <= 3; y++) for (int z = 0; z <= 3; z++)
            game.level.m_7731_(new BlockPos(400 + x, y, z), Blocks.f_50069_.m_49966_(), 3);
        // The corners come with high x and y first but low z first, yet the same inclusive box
        // from 400 to 402, 0 to 2 and 0 to 2 is cleared.
        untilShown("dream_sakura clearblock area 402 2 0 400 0 2 1 50", "§a区域清除完成");
        for (int x = 0; x <= 3; x++) for (int y = 0; y <= 3; y++) for (int z = 0; z <= 3; z++)
            assertEquals(x <= 2 && y <= 2 && z <= 2, game.level.m_8055_(new BlockPos(400 + x, y, z)).m_60795_(), x + " " + y + " " + z);
    }

    @Test
    void clearblockRefusesBoundsBelowOne() {
        // The argument parser answers with a single error line. A radius of 0.5 breaks the double
        // bound, and a 0 in either integer argument breaks the integer bound.
        List<String> r = TestGame.run("dream_sakura clearblock sphere 0 0 0 0.5 1 1");
        assertEquals(1, r.size());
        assertTrue(r.get(0).startsWith("chat: Double must not be less than 1"), r.get(0));
        r = TestGame.run("dream_sakura clearblock area 0 0 0 1 1 1 0 1");
        assertTrue(r.get(0).startsWith("chat: Integer must not be less than 1"), r.get(0));
        r = TestGame.run("dream_sakura clearblock sphere 0 0 0 2 1 0");
        assertTrue(r.get(0).startsWith("chat: Integer must not be less than 1"), r.get(0));
    }
}
