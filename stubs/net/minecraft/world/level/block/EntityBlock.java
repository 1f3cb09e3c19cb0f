// Stand-in for Minecraft's EntityBlock (stubs/): a block whose placed state carries a block entity.
package net.minecraft.world.level.block;

public interface EntityBlock {}
