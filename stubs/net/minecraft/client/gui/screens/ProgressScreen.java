// Stand-in for Minecraft's ProgressScreen (stubs/): the progress of a long task.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ProgressScreen extends Screen {
    /**
     * clearScreenAfterStop is ignored.
     */
    public ProgressScreen(boolean clearScreenAfterStop) { super(Component.m_237119_()); }
}
