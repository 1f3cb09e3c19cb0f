/*
 * Static registry that maps ids to hit-shape providers and tests a target through the provider
 * registered under an id. register stores providers, get looks one up, and canHit runs it against
 * a shape context.
 */
package com.core.dream_sakura.api.swing;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public final class SwingHitShapeApi {
    /**
     * A LinkedHashMap keeps registration order; the map is static and unsynchronized, and there is
     * no way to remove entries.
     */
    private static final Map<ResourceLocation, SwingHitShapeProvider> PROVIDERS = new LinkedHashMap<>();

    private SwingHitShapeApi() {
    }

    public static void register(ResourceLocation id, SwingHitShapeProvider provider) {
        // Registering an existing id replaces its provider but keeps the id's original position in
        // the order.
        PROVIDERS.put(Objects.requireNonNull(id, "id"), Objects.requireNonNull(provider, "provider"));
    }

    public static Optional<SwingHitShapeProvider> get(ResourceLocation id) {
        return Optional.ofNullable(PROVIDERS.get(id));
    }

    public static boolean canHit(ResourceLocation id, SwingHitShapeContext context) {
        SwingHitShapeProvider provider = PROVIDERS.get(id);
        // An unknown id yields false, so no target passes an unregistered shape.
        return provider != null && provider.canHit(context);
    }
}
