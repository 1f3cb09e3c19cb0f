// Stand-in for Minecraft's BlockEntity (stubs/): a block's extra data at a position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

public abstract class BlockEntity {
    private final BlockPos pos;

    /**
     * Takes only a position; Minecraft's constructor also takes a type and state.
     */
    protected BlockEntity(BlockPos pos) { this.pos = pos; }

    /** getBlockPos */
    public BlockPos m_58899_() { return pos; }
    /** saveAdditional: the subclass writes its data. */
    protected void m_183515_(CompoundTag tag) {}
    /** saveWithoutMetadata */
    public CompoundTag m_187480_() { CompoundTag tag = new CompoundTag(); m_183515_(tag); return tag; }
}
