// Stand-in for Minecraft's ReceivingLevelScreen (stubs/): shown while the level arrives.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ReceivingLevelScreen extends Screen {
    public ReceivingLevelScreen() { super(Component.m_237119_()); }
}
