// Stand-in for Minecraft's LevelChunkSection (stubs/): 16×16×16 block states, air until set.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private BlockState[] states;

    /** getBlockState / setBlockState (x, y, z within the section); set returns the old state. */
    public BlockState m_62982_(int x, int y, int z) {
        BlockState s = states == null ? null : states[index(x, y, z)];
        return s == null ? Blocks.f_50016_.m_49966_() : s;
    }
    /**
     * Ignores locked; Minecraft then takes the section's lock.
     */
    public BlockState m_62991_(int x, int y, int z, BlockState state, boolean locked) {
        BlockState old = m_62982_(x, y, z);
        if (states == null) states = new BlockState[4096];
        states[index(x, y, z)] = state;
        return old;
    }

    private static int index(int x, int y, int z) { return (y & 15) << 8 | (z & 15) << 4 | (x & 15); }
}
