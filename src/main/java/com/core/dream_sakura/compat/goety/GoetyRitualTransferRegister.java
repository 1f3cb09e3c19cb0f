package com.core.dream_sakura.compat.goety;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import net.minecraft.world.inventory.InventoryMenu;

/**
 * JEI's "+" on Goety's ritual recipes. A ritual is laid out on pedestals around the altar, not in a
 * menu, so the transfer targets the player's inventory (InventoryMenu slots 9-44): JEI checks it
 * for the ritual's items and marks the missing ones.
 */
public class GoetyRitualTransferRegister {
    public static final RecipeType<Object> RITUAL = RecipeType.create("goety", "ritual", Object.class);

    /** Registers the handlers and returns how many. */
    public static int register(IRecipeTransferRegistration registration) {
        registration.addRecipeTransferHandler(InventoryMenu.class, null, RITUAL, 9, 36, 9, 36);
        return 1;
    }
}
