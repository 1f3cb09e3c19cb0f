/*
 * Four event hooks drive CreativeCategoryBar and ignore every screen but the creative inventory.
 * Init binds the bar and forgets the shown tab, render follows the selected tab before drawing the
 * bar at the screen's origin, and click and scroll events are canceled when the bar reports it
 * used them, so the screen underneath does not also act on them. All tab tracking runs through
 * followSelectedTab, which compares the current tab with shownTab.
 */
package com.core.dream_sakura.client;

import com.core.dream_sakura.api.CreativeCategoryRegistry;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

import java.util.List;

/**
 * Shows CreativeCategoryBar on the creative inventory: bound at init, and each frame it follows the
 * selected tab (a tab with categories gets its bar, its items captured and filtered); clicks and
 * the wheel over the bar go to it.
 */
@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class CreativeCategoryScreenHandler {
    /**
     * Last tab followSelectedTab acted on; null means none yet, so the next follow treats whatever
     * tab is selected as new.
     */
    private static CreativeModeTab shownTab;

    @SubscribeEvent
    public static void onInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof CreativeModeInventoryScreen screen)) return;
        CreativeCategoryBar.init(screen);
        // Without this reset, reopening the screen on the same tab would hit the early return and
        // never capture the fresh grid.
        shownTab = null;
        followSelectedTab(screen);
    }

    @SubscribeEvent
    public static void onRender(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof CreativeModeInventoryScreen screen)) return;
        followSelectedTab(screen);
        CreativeCategoryBar.render(event.getGuiGraphics(), screen.getGuiLeft(), screen.getGuiTop(), event.getMouseX(), event.getMouseY());
    }

    @SubscribeEvent
    public static void onClick(ScreenEvent.MouseButtonPressed.Pre event) {
        if (event.getScreen() instanceof CreativeModeInventoryScreen
                && CreativeCategoryBar.mouseClicked(event.getMouseX(), event.getMouseY(), event.getButton())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onScroll(ScreenEvent.MouseScrolled.Pre event) {
        if (event.getScreen() instanceof CreativeModeInventoryScreen
                && CreativeCategoryBar.mouseScrolled(event.getMouseX(), event.getMouseY(), event.getScrollDelta())) {
            event.setCanceled(true);
        }
    }

    private static void followSelectedTab(CreativeModeInventoryScreen screen) {
        // Read by reflection from a static field, hence the null instance.
        CreativeModeTab tab = ObfuscationReflectionHelper.getPrivateValue(CreativeModeInventoryScreen.class, null, "f_98507_");
        List<ItemStack> grid = screen.m_6262_().f_98639_;
        // Clicking the shown tab again refills its grid with every item: it is filtered again by
        // the categories still selected.
        if (tab == shownTab && CreativeCategoryBar.isTabActive() && CreativeCategoryRegistry.filterItems(tab, grid).size() < grid.size()) {
            // Example: if the categories keep 12 of 40 items and the grid was refilled to 40, 12 <
            // 40 triggers a recapture; once filtered the grid holds 12, the filter still gives 12,
            // and nothing repeats.
            CreativeCategoryBar.captureItems(grid);
            CreativeCategoryBar.updateItems();
        }
        if (tab == shownTab) return;
        // Updated before the category check, so a tab without categories is not re-examined every
        // frame.
        shownTab = tab;
        if (CreativeCategoryRegistry.getCategories(tab).isEmpty()) {
            CreativeCategoryBar.setActiveTab(null);
            return;
        }
        // The full grid is captured before the tab is set active, so the bar holds the unfiltered
        // list when it takes over.
        CreativeCategoryBar.captureItems(grid);
        CreativeCategoryBar.setActiveTab(tab);
        CreativeCategoryBar.onOurTabSelected();
    }
}
