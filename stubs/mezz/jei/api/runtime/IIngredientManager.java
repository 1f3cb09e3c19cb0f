// Stand-in for JEI's IIngredientManager (stubs/): the ingredient types JEI knows and the runtime
// removal of ingredients from its list.
package mezz.jei.api.runtime;

import mezz.jei.api.ingredients.IIngredientType;

import java.util.Collection;
import java.util.Optional;

public interface IIngredientManager {
    <V> Optional<IIngredientType<V>> getIngredientTypeChecked(Class<? extends V> ingredientClass);
    <V> void removeIngredientsAtRuntime(IIngredientType<V> ingredientType, Collection<V> ingredients);
}
