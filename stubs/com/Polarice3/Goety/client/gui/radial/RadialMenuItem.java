// Stand-in for Goety's RadialMenuItem (stubs/): one entry of a radial menu.
package com.Polarice3.Goety.client.gui.radial;

public class RadialMenuItem {
    protected final GenericRadialMenu owner;
    private boolean visible = true;

    public RadialMenuItem(GenericRadialMenu owner) { this.owner = owner; }

    public boolean isVisible() { return visible; }

    public void setVisible(boolean visible) { this.visible = visible; }

    public boolean onClick() { return false; }
}
