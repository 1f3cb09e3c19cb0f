// Stand-in for Minecraft's BlockHitResult (stubs/): a block under the crosshair, or a miss.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult extends HitResult {
    private final BlockPos pos;
    private final boolean miss;

    public BlockHitResult(BlockPos pos, boolean miss) { this.pos = pos; this.miss = miss; }

    @Override public Type m_6662_() { return miss ? Type.MISS : Type.BLOCK; }
    /** getBlockPos */
    public BlockPos m_82425_() { return pos; }
}
