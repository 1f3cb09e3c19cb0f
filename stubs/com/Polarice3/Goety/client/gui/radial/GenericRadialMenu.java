// Stand-in for Goety's GenericRadialMenu (stubs/): the items a radial menu shows; a click picks
// one, and close leaves the screen.
package com.Polarice3.Goety.client.gui.radial;

import net.minecraft.client.Minecraft;

import java.util.ArrayList;
import java.util.List;

public class GenericRadialMenu {
    private final List<RadialMenuItem> items = new ArrayList<>();

    public void clear() { items.clear(); }

    public void add(RadialMenuItem item) { items.add(item); }

    public List<RadialMenuItem> getItems() { return items; }

    public void close() { Minecraft.m_91087_().m_91152_(null); }

    /** A click on the index-th visible item. */
    public boolean clickItem(int index) {
        return items.stream().filter(RadialMenuItem::isVisible).toList().get(index).onClick();
    }
}
