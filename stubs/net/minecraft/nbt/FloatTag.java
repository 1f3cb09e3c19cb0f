// Stand-in for Minecraft's FloatTag (stubs/): an immutable float NBT value (type id 5).
package net.minecraft.nbt;

public final class FloatTag extends NumericTag {
    final float value;

    FloatTag(float value) {
        this.value = value;
    }

    @Override
    Number number() {
        return value;
    }

    @Override
    public int m_7060_() {
        return 5;
    }

    @Override
    public String toString() {
        return value + "f";
    }
}
