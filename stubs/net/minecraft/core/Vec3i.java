// Stand-in for Minecraft's Vec3i (stubs/): immutable integer 3-vector.
package net.minecraft.core;

public class Vec3i {
    private final int x, y, z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getX() */
    public int m_123341_() { return x; }
    /** getY() */
    public int m_123342_() { return y; }
    /** getZ() */
    public int m_123343_() { return z; }

    /** Mojang-named getX(), called as such by the mod. */
    public int getX() { return x; }
    /** Mojang-named getY(), called as such by the mod. */
    public int getY() { return y; }
    /** Mojang-named getZ(), called as such by the mod. */
    public int getZ() { return z; }

    /** distSqr(Vec3i): squared distance between the two integer points. */
    public double m_123331_(Vec3i o) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Vec3i v && v.x == x && v.y == y && v.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
