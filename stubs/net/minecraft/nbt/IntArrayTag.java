// Stand-in for Minecraft's IntArrayTag (stubs/): an int[] NBT value (type id 11), e.g. a UUID as 4 ints.
package net.minecraft.nbt;

import java.util.Arrays;

/**
 * Offers no list operations, unlike the game's IntArrayTag, which is an editable list of IntTag
 * elements.
 */
public final class IntArrayTag implements Tag {
    final int[] value;

    IntArrayTag(int[] value) {
        this.value = value;
    }

    @Override
    public int m_7060_() {
        return 11;
    }

    @Override
    public Tag m_6426_() {
        return new IntArrayTag(value.clone());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntArrayTag t && Arrays.equals(value, t.value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[I;");
        for (int i = 0; i < value.length; i++) b.append(i > 0 ? "," : "").append(value[i]);
        return b.append(']').toString();
    }
}
