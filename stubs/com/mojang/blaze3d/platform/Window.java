// Stand-in for Mojang's Window (stubs/): the game window, the host's 854x480 at GUI scale 2.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public class Window {
    private final int width = 854, height = 480;

    /** getWindow: the GLFW handle (the host's current context). */
    public long m_85439_() { return GLFW.glfwGetCurrentContext(); }
    /** getWidth / getHeight */
    public int m_85441_() { return width; }
    public int m_85442_() { return height; }
    /** getGuiScaledWidth / getGuiScaledHeight */
    public int m_85445_() { return width / 2; }
    public int m_85446_() { return height / 2; }
    public int getGuiScaledHeight() { return m_85446_(); }

    /** Mojang names, as DarkAltarRitualEffectHandler calls them. */
    public int getWidth() { return m_85441_(); }
    public int getHeight() { return m_85442_(); }

    /** getScreenWidth / getScreenHeight (the window's size), and the Mojang name of getGuiScaledWidth. */
    public int m_85443_() { return width; }
    public int m_85444_() { return height; }
    public int getGuiScaledWidth() { return m_85445_(); }
}
