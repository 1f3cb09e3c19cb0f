// Stand-in for Mojang's InputConstants (stubs/): a keyboard key by GLFW code and its shown name.
package com.mojang.blaze3d.platform;

import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class InputConstants {
    public record Key(int code) {
        /** getDisplayName */
        public Component m_84874_() {
            String name = GLFW.glfwGetKeyName(code, 0);
            return Component.m_237113_(name != null ? name.toUpperCase() : "key." + code);
        }
    }
}
