package com.core.dream_sakura.api.particle;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The registered click bursts by item id, in registration order (the order they are tried in).
 * Once any item is forced, only forced items get their burst.
 */
public class CustomClickParticleRegistry {
    /**
     * The synchronized LinkedHashMap keeps registration order. Iterating it still needs a lock on
     * the map itself.
     */
    public static final Map<String, CustomClickParticleAPI.ClickParticleConfig> CONFIG_MAP = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final Set<String> FORCED = Collections.synchronizedSet(new LinkedHashSet<>());

    static void register(String itemRegistryName, CustomClickParticleAPI.ClickParticleConfig config, boolean forced) {
        CONFIG_MAP.put(itemRegistryName, config);
        // An unforced re-registration clears an earlier forced mark, so the last registration of
        // an item decides.
        if (forced) FORCED.add(itemRegistryName);
        else FORCED.remove(itemRegistryName);
    }

    /**
     * True while at least one item is forced.
     */
    public static boolean isGlobalForceEnable() { return !FORCED.isEmpty(); }

    public static boolean isForceEnabled(String itemRegistryName) { return FORCED.contains(itemRegistryName); }

    public static CustomClickParticleAPI.ClickParticleConfig getConfig(String itemRegistryName) { return CONFIG_MAP.get(itemRegistryName); }
}
