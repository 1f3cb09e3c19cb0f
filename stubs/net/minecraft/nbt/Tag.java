// Stand-in for Minecraft's Tag (stubs/): common interface of all NBT values, with a numeric type id and deep copy.
package net.minecraft.nbt;

public interface Tag {
    /** Type id: 1 byte, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound, 11 int[]. */
    int m_7060_();

    /** Deep copy (immutable values may return themselves). */
    Tag m_6426_();
}
