// Stand-in for Mojang's Window (stubs/): the game window's GLFW handle and GUI-scaled size.
package com.mojang.blaze3d.platform;

public class Window {
    private final int guiWidth, guiHeight;

    public Window(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    /** getWindow: the GLFW handle (the host's current context) */
    public long m_85439_() { return org.lwjgl.glfw.GLFW.glfwGetCurrentContext(); }
    /** getGuiScaledWidth / getGuiScaledHeight */
    public int m_85445_() { return guiWidth; }
    public int m_85446_() { return guiHeight; }
}
