// Stand-in for Minecraft's Direction (stubs/): the six block faces with their axis and unit normal.
package net.minecraft.core;

public enum Direction {
    DOWN(Axis.Y, 0, -1, 0), UP(Axis.Y, 0, 1, 0), NORTH(Axis.Z, 0, 0, -1),
    SOUTH(Axis.Z, 0, 0, 1), WEST(Axis.X, -1, 0, 0), EAST(Axis.X, 1, 0, 0);

    private final Axis axis;
    private final Vec3i normal;

    Direction(Axis axis, int x, int y, int z) {
        this.axis = axis;
        this.normal = new Vec3i(x, y, z);
    }

    /** getAxis() */
    public Axis m_122434_() { return axis; }

    /** getNormal(): unit vector pointing out of this face. */
    public Vec3i m_122436_() { return normal; }

    public enum Axis { X, Y, Z }
}
