// Stand-in for Minecraft's CraftingContainer (stubs/): the slots of a crafting grid.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

public interface CraftingContainer extends Container {}
