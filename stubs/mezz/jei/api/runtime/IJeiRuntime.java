// Stand-in for JEI's IJeiRuntime (stubs/): JEI once it runs; only its ingredient manager is called.
package mezz.jei.api.runtime;

public interface IJeiRuntime {
    IIngredientManager getIngredientManager();
}
