// Stand-in for Minecraft's Recipe (stubs/): a recipe over a container's slots.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<C extends Container> {
    /** matches */
    boolean m_5818_(C container, Level level);
    /** assemble */
    ItemStack m_5874_(C container, RegistryAccess access);
    /** canCraftInDimensions */
    boolean m_8004_(int width, int height);
    /** getSerializer */
    RecipeSerializer<?> m_7707_();
    /** getId */
    ResourceLocation m_6423_();
}
