/*
 * Keeps item categories for each creative tab and filters a tab's items by the categories that are
 * enabled. create adds a Category to the global CATEGORIES list and, if a target tab is set, to
 * that tab's TabState, so setTargetTab has to come before a tab's create calls. The public static
 * showAllWhenNoneSelected field mirrors the current target tab's own flag. It is copied back into
 * that tab's state when the target changes, when a category is created, or through the setter.
 */
package com.core.dream_sakura.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public class CreativeCategoryRegistry {

    public static final List<Category> CATEGORIES = new ArrayList<>();
    public static boolean showAllWhenNoneSelected = false;
    /**
     * Tabs are matched by reference, not by equals.
     */
    private static final Map<CreativeModeTab, TabState> TAB_STATES =
            new IdentityHashMap<>();
    private static CreativeModeTab registrationTargetTab;

    private CreativeCategoryRegistry() {}

    public static CreativeModeTab getTargetTab() {
        return registrationTargetTab;
    }

    public static void setTargetTab(CreativeModeTab targetTab) {
        // The outgoing tab's flag is saved first, so a direct write to the public field is kept
        // before the field is reloaded from the new tab.
        saveLegacyShowAllFlag();
        registrationTargetTab = targetTab;
        if (targetTab == null) {
            showAllWhenNoneSelected = false;
        } else {
            // stateFor creates an empty state here, so a tab counts for isTargetTab once it has
            // been selected, even if it has no categories.
            showAllWhenNoneSelected =
                    stateFor(targetTab).showAllWhenNoneSelected;
        }
    }

    public static boolean isTargetTab(CreativeModeTab tab) {
        return tab != null && TAB_STATES.containsKey(tab);
    }

    public static List<Category> getCategories(CreativeModeTab tab) {
        TabState state = TAB_STATES.get(tab);
        return state == null ? List.of() : Collections.unmodifiableList(state.categories);
    }

    public static Category create(Component displayName, ItemStack icon, Predicate<ItemStack> filter) {
        Category cat = new Category(displayName, icon, filter);
        CATEGORIES.add(cat);
        if (registrationTargetTab != null) {
            TabState state = stateFor(registrationTargetTab);
            // The public field is synced into the tab's state in case it was assigned directly.
            state.showAllWhenNoneSelected = showAllWhenNoneSelected;
            state.categories.add(cat);
        }
        return cat;
    }

    public static List<ItemStack> filterItems(List<ItemStack> allItems) {
        // With no target tab, getCategories finds no state, so the full list is returned.
        return filterItems(registrationTargetTab, allItems);
    }

    public static List<ItemStack> filterItems(CreativeModeTab tab, List<ItemStack> allItems) {
        List<Category> categories = getCategories(tab);
        List<Category> enabled = categories.stream().filter(Category::isEnabled).toList();
        // When no category is enabled, the full list is returned if the tab allows it or has no
        // categories. Otherwise the first category is switched on for good and used alone.
        if (enabled.isEmpty()) {
            if (showAllWhenNoneSelected(tab) || categories.isEmpty()) {
                return allItems;
            }
            categories.get(0).setEnabled(true);
            enabled = List.of(categories.get(0));
        }
        // This builds a union in category order, then item order, and a stack matched twice keeps
        // its first position. For example, if A matches z and B matches x and z, the result is z,
        // x.
        Set<ItemStack> result = new LinkedHashSet<>();
        for (Category cat : enabled) {
            for (ItemStack s : allItems) {
                if (cat.test(s)) result.add(s);
            }
        }
        return List.copyOf(result);
    }

    public static void setShowAllWhenNoneSelected(boolean v) {
        showAllWhenNoneSelected = v;
        if (registrationTargetTab != null) {
            stateFor(registrationTargetTab).showAllWhenNoneSelected = v;
        }
    }

    private static boolean showAllWhenNoneSelected(CreativeModeTab tab) {
        TabState state = TAB_STATES.get(tab);
        return state != null && state.showAllWhenNoneSelected;
    }

    private static TabState stateFor(CreativeModeTab tab) {
        return TAB_STATES.computeIfAbsent(tab, ignored -> new TabState());
    }

    private static void saveLegacyShowAllFlag() {
        if (registrationTargetTab != null) {
            stateFor(registrationTargetTab).showAllWhenNoneSelected = showAllWhenNoneSelected;
        }
    }

    private static final class TabState {
        private final List<Category> categories = new ArrayList<>();
        private boolean showAllWhenNoneSelected;
    }

    public static class Category {
        private final Component displayName;
        private final ItemStack icon;
        private final Predicate<ItemStack> filter;
        private boolean enabled;
        private ResourceLocation texture;
        public Category(Component displayName, ItemStack icon, Predicate<ItemStack> filter) {
            this.displayName = displayName;
            this.icon = icon;
            this.filter = filter;
        }
        public Component getDisplayName() { return displayName; }
        public ItemStack getIcon() { return icon; }
        public boolean test(ItemStack stack) { return filter.test(stack); }
        public boolean isEnabled() { return enabled; }
        public void setEnabled(boolean e) { this.enabled = e; }
        public ResourceLocation getTexture() { return texture; }
        public Category setTexture(ResourceLocation t) { this.texture = t; return this; }
    }
}
