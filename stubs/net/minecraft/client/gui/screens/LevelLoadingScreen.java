// Stand-in for Minecraft's LevelLoadingScreen (stubs/): shown while the spawn chunks load (made by the game only).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class LevelLoadingScreen extends Screen {
    private LevelLoadingScreen() { super(Component.m_237119_()); }
}
