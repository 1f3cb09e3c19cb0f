// Stand-in for FML's ModList (stubs/): which mods are loaded. The example host names them; by
// default the game, Forge, this mod and EndingLib (which the mod calls without asking), plus those
// in -Ddream_sakura.mods=a,b (read before anything loads, so the mixin plugin sees them).
package net.minecraftforge.fml;

import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new CopyOnWriteArraySet<>(Set.of("minecraft", "forge", "dream_sakura", "ending_library"));

    private ModList() {
        for (String id : System.getProperty("dream_sakura.mods", "").split(",")) if (!id.isBlank()) loaded.add(id.trim());
    }

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        // Each call builds a new container, unlike FML, which keeps one per mod.
        return isLoaded(modId) ? Optional.of(new ModContainer(modId)) : Optional.empty();
    }

    /** Host side: names another mod as loaded (or not). */
    public void setLoaded(String modId, boolean isLoaded) {
        if (isLoaded) loaded.add(modId); else loaded.remove(modId);
    }
}
