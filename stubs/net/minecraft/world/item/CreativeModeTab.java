// Stand-in for Minecraft's CreativeModeTab (stubs/): a titled tab with its display items. The game
// builds tabs through CreativeModeTab.Builder; the host and tests use the plain constructor.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

import java.util.Collection;
import java.util.List;

public class CreativeModeTab {
    private final Component displayName;
    private final List<ItemStack> displayItems;

    public CreativeModeTab(Component displayName, Collection<ItemStack> displayItems) {
        this.displayName = displayName;
        this.displayItems = List.copyOf(displayItems);
    }

    /** getDisplayName / getDisplayItems */
    public Component m_40786_() { return displayName; }
    public Collection<ItemStack> m_261235_() { return displayItems; }
}
