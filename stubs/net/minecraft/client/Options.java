// Stand-in for Minecraft's Options (stubs/): "hide GUI" (F1), the attack, use, pick-block and sneak
// keys at their default bindings, the camera type and the field of view.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import org.lwjgl.glfw.GLFW;

/**
 * Nothing is read from or saved to an options file here, unlike the game.
 */
public class Options {
    /** keyAttack / keyUse / keyPickItem: the left, right and middle mouse buttons; keyShift: left shift */
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_LEFT, "key.categories.gameplay");
    public final KeyMapping f_92095_ = new KeyMapping("key.use", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_RIGHT, "key.categories.gameplay");
    public final KeyMapping f_92097_ = new KeyMapping("key.pickItem", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_MIDDLE, "key.categories.gameplay");
    public final KeyMapping f_92090_ = new KeyMapping("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, "key.categories.movement");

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
