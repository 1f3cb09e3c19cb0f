// Stand-in for Minecraft's DoubleTag (stubs/): an immutable double NBT value (type id 6).
package net.minecraft.nbt;

public final class DoubleTag extends NumericTag {
    final double value;

    DoubleTag(double value) {
        this.value = value;
    }

    @Override
    Number number() {
        return value;
    }

    @Override
    public int m_7060_() {
        return 6;
    }

    @Override
    public String toString() {
        return value + "d";
    }
}
