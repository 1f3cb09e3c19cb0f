// Stand-in for Minecraft's Options (stubs/): only "hide GUI" (F1) and the camera type (F5).
package net.minecraft.client;

public class Options {
    /** hideGui */
    public boolean f_92062_;

    private CameraType cameraType = CameraType.FIRST_PERSON;

    /** getCameraType / setCameraType */
    public CameraType m_92176_() { return cameraType; }
    public void m_92157_(CameraType type) { cameraType = type; }
}
