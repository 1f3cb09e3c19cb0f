// Stand-in for Minecraft's Options (stubs/): the attack key and the camera type.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

public class Options {
    /** keyAttack: the left mouse button */
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", GLFW.GLFW_MOUSE_BUTTON_LEFT, "key.categories.gameplay").mouse();
    private CameraType cameraType = CameraType.FIRST_PERSON;

    /** getCameraType / setCameraType */
    public CameraType m_92176_() { return cameraType; }
    public void m_92157_(CameraType type) { cameraType = type; }
}
