// Stand-in for Minecraft's GenericDirtMessageScreen (stubs/): a plain message shown while the game works.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class GenericDirtMessageScreen extends Screen {
    public GenericDirtMessageScreen(Component message) { super(message); }
}
