// Stand-in for Minecraft's Blocks (stubs/): the plain blocks the mod and tests name.
package net.minecraft.world.level.block;

public final class Blocks {
    /** AIR, STONE, BEDROCK */
    public static final Block f_50016_ = new Block();
    public static final Block f_50069_ = new Block();
    public static final Block f_50752_ = new Block();

    private Blocks() {}
}
