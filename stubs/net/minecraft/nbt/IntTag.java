// Stand-in for Minecraft's IntTag (stubs/): an immutable int NBT value (type id 3).
package net.minecraft.nbt;

public final class IntTag extends NumericTag {
    final int value;

    IntTag(int value) {
        this.value = value;
    }

    @Override
    Number number() {
        return value;
    }

    @Override
    public int m_7060_() {
        return 3;
    }

    @Override
    public String toString() {
        return value + "";
    }
}
