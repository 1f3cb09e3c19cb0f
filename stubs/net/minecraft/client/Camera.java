// Stand-in for Minecraft's Camera (stubs/): at the camera entity's eyes, looking along its angles.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class Camera {
    /** getPosition */
    public Vec3 m_90583_() {
        Entity e = Minecraft.m_91087_().m_91288_();
        return e == null ? new Vec3(0, 0, 0) : new Vec3(e.m_20185_(), e.m_20188_(), e.m_20189_());
    }

    /** rotation */
    public Quaternionf m_253121_() {
        Entity e = Minecraft.m_91087_().m_91288_();
        return e == null ? new Quaternionf() : new Quaternionf().rotationYXZ((float) Math.toRadians(-e.m_146908_() + 180f), (float) Math.toRadians(-e.m_146909_()), 0f);
    }
}
