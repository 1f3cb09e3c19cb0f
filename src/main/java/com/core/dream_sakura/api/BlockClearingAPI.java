/*
 * Clears blocks from a box region a few chunks at a time, so a large area can be emptied over many
 * ticks. Builder collects the box, a deletion test, per-tick and per-chunk limits, a chunk
 * callback and a bedrock option, and build freezes them into a Clearer. The caller invokes
 * Clearer.tick repeatedly. Each call walks chunks in Z-then-X order from a cursor, writes AIR
 * straight into chunk sections for matching blocks, and then resends every touched chunk to the
 * players that the chunk map returns for it. tick returns true once the cursor has passed the last
 * chunk column.
 */
package com.core.dream_sakura.api;

import java.util.HashSet;
import java.util.function.BiPredicate;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public class BlockClearingAPI {

    private static final BlockState AIR = Blocks.f_50016_.m_49966_();

    private BlockClearingAPI() {}

    public static Builder builder(ServerLevel level) {
        return new Builder(level);
    }

    public static class Builder {
        private final ServerLevel level;
        /**
         * If area() is never called, X and Z run from 0 to Integer.MAX_VALUE and Y runs upward
         * from the level's m_141937_ value, which the constructor sets.
         */
        private int minX, minY, minZ, maxX = Integer.MAX_VALUE, maxY = Integer.MAX_VALUE, maxZ = Integer.MAX_VALUE;
        /**
         * The default test deletes any state for which m_60795_ is false.
         */
        private BiPredicate<BlockPos, BlockState> filter = (p, s) -> !s.m_60795_();
        /**
         * perTick counts chunk passes per tick, not blocks; blocksPerChunk caps how many blocks
         * one pass may clear.
         */
        private int perTick = 8;
        private int blocksPerChunk = Integer.MAX_VALUE;
        private Consumer<LevelChunk> onChunkUpdate;
        private boolean preserveBedrock = false;

        public Builder(ServerLevel level) {
            this.level = level;
            this.minY = level.m_141937_();
        }

        public Builder area(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
            this.minX = minX; this.minY = minY; this.minZ = minZ;
            this.maxX = maxX; this.maxY = maxY; this.maxZ = maxZ;
            return this;
        }

        public Builder shouldDelete(BiPredicate<BlockPos, BlockState> filter) {
            this.filter = filter; return this;
        }

        public Builder perTick(int n) { this.perTick = n; return this; }
        public Builder blocksPerChunk(int n) { this.blocksPerChunk = n; return this; }
        public Builder onChunkUpdate(Consumer<LevelChunk> callback) { this.onChunkUpdate = callback; return this; }
        public Builder preserveBottomBedrock(boolean v) { this.preserveBedrock = v; return this; }

        public Clearer build() {
            return new Clearer(level, minX, minY, minZ, maxX, maxY, maxZ,
                               filter, perTick, blocksPerChunk, onChunkUpdate, preserveBedrock);
        }
    }

    public static class Clearer {
        private final ServerLevel level;
        private final int minX, minY, minZ, maxX, maxY, maxZ;
        private final BiPredicate<BlockPos, BlockState> filter;
        private final int perTick, blocksPerChunk;
        private final Consumer<LevelChunk> onChunkUpdate;
        private final boolean preserveBedrock;
        private final int chunkMinX, chunkMinZ, chunkMaxX, chunkMaxZ;
        private int currentCX, currentCZ;

        public Clearer(ServerLevel level,
                      int minX, int minY, int minZ, int maxX, int maxY, int maxZ,
                      BiPredicate<BlockPos, BlockState> filter,
                      int perTick, int blocksPerChunk,
                      Consumer<LevelChunk> onChunkUpdate, boolean preserveBedrock) {
            this.level = level;
            this.minX = minX; this.minY = minY; this.minZ = minZ;
            this.maxX = maxX; this.maxY = maxY; this.maxZ = maxZ;
            this.filter = filter;
            this.perTick = perTick; this.blocksPerChunk = blocksPerChunk;
            this.onChunkUpdate = onChunkUpdate; this.preserveBedrock = preserveBedrock;
            // The arithmetic shift rounds toward negative infinity, so a minX of -5 gives chunk -1
            // and a maxX of 40 gives chunk 2.
            this.chunkMinX = minX >> 4; this.chunkMinZ = minZ >> 4;
            this.chunkMaxX = maxX >> 4; this.chunkMaxZ = maxZ >> 4;
            this.currentCX = chunkMinX; this.currentCZ = chunkMinZ;
        }

        public boolean tick() {
            var dirty = new HashSet<LevelChunk>();

            // The loop stops early once the cursor has moved past chunkMaxX.
            for (int b = 0; b < perTick && currentCX <= chunkMaxX; b++) {
                var ch = level.m_6325_(currentCX, currentCZ);
                ch.m_8092_(true);
                // The set removes duplicates, so a chunk visited by several passes in one tick is
                // resent only once.
                dirty.add(ch);

                int cx = currentCX, cz = currentCZ;
                // This clamps the box to the current chunk. For cx -1 and minX -5, chunkBX is
                // max(-5, -16) = -5 and chunkEX is min(maxX, -1).
                int chunkBX = Math.max(minX, cx << 4), chunkBZ = Math.max(minZ, cz << 4);
                int chunkEX = Math.min(maxX, (cx << 4) + 15), chunkEZ = Math.min(maxZ, (cz << 4) + 15);
                int cleared = 0;

                for (int s = 0; s < ch.m_7103_().length && cleared < blocksPerChunk; s++) {
                    var section = ch.m_183278_(s);
                    int yBase = ch.m_151568_(s) << 4;
                    // The Y range is clipped to this section, and a section lying wholly outside
                    // minY..maxY is skipped.
                    int yStart = Math.max(minY, yBase), yEnd = Math.min(maxY, yBase + 15);
                    if (yStart > yEnd) continue;

                    for (int bx = 0; bx < 16 && cleared < blocksPerChunk; bx++) {
                        int wx = (cx << 4) + bx;
                        if (wx < chunkBX || wx > chunkEX) continue;
                        for (int bz = 0; bz < 16 && cleared < blocksPerChunk; bz++) {
                            int wz = (cz << 4) + bz;
                            if (wz < chunkBZ || wz > chunkEZ || section == null) continue;
                            for (int by = yStart - yBase; by <= yEnd - yBase && cleared < blocksPerChunk; by++) {
                                int wy = yBase + by;
                                // A block is kept only when preserveBedrock is set, it lies at or
                                // below the level's m_141937_ height and it is f_50752_; every
                                // other layer is cleared normally.
                                if (preserveBedrock && wy <= level.m_141937_() &&
                                    section.m_62982_(bx, by, bz).m_60713_(Blocks.f_50752_)) continue;
                                var state = section.m_62982_(bx, by, bz);
                                if (filter.test(new BlockPos(wx, wy, wz), state)) {
                                    // This writes straight into the section. The light-engine call
                                    // below and the chunk packet sent at the end of tick follow up
                                    // on that change.
                                    section.m_62991_(bx, by, bz, AIR, false);
                                    if (state.m_155947_()) ch.m_8114_(new BlockPos(wx, wy, wz));
                                    level.m_5518_().m_7174_(new BlockPos(wx, wy, wz));
                                    cleared++;
                                }
                            }
                        }
                    }
                }
                // If the per-chunk cap was hit, the cursor stays put and the next pass rescans the
                // same chunk. With a test that rejects AIR, the blocks already cleared fail and
                // the next batch goes. For example, 250 matches with blocksPerChunk 100 take
                // passes of 100, 100 and then 50, and the last pass advances the cursor.
                if (cleared < blocksPerChunk) {
                    currentCZ++;
                    // Z advances first; wrapping past chunkMaxZ resets Z to chunkMinZ and moves on
                    // to the next X column.
                    if (currentCZ > chunkMaxZ) { currentCZ = chunkMinZ; currentCX++; }
                }
            }

            if (!dirty.isEmpty()) {
                for (var ch : dirty) {
                    var players = level.m_7726_().f_8325_.m_183262_(ch.m_7697_(), false);
                    // One chunk-with-light packet is built per touched chunk and sent to each
                    // listed player, after which onChunkUpdate runs for that chunk.
                    var packet = new ClientboundLevelChunkWithLightPacket(ch, level.m_5518_(), null, null);
                    for (var p : players) p.f_8906_.m_9829_(packet);
                    if (onChunkUpdate != null) onChunkUpdate.accept(ch);
                }
            }

            return currentCX > chunkMaxX;
        }

        /**
         * cx is clamped into the chunk range, but cz is stored unchanged.
         */
        public void setProgress(int cx, int cz) {
            this.currentCX = Math.max(chunkMinX, Math.min(cx, chunkMaxX));
            this.currentCZ = cz;
        }

        public int progressCX() { return currentCX; }
        public int progressCZ() { return currentCZ; }

        /**
         * Progress counts finished X columns only and ignores Z. For chunks -1..2 the total is 4,
         * and currentCX 1 gives 2/4 = 0.5. When clearing is done, currentCX is chunkMaxX+1 and the
         * result is 1.0.
         */
        public float progress() {
            int total = chunkMaxX - chunkMinX + 1;
            int done = currentCX - chunkMinX;
            return Math.min(1.0f, (float) done / total);
        }
    }
}
