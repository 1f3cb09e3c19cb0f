/*
 * Holds the mod's deferred recipe-serializer register under the dream_sakura namespace, with one
 * entry that supplies WandFocusBagRecipe.SERIALIZER. As with any DeferredRegister, the entry
 * resolves only after the register is attached to a mod event bus.
 */
package com.core.dream_sakura.recipes;

import com.core.dream_sakura.crafting.WandFocusBagRecipe;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class RegistryRecipe {
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "dream_sakura");

    /** Named by data/dream_sakura/recipes/wand_focus_bag.json. */
    public static final RegistryObject<RecipeSerializer<WandFocusBagRecipe>> WAND_FOCUS_BAG =
            RECIPE_SERIALIZERS.register("wand_focus_bag", () -> WandFocusBagRecipe.SERIALIZER);
}
