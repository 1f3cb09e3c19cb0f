// Stand-in for Minecraft's SelectWorldScreen (stubs/): the world list.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.network.chat.Component;

public class SelectWorldScreen extends net.minecraft.client.gui.screens.Screen {
    /**
     * lastScreen is ignored.
     */
    public SelectWorldScreen(net.minecraft.client.gui.screens.Screen lastScreen) { super(Component.m_237115_("selectWorld.title")); }
}
