// Stand-in for JEI at start (stubs/): runs a plugin's transfer registration and runtime hook;
// items are its one ingredient type, hidden stacks and registered transfers are kept in lists.
package host;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

/**
 * Captures what a JEI plugin registers: transfer handlers first, then the runtime hook; unlike
 * JEI, removed ingredients are only recorded in hidden, and item stacks are the only known
 * ingredient type.
 */
public final class JeiHost implements IJeiRuntime, IIngredientManager, IRecipeTransferRegistration {
    public record Transfer(Class<?> containerClass, MenuType<?> menuType, RecipeType<?> recipeType, int recipeSlotStart, int recipeSlotCount, int inventorySlotStart, int inventorySlotCount) {}

    public static final IIngredientType<ItemStack> ITEM_STACK = () -> ItemStack.class;
    public final List<Object> hidden = new ArrayList<>();
    public final List<Transfer> transfers = new ArrayList<>();

    public static JeiHost start(IModPlugin plugin) {
        JeiHost jei = new JeiHost();
        plugin.registerRecipeTransferHandlers(jei);
        plugin.onRuntimeAvailable(jei);
        return jei;
    }

    @Override public IIngredientManager getIngredientManager() { return this; }

    @SuppressWarnings("unchecked")
    @Override public <V> Optional<IIngredientType<V>> getIngredientTypeChecked(Class<? extends V> c) {
        return c == ItemStack.class ? Optional.of((IIngredientType<V>) ITEM_STACK) : Optional.empty();
    }

    @Override public <V> void removeIngredientsAtRuntime(IIngredientType<V> type, Collection<V> ingredients) { hidden.addAll(ingredients); }

    @Override public <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(Class<? extends C> containerClass, MenuType<C> menuType,
            RecipeType<R> recipeType, int recipeSlotStart, int recipeSlotCount, int inventorySlotStart, int inventorySlotCount) {
        transfers.add(new Transfer(containerClass, menuType, recipeType, recipeSlotStart, recipeSlotCount, inventorySlotStart, inventorySlotCount));
    }
}
