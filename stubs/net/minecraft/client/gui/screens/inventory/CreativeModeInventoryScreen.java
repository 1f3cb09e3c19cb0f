// Stand-in for Minecraft's CreativeModeInventoryScreen (stubs/): tabs in a row above the panel
// (26 px apart), a click on one selects it and fills the item picker with the tab's display items
// (the game selects on release). The item list is the picker menu's; slots and drawing are left out.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

import java.util.List;

public class CreativeModeInventoryScreen extends AbstractContainerScreen<CreativeModeInventoryScreen.ItemPickerMenu> {
    /** selectedTab */
    private static CreativeModeTab f_98507_;
    private final List<CreativeModeTab> tabs;

    /** The tabs are the game's (CreativeModeTabs.allTabs()); here the host passes them. */
    public CreativeModeInventoryScreen(Player player, List<CreativeModeTab> tabs) {
        super(new ItemPickerMenu(player), player.m_150109_(), Component.m_237119_());
        this.tabs = List.copyOf(tabs);
        f_97726_ = 195;
        f_97727_ = 136;
    }

    @Override protected void m_7856_() {
        super.m_7856_();
        m_98560_(f_98507_ != null && tabs.contains(f_98507_) ? f_98507_ : tabs.get(0));
    }

    /** selectTab */
    private void m_98560_(CreativeModeTab tab) {
        f_98507_ = tab;
        f_97732_.f_98639_.clear();
        f_97732_.f_98639_.addAll(tab.m_261235_());
        f_97732_.m_98642_(0f);
    }

    @Override protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {}

    @Override public boolean m_6375_(double mx, double my, int button) {
        for (int i = 0; i < tabs.size(); i++) {
            // Every tab is placed in the top row by its list position; the game places each tab by
            // its own row and column, and some of them sit below the panel.
            double x = mx - f_97735_ - 26 * i, y = my - f_97736_ + 28;
            if (x >= 0 && x < 26 && y >= 0 && y < 28) { m_98560_(tabs.get(i)); return true; }
        }
        return super.m_6375_(mx, my, button);
    }

    public static class ItemPickerMenu extends net.minecraft.world.inventory.AbstractContainerMenu {
        /** items */
        public final NonNullList<ItemStack> f_98639_ = NonNullList.m_122779_();
        public float scrollOffs;

        public ItemPickerMenu(Player player) { super(null, 0); }

        /** scrollTo */
        public void m_98642_(float pos) { scrollOffs = pos; }

        @Override public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }
        @Override public boolean m_6875_(Player player) { return true; }
    }
}
