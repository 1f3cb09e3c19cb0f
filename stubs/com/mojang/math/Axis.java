// Stand-in for Minecraft's Axis (stubs/): rotation axis that builds JOML quaternions for angles about it.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    /** XP: +X axis */
    Axis f_252529_ = a -> new Quaternionf().rotationX(a);
    /** YP: +Y axis */
    Axis f_252436_ = a -> new Quaternionf().rotationY(a);
    /** ZP: +Z axis */
    Axis f_252403_ = a -> new Quaternionf().rotationZ(a);
    /** ZN: -Z axis */
    Axis f_252393_ = a -> new Quaternionf().rotationZ(-a);
    /** Mojang-named XP, used as such by the mod; same object as f_252529_. */
    Axis XP = f_252529_;
    /** Mojang-named ZP, used as such by the mod; same object as f_252403_. */
    Axis ZP = f_252403_;

    /** rotation(radians): quaternion rotating by the angle about this axis (right-handed). */
    Quaternionf m_252961_(float radians);

    /** Mojang-named rotation(radians), called as such by the mod; same as m_252961_. */
    default Quaternionf rotation(float radians) { return m_252961_(radians); }

    /** rotationDegrees(degrees) */
    default Quaternionf m_252977_(float degrees) { return m_252961_(degrees * ((float) Math.PI / 180F)); }
}
