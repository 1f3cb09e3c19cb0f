package com.core.dream_sakura.compat.goety;

import com.Polarice3.Goety.common.crafting.RitualRecipe;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import net.minecraft.world.inventory.InventoryMenu;

/**
 * JEI's "+" on Goety's ritual recipes. A ritual is laid out on pedestals around the altar, not in a
 * menu, so the transfer targets the player's inventory menu: its crafting slots (1-4) take the
 * recipe, its inventory slots (9-44) are searched, and JEI marks the ritual's missing items.
 */
public class GoetyRitualTransferRegister {
    public static final RecipeType<RitualRecipe> RITUAL = RecipeType.create("goety", "ritual", RitualRecipe.class);

    /** Registers the handlers and returns how many. */
    public static int register(IRecipeTransferRegistration registration) {
        // The null menu type matches by class alone. The numbers are recipe slots start 1 count 4,
        // and inventory slots start 9 count 36, which covers slots 9-44.
        registration.addRecipeTransferHandler(InventoryMenu.class, null, RITUAL, 1, 4, 9, 36);
        // Must equal the number of handlers added above.
        return 1;
    }
}
