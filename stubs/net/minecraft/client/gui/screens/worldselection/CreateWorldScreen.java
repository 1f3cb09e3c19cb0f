// Stand-in for Minecraft's CreateWorldScreen (stubs/): the new-world screen (made by the game only).
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.network.chat.Component;

public class CreateWorldScreen extends net.minecraft.client.gui.screens.Screen {
    private CreateWorldScreen() { super(Component.m_237119_()); }
}
