/*
 * Draws a column of category buttons beside the creative inventory while a registry-chosen tab is
 * active, and rebuilds the item grid from the enabled categories when one is clicked. All state is
 * static and shared. init binds the screen and clears the tab, and captureItems stores the
 * unfiltered items. setActiveTab or setTabActive decides whether render, mouseClicked and
 * mouseScrolled do anything, and those three repeat the same layout arithmetic so that drawn and
 * clicked positions match. updateItems filters the captured list through the registry and writes
 * the result into the screen's menu.
 */
package com.core.dream_sakura.client;

import com.core.dream_sakura.api.CreativeCategoryRegistry;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

public class CreativeCategoryBar {
    private static final ResourceLocation VANILLA_TABS = ResourceLocation.m_135820_("textures/gui/container/creative_inventory/tabs.png");
    private static final int BTN_W = 32, BTN_H = 26;
    private static final int BTN_GAP = 3;
    /**
     * At most this many buttons are laid out at once; scroll is the index of the first one, and
     * the click and wheel handlers keep it between 0 and the category count minus this value.
     */
    private static final int MAX_VISIBLE = 4;

    private static CreativeModeInventoryScreen screen;
    private static int scroll = 0;
    private static CreativeModeTab activeTab;
    /**
     * Starts empty, so filtering before captureItems has run yields no items.
     */
    private static List<ItemStack> allItems = List.of();
    private static boolean hoverUp = false, hoverDown = false;

    public static void init(CreativeModeInventoryScreen creativeScreen) {
        screen = creativeScreen;
        scroll = 0;
        activeTab = null;
    }

    public static void captureItems(List<ItemStack> items) {
        // Keeps an immutable copy, so later changes to the caller's list do not reach the filter;
        // List.copyOf throws on a null list or a null element.
        allItems = List.copyOf(items);
    }

    public static boolean isTabActive() {
        return activeTab != null;
    }

    public static void setActiveTab(CreativeModeTab tab) {
        activeTab = tab;
        // Resetting scroll stops an offset left over from a longer category list from pointing
        // past the end of this tab's list.
        scroll = 0;
    }

    public static void setTabActive(boolean active) {
        setActiveTab(active ? CreativeCategoryRegistry.getTargetTab() : null);
    }

    public static void render(GuiGraphics gui, int leftPos, int topPos, int mx, int my) {
        if (!isTabActive() || screen == null) return;

        List<CreativeCategoryRegistry.Category> cats = categories();
        if (cats.isEmpty()) return;

        boolean needsScroll = cats.size() > MAX_VISIBLE;

        for (int i = scroll; i < Math.min(scroll + MAX_VISIBLE, cats.size()); i++) {
            var cat = cats.get(i);
            int x = leftPos - 28;
            // Each slot is 29 pixels tall, 26 plus the 3-pixel gap; for example, with scroll 2,
            // index 5 fills the fourth slot at topPos + 11 + 29 * 3 = topPos + 98.
            int y = topPos + 11 + (BTN_H + BTN_GAP) * (i - scroll);

            boolean hover = mx >= x && mx < x + BTN_W && my >= y && my < y + BTN_H;
            drawTab(gui, x, y, cat, hover);
            gui.m_280480_(cat.getIcon(), x + 8, y + 5);

            if (hover)
                gui.m_280557_(Minecraft.m_91087_().f_91062_, cat.getDisplayName(), mx, my);
        }

        if (!needsScroll) return;

        int sx = leftPos - 22;
        int upY = topPos - 12;
        int downY = topPos + 127;
        int btnSize = 10;

        hoverUp = mx >= sx && mx < sx + btnSize && my >= upY && my < upY + btnSize;
        hoverDown = mx >= sx && mx < sx + btnSize && my >= downY && my < downY + btnSize;

        // An arrow is dim when scrolling that way is impossible, fully opaque when hovered and
        // slightly translucent otherwise.
        int upColor = scroll > 0 ? (hoverUp ? 0xFFFFFFFF : 0xCCFFFFFF) : 0x44000000;
        drawTriangle(gui, sx, upY + 2, 8, 6, upColor, true);

        int maxScroll = cats.size() - MAX_VISIBLE;
        int downColor = scroll < maxScroll ? (hoverDown ? 0xFFFFFFFF : 0xCCFFFFFF) : 0x44000000;
        drawTriangle(gui, sx, downY + 2, 8, 6, downColor, false);
    }

    private static void drawTriangle(GuiGraphics gui, int x, int y, int w, int h, int color, boolean up) {
        for (int row = 0; row < h; row++) {
            // For the up arrow half grows with row, so the point is at the top; with w 8 and h 6,
            // row 3 gives half 2 and a span from 2 to 6, while row 0 gives an empty span.
            int half = (up ? row : h - 1 - row) * w / h / 2;
            int l = w / 2 - half, r = w / 2 + half + (w % 2 == 0 ? 0 : 1);
            gui.m_280509_(x + l, y + row, x + r, y + row + 1, color);
        }
    }

    private static void drawTab(GuiGraphics gui, int x, int y, CreativeCategoryRegistry.Category cat, boolean hover) {
        ResourceLocation tex = cat.getTexture() != null ? cat.getTexture() : VANILLA_TABS;
        int texX = 26;
        // Enabled categories use the texture region starting at row 32 and draw 32 pixels wide,
        // four more than disabled ones.
        int texY = cat.isEnabled() ? 32 : 0;
        int texW = cat.isEnabled() ? 32 : 28;

        RenderSystem.setShaderTexture(0, tex);
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderColor(1, 1, 1, 1);

        Matrix4f mat = gui.m_280168_().m_85850_().m_252922_();
        // 0.00390625 is 1/256, which turns texel offsets into texture coordinates; for example,
        // texX + 26 = 52 becomes 0.203125.
        float sx = 0.00390625f, sy = 0.00390625f;

        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        buf.m_252986_(mat, x, y + 26, 0).m_7421_((texX + 26) * sx, texY * sy).m_5752_();
        buf.m_252986_(mat, x + texW, y + 26, 0).m_7421_((texX + 26) * sx, (texY + texW) * sy).m_5752_();
        buf.m_252986_(mat, x + texW, y, 0).m_7421_(texX * sx, (texY + texW) * sy).m_5752_();
        buf.m_252986_(mat, x, y, 0).m_7421_(texX * sx, texY * sy).m_5752_();
        BufferUploader.m_231202_(buf.m_231175_());

        if (hover) {
            gui.m_280509_(x - 1, y - 1, x + texW + 1, y, 0x44FFFFFF);
            gui.m_280509_(x - 1, y, x, y + 26, 0x44FFFFFF);
        }
    }

    public static boolean mouseClicked(double mx, double my, int btn) {
        // Only button 0 is handled here; returning false leaves every other click to the screen.
        if (btn != 0 || !isTabActive() || screen == null) return false;

        int left = screen.getGuiLeft(), top = screen.getGuiTop();
        int btnSize = 10;

        int sx = left - 22;
        if (mx >= sx && mx < sx + btnSize && my >= top - 12 && my < top - 12 + btnSize) {
            if (scroll > 0) scroll--;
            return true;
        }
        if (mx >= sx && mx < sx + btnSize && my >= top + 127 && my < top + 127 + btnSize) {
            // Clamped at zero so that a list of four or fewer categories never scrolls.
            int max = Math.max(0, categories().size() - MAX_VISIBLE);
            if (scroll < max) scroll++;
            return true;
        }

        List<CreativeCategoryRegistry.Category> cats = categories();
        for (int i = scroll; i < Math.min(scroll + MAX_VISIBLE, cats.size()); i++) {
            int x = left - 28;
            int y = top + 11 + (BTN_H + BTN_GAP) * (i - scroll);

            if (mx >= x && mx < x + BTN_W && my >= y && my < y + BTN_H) {
                var cat = cats.get(i);
                // A plain click makes this the only enabled category, while a click with either
                // modifier held toggles just this one, so several can be combined.
                if (!Screen.m_96637_() && !Screen.m_96638_()) {
                    cats.forEach(c -> c.setEnabled(false));
                    cat.setEnabled(true);
                } else {
                    cat.setEnabled(!cat.isEnabled());
                }
                updateItems();
                return true;
            }
        }
        return false;
    }

    public static boolean mouseScrolled(double mx, double my, double delta) {
        if (!isTabActive() || screen == null) return false;

        List<CreativeCategoryRegistry.Category> cats = categories();
        int left = screen.getGuiLeft(), top = screen.getGuiTop();
        int areaX = left - 28;
        int areaY = top + 11;

        // The wheel area covers the four visible slots, 28 wide and 116 tall; a positive delta
        // moves toward the first category, and the result is clamped to 0..max.
        if (mx >= areaX && mx < areaX + 28 && my >= areaY && my < areaY + (BTN_H + BTN_GAP) * MAX_VISIBLE) {
            int max = Math.max(0, cats.size() - MAX_VISIBLE);
            scroll = Math.max(0, Math.min(scroll + (delta > 0 ? -1 : 1), max));
            return true;
        }
        return false;
    }

    public static void updateItems() {
        if (screen == null) return;
        // The menu's own list is cleared and refilled in place rather than replaced.
        NonNullList<ItemStack> items = ((CreativeModeInventoryScreen.ItemPickerMenu) screen.m_6262_()).f_98639_;
        items.clear();
        items.addAll(CreativeCategoryRegistry.filterItems(activeTab, allItems));
        ((CreativeModeInventoryScreen.ItemPickerMenu) screen.m_6262_()).m_98642_(0.0F);
    }

    public static void onOurTabSelected() {
        if (screen == null) return;
        // Every category is disabled when this tab is selected, and then the grid is rebuilt from
        // that state.
        categories().forEach(c -> c.setEnabled(false));
        updateItems();
    }

    private static List<CreativeCategoryRegistry.Category> categories() {
        // The categories depend on activeTab, so they are fetched again on each call rather than
        // cached.
        return CreativeCategoryRegistry.getCategories(activeTab);
    }
}
