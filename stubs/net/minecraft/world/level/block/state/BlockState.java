// Stand-in for Minecraft's BlockState (stubs/): a block's state; each block has just one here.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    /** is / isAir */
    public boolean m_60713_(Block b) { return block == b; }
    public boolean m_60795_() { return block == Blocks.f_50016_; }

    /** getBlock */
    public Block m_60734_() { return block; }
}
