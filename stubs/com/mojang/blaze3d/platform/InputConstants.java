// Stand-in for Mojang's InputConstants (stubs/): a key (keyboard or mouse button) by GLFW code and
// its shown name; the keys the host holds.
package com.mojang.blaze3d.platform;

import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class InputConstants {
    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        /** getOrCreate */
        public Key m_84895_(int code) { return new Key(this, code); }
    }

    private static final java.util.Set<Integer> HELD = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** isKeyDown: pressed in the GLFW window, or held by the host (its window is hidden). */
    public static boolean m_84830_(long window, int key) {
        return HELD.contains(key) || window != 0 && GLFW.glfwGetKey(window, key) == GLFW.GLFW_PRESS;
    }

    /**
     * The host holds or releases a keyboard key. As the game's keyboard handler does, a press with
     * no screen open makes the key's mapping down and counts one click; a release lets it up.
     */
    public static void hold(int key, boolean down) {
        if (down ? !HELD.add(key) : !HELD.remove(key)) return;
        Key k = Type.KEYSYM.m_84895_(key);
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        if (!down) net.minecraft.client.KeyMapping.m_90837_(k, false);
        else if (mc == null || mc.f_91080_ == null) { net.minecraft.client.KeyMapping.m_90837_(k, true); net.minecraft.client.KeyMapping.m_90835_(k); }
    }

    public record Key(Type type, int code) {
        /** getValue */
        public int m_84873_() { return code; }
        /** getDisplayName */
        public Component m_84874_() {
            String name = GLFW.glfwGetKeyName(code, 0);
            return Component.m_237113_(name != null ? name.toUpperCase() : "key." + code);
        }
    }
}
