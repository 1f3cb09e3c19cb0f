// Stand-in for Minecraft's Block (stubs/): a kind of block with its one default state.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    /**
     * One state only; Minecraft blocks can have many.
     */
    private final BlockState defaultState = new BlockState(this);

    /** defaultBlockState */
    public final BlockState m_49966_() { return defaultState; }

    /** asItem: the item registered for this block (Item.BY_BLOCK), air if none. */
    public net.minecraft.world.item.Item m_5456_() { return net.minecraft.world.item.Item.f_41373_.getOrDefault(this, net.minecraft.world.item.Items.f_41852_); }
    /** getCloneItemStack: what a pick of this block gives. */
    public net.minecraft.world.item.ItemStack m_7397_(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, BlockState state) { return new net.minecraft.world.item.ItemStack(m_5456_()); }
}
