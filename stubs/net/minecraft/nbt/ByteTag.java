// Stand-in for Minecraft's ByteTag (stubs/): an immutable byte NBT value (type id 1).
package net.minecraft.nbt;

public final class ByteTag extends NumericTag {
    final byte value;

    ByteTag(byte value) {
        this.value = value;
    }

    @Override
    Number number() {
        return value;
    }

    @Override
    public int m_7060_() {
        return 1;
    }

    @Override
    public String toString() {
        return value + "b";
    }
}
