// Stand-in for Minecraft's Options (stubs/): "hide GUI" (F1), the attack key, the camera type and the
// field of view.
package net.minecraft.client;

public class Options {
    /** keyAttack: the left mouse button */
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_LEFT, "key.categories.gameplay").mouse();

    /** hideGui */
    public boolean f_92062_;

    /** fov: degrees, 70 by default */
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    public OptionInstance<Integer> m_231837_() { return fov; }

    private CameraType cameraType = CameraType.FIRST_PERSON;

    /** getCameraType / setCameraType */
    public CameraType m_92176_() { return cameraType; }
    public void m_92157_(CameraType type) { cameraType = type; }

    /** languageCode */
    public String f_92075_ = "en_us";
}
