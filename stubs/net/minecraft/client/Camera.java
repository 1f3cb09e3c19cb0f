// Stand-in for Minecraft's Camera (stubs/): where the client looks from; each frame it is set up at
// the camera entity's eyes with its look, and backed off behind it when detached (third person).
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private float xRot, yRot;
    private Entity entity;
    private boolean detached;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(0, 0, 1), up = new Vector3f(0, 1, 0), left = new Vector3f(1, 0, 0);

    /** setup: at the entity's eyes, with its look; detached, 4 blocks behind (mirrored: in front, facing it). */
    public void m_90575_(Level level, Entity entity, boolean detached, boolean mirror, float partialTick) {
        this.entity = entity;
        this.detached = detached;
        setRotation(entity.m_146908_(), entity.m_146909_());
        // Ignores partialTick, unlike the game, which interpolates from the previous tick's
        // position.
        position = new Vec3(entity.m_20185_(), entity.m_20186_() + entity.m_20192_(), entity.m_20189_());
        if (detached) {
            if (mirror) setRotation(yRot + 180.0F, -xRot);
            // Always backs off the full 4 blocks here; the game shortens this where blocks are in
            // the way.
            m_90568_(-4.0, 0.0, 0.0);
        }
    }

    /** Forge: the angles ViewportEvent.ComputeCameraAngles left. */
    public void setAnglesInternal(float yaw, float pitch) { setRotation(yaw, pitch); }

    private void setRotation(float yRot, float xRot) {
        this.xRot = xRot;
        this.yRot = yRot;
        rotation.rotationYXZ(-yRot * ((float) Math.PI / 180F), xRot * ((float) Math.PI / 180F), 0.0F);
        forwards.set(0, 0, 1).rotate(rotation);
        up.set(0, 1, 0).rotate(rotation);
        left.set(1, 0, 0).rotate(rotation);
    }

    /** move: along the camera's forwards, up and left axes (protected in the game; the mod's access transformer opens it). */
    public void m_90568_(double forward, double upward, double sideways) {
        position = position.m_82520_(forwards.x() * forward + up.x() * upward + left.x() * sideways,
                forwards.y() * forward + up.y() * upward + left.y() * sideways,
                forwards.z() * forward + up.z() * upward + left.z() * sideways);
    }

    /** getPosition / getXRot / getYRot / rotation / getEntity / isDetached */
    public Vec3 m_90583_() { return position; }
    public float m_90589_() { return xRot; }
    public float m_90590_() { return yRot; }
    public Quaternionf m_253121_() { return new Quaternionf(rotation); }
    public Entity m_90592_() { return entity; }
    public boolean m_90594_() { return detached; }
    public Vec3 getPosition() { return m_90583_(); }
    public float getXRot() { return xRot; }
    public float getYRot() { return yRot; }
}
