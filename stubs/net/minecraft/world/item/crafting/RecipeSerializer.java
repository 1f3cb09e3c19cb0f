// Stand-in for Minecraft's RecipeSerializer (stubs/): reads a recipe type from its data.
package net.minecraft.world.item.crafting;

/**
 * Declares no methods here, whereas the game's serializer reads recipes from JSON and the network.
 */
public interface RecipeSerializer<T> {}
