/*
 * Keeps a static, insertion-ordered map from ids to target filters; registering an id again
 * replaces its filter, and a null id or filter throws.
 */
package com.core.dream_sakura.api.swing;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public final class SwingTargetFilterApi {
    private static final Map<ResourceLocation, SwingTargetCondition> FILTERS = new LinkedHashMap<>();

    private SwingTargetFilterApi() {
    }

    public static void register(ResourceLocation id, SwingTargetCondition filter) {
        FILTERS.put(Objects.requireNonNull(id, "id"), Objects.requireNonNull(filter, "filter"));
    }

    public static Optional<SwingTargetCondition> get(ResourceLocation id) {
        return Optional.ofNullable(FILTERS.get(id));
    }

    /**
     * An unknown id counts as a match, so a target is rejected only by a registered filter that
     * returns false.
     */
    public static boolean matches(ResourceLocation id, SwingTargetContext context) {
        SwingTargetCondition filter = FILTERS.get(id);
        return filter == null || filter.test(context);
    }
}
