// Stand-in for Minecraft's Window (stubs/): the size of the game window.
package com.mojang.blaze3d.platform;

public class Window {
    private final int width, height;

    public Window(int width, int height) { this.width = width; this.height = height; }

    /** getWidth / getHeight */
    public int m_85441_() { return width; }
    public int m_85442_() { return height; }
}
