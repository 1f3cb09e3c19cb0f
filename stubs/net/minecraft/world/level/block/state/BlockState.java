// Stand-in for Minecraft's BlockState (stubs/): a block's state; each block has just one here.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    /** is / isAir */
    public boolean m_60713_(Block b) { return block == b; }
    /**
     * Only AIR; Minecraft also counts cave and void air.
     */
    public boolean m_60795_() { return block == Blocks.f_50016_; }

    /** hasBlockEntity: the block makes one (an EntityBlock). */
    public boolean m_155947_() { return block instanceof net.minecraft.world.level.block.EntityBlock; }

    /** getBlock */
    public Block m_60734_() { return block; }
    private final java.util.Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values = new java.util.HashMap<>();
    /** hasProperty / getValue / setValue (a new state with that value) */
    public boolean m_61138_(net.minecraft.world.level.block.state.properties.Property<?> p) { return values.containsKey(p); }
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(net.minecraft.world.level.block.state.properties.Property<T> p) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot get property " + p.m_61708_());
        return (T) values.get(p);
    }
    public <T extends Comparable<T>> BlockState m_61124_(net.minecraft.world.level.block.state.properties.Property<T> p, T value) {
        // Adds any property; Minecraft throws for absent ones.
        BlockState s = new BlockState(block);
        s.values.putAll(values);
        s.values.put(p, value);
        return s;
    }

    /** Mojang names, as DarkAltarRitualEffectHandler calls them. */
    public boolean hasProperty(net.minecraft.world.level.block.state.properties.Property<?> property) { return m_61138_(property); }
    public <T extends Comparable<T>> T getValue(net.minecraft.world.level.block.state.properties.Property<T> property) { return m_61143_(property); }
}
