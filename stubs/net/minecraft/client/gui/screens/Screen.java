// Stand-in for Minecraft's Screen (stubs/): only the modifier-key queries, read from the current GLFW window.
package net.minecraft.client.gui.screens;

import org.lwjgl.glfw.GLFW;

public abstract class Screen {
    private static boolean down(int left, int right) {
        long w = GLFW.glfwGetCurrentContext();
        return w != 0 && (GLFW.glfwGetKey(w, left) == GLFW.GLFW_PRESS || GLFW.glfwGetKey(w, right) == GLFW.GLFW_PRESS);
    }

    /** hasControlDown / hasShiftDown */
    public static boolean m_96637_() { return down(GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_KEY_RIGHT_CONTROL); }
    public static boolean m_96638_() { return down(GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_KEY_RIGHT_SHIFT); }
}
