// Stand-in for Minecraft's LongTag (stubs/): an immutable long NBT value (type id 4).
package net.minecraft.nbt;

public final class LongTag extends NumericTag {
    final long value;

    LongTag(long value) {
        this.value = value;
    }

    @Override
    Number number() {
        return value;
    }

    @Override
    public int m_7060_() {
        return 4;
    }

    @Override
    public String toString() {
        return value + "L";
    }
}
