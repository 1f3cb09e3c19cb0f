package com.core.dream_sakura.compat.jei;

import com.core.dream_sakura.compat.goety.GoetyRitualTransferRegister;
import com.core.dream_sakura.dream_sakura;

import java.util.List;
import java.util.Optional;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

@JeiPlugin
public class DreamSakuraJeiPlugin implements IModPlugin {
    /**
     * JEI tells plugins apart by this ID, so it must stay stable.
     */
    private static final ResourceLocation PLUGIN_UID = new ResourceLocation("dream_sakura", "jei_plugin");

    @Override
    public ResourceLocation getPluginUid() {
        return PLUGIN_UID;
    }

    @Override
    public void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {
        // Goety's transfer handlers are only registered when Goety is loaded. The log line records
        // the count that was registered.
        boolean goetyLoaded = ModList.get().isLoaded("goety");
        dream_sakura.LOGGER.info("[JEI] DreamSakuraJeiPlugin.registerRecipeTransferHandlers called, goety loaded = {}", goetyLoaded);
        if (goetyLoaded) {
            int registered = GoetyRitualTransferRegister.register(registration);
            dream_sakura.LOGGER.info("[JEI] Registered {} Goety ritual transfer handlers", registered);
        }
    }
    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        IIngredientManager ingredientManager = jeiRuntime.getIngredientManager();
        // If JEI has no item ingredient type, nothing is hidden.
        Optional<IIngredientType<ItemStack>> itemType = ingredientManager.getIngredientTypeChecked(ItemStack.class);
        // Looked up by id while RegistryItem has no DREAM_FINALE yet (G1); unregistered, it hides nothing.
        Item finale = ForgeRegistries.ITEMS.getValue(new ResourceLocation("dream_sakura", "dream_finale"));
        if (itemType.isPresent() && finale != null && finale != Items.f_41852_) {
            // Hides Dream Finale from JEI's ingredient list at runtime. A single stack is enough
            // to stand for the item.
            ingredientManager.removeIngredientsAtRuntime(
                    itemType.get(),
                    List.of(new ItemStack(finale))
            );
            dream_sakura.LOGGER.info("[JEI] Hidden Dream Finale item from JEI");
        }
    }
}
