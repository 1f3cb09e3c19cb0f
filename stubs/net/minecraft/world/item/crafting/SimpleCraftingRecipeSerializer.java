// Stand-in for Minecraft's SimpleCraftingRecipeSerializer (stubs/): makes a special crafting recipe
// from its JSON, which names only the type and an optional book category.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import net.minecraft.resources.ResourceLocation;

import java.util.Locale;

public class SimpleCraftingRecipeSerializer<T extends Recipe<?>> implements RecipeSerializer<T> {
    private final Factory<T> factory;

    public SimpleCraftingRecipeSerializer(Factory<T> factory) { this.factory = factory; }

    /** fromJson */
    public T m_6729_(ResourceLocation id, JsonObject json) {
        // An unknown category throws here, whereas the game falls back to MISC.
        CraftingBookCategory category = json.has("category")
                ? CraftingBookCategory.valueOf(json.get("category").getAsString().toUpperCase(Locale.ROOT))
                : CraftingBookCategory.MISC;
        return factory.create(id, category);
    }

    /** Called only through constructor references here, so its name is the Mojang one. */
    @FunctionalInterface
    public interface Factory<T> {
        T create(ResourceLocation id, CraftingBookCategory category);
    }
}
