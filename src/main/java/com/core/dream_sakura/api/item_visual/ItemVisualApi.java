/*
 * Keeps three static registries keyed by id: profiles registered in code, profiles loaded from
 * JSON, and named starfield effects. Lookups consult the JSON map before the code map, so a JSON
 * profile hides a code profile with the same id without removing it. Calling replaceJsonProfiles
 * or clearJsonProfiles makes the hidden code profile visible again. Lookup by stack scans each map
 * in insertion order and returns the first profile whose predicate accepts the stack and context.
 */
package com.core.dream_sakura.api.item_visual;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Public entry point for combinable item visual profiles.
 *
 * <p>JSON profiles take precedence over profiles registered in code.</p>
 */
public final class ItemVisualApi {
    /**
     * Outline type codes; ItemOutlineEffect clamps its type between OUTLINE_SOLID and
     * OUTLINE_TEXTURE, so a new code outside that range would be clamped unless those bounds
     * change.
     */
    public static final int OUTLINE_SOLID = 0;
    public static final int OUTLINE_STARFIELD = 1;
    public static final int OUTLINE_REFRACTION = 2;
    public static final int OUTLINE_FLOWING = 3;
    public static final int OUTLINE_PASTEL_RAINBOW = 4;
    public static final int OUTLINE_TEXTURE = 5;

    /**
     * Insertion order decides which profile wins when several predicates match in
     * getProfile(stack, context).
     */
    private static final Map<ResourceLocation, ItemVisualProfile> PROFILES = new LinkedHashMap<>();
    private static final Map<ResourceLocation, ItemVisualProfile> JSON_PROFILES = new LinkedHashMap<>();
    private static final Map<ResourceLocation, ItemStarfieldEffect> STARFIELD_EFFECTS = new LinkedHashMap<>();

    static {
        // Runs at class load, so this entry exists before any outside registration; a later
        // registerStarfieldEffect call with the same id replaces it.
        registerStarfieldEffect(
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "radiant_sun"),
                ItemStarfieldEffect.cosmic(15, 1.2F, 1.00F, 1.00F, 0xFF000508)
        );
    }

    private ItemVisualApi() {}

    public static void registerProfile(ItemVisualProfile profile) {
        Objects.requireNonNull(profile, "profile");
        // Reusing an id replaces the earlier profile but keeps that id's original place in the
        // scan order.
        PROFILES.put(profile.id(), profile);
    }

    public static void registerStarfieldEffect(ResourceLocation id, ItemStarfieldEffect effect) {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(effect, "effect");
        STARFIELD_EFFECTS.put(id, effect);
    }

    public static Optional<ItemStarfieldEffect> getStarfieldEffect(ResourceLocation id) {
        return Optional.ofNullable(STARFIELD_EFFECTS.get(id));
    }

    public static void replaceJsonProfiles(Collection<ItemVisualProfile> profiles) {
        // Clears first, so ids missing from the new collection disappear; a null entry throws
        // after the earlier entries are already stored.
        JSON_PROFILES.clear();
        for (ItemVisualProfile profile : profiles) {
            Objects.requireNonNull(profile, "profile");
            JSON_PROFILES.put(profile.id(), profile);
        }
    }

    public static void clearJsonProfiles() {
        JSON_PROFILES.clear();
    }

    public static Optional<ItemVisualProfile> getProfile(ResourceLocation id) {
        ItemVisualProfile profile = JSON_PROFILES.get(id);
        // Falls back to the code profile only when no JSON profile has this id.
        return Optional.ofNullable(profile != null ? profile : PROFILES.get(id));
    }

    public static Optional<ItemVisualProfile> getProfile(ItemStack stack, ItemDisplayContext context) {
        // Returns empty for a null stack or one where m_41619_ is true, before any predicate runs.
        if (stack == null || stack.m_41619_()) {
            return Optional.empty();
        }
        for (ItemVisualProfile profile : JSON_PROFILES.values()) {
            if (profile.canUse().test(stack, context)) {
                return Optional.of(profile);
            }
        }
        for (ItemVisualProfile profile : PROFILES.values()) {
            if (profile.canUse().test(stack, context)) {
                return Optional.of(profile);
            }
        }
        return Optional.empty();
    }

    public static List<ItemVisualProfile> profiles() {
        // Starts from the code profiles and overlays the JSON ones, so a shared id yields the JSON
        // profile at the code profile's position and JSON-only ids follow; the returned list is
        // unmodifiable.
        Map<ResourceLocation, ItemVisualProfile> combined = new LinkedHashMap<>(PROFILES);
        combined.putAll(JSON_PROFILES);
        return List.copyOf(new ArrayList<>(combined.values()));
    }
}
