// Stand-in for Minecraft's Options (stubs/): "hide GUI" (F1), the attack key and the camera type.
package net.minecraft.client;

public class Options {
    /** keyAttack: the left mouse button */
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_LEFT, "key.categories.gameplay").mouse();

    /** hideGui */
    public boolean f_92062_;

    private CameraType cameraType = CameraType.FIRST_PERSON;

    /** getCameraType / setCameraType */
    public CameraType m_92176_() { return cameraType; }
    public void m_92157_(CameraType type) { cameraType = type; }

    /** languageCode */
    public String f_92075_ = "en_us";
}
