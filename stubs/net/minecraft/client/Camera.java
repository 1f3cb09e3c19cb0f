// Stand-in for Minecraft's Camera (stubs/): where the client looks from; the host keeps it at the player's eyes.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private float xRot, yRot;

    /** The host moves the camera to the player's eyes each frame. */
    public void setup(Vec3 position, float xRot, float yRot) { this.position = position; this.xRot = xRot; this.yRot = yRot; }

    /** getPosition / getXRot / getYRot / rotation */
    public Vec3 m_90583_() { return position; }
    public float m_90589_() { return xRot; }
    public float m_90590_() { return yRot; }
    public Quaternionf m_253121_() { return new Quaternionf().rotationYXZ((float) Math.toRadians(-yRot), (float) Math.toRadians(xRot), 0f); }
    public Vec3 getPosition() { return m_90583_(); }
    public float getXRot() { return xRot; }
    public float getYRot() { return yRot; }
}
