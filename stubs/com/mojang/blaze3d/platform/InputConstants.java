// Stand-in for Mojang's InputConstants (stubs/): a keyboard key by GLFW code and its shown name.
package com.mojang.blaze3d.platform;

import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class InputConstants {
    public enum Type { KEYSYM, SCANCODE, MOUSE }

    private static final java.util.Set<Integer> HELD = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** isKeyDown: pressed in the GLFW window, or held by the host (its window is hidden). */
    public static boolean m_84830_(long window, int key) {
        return HELD.contains(key) || window != 0 && GLFW.glfwGetKey(window, key) == GLFW.GLFW_PRESS;
    }

    /** The host holds or releases a key. */
    public static void hold(int key, boolean down) { if (down) HELD.add(key); else HELD.remove(key); }

    public record Key(int code) {
        /** getValue */
        public int m_84873_() { return code; }
        /** getDisplayName */
        public Component m_84874_() {
            String name = GLFW.glfwGetKeyName(code, 0);
            return Component.m_237113_(name != null ? name.toUpperCase() : "key." + code);
        }
    }
}
