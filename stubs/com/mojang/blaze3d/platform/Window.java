// Stand-in for Mojang's Window (stubs/): the game window, the host's 854x480 at GUI scale 2.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public class Window {
    /** getWindow: the GLFW handle (the host's current context). */
    public long m_85439_() { return GLFW.glfwGetCurrentContext(); }
    /** getGuiScaledWidth / getGuiScaledHeight */
    public int m_85445_() { return 427; }
    public int m_85446_() { return 240; }
    public int getGuiScaledHeight() { return m_85446_(); }
}
