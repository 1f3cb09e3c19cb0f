// Stand-in for Minecraft's ListTag (stubs/): an NBT list (type id 9) whose elements all share one type id.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private int type; // element type id, 0 while empty

    public ListTag() {
    }

    /** Element type id (0 for an empty list). */
    int elementType() {
        return type;
    }

    private void check(Tag tag, boolean replacing) {
        if (tag == null) throw new NullPointerException("Null tag in list");
        // The clause letting a sole element be replaced by a tag of another type has no
        // counterpart in the game's ListTag, whose set throws on any type mismatch once the list
        // is typed.
        if (type != 0 && tag.m_7060_() != type && !(replacing && list.size() == 1))
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + type);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public Tag set(int index, Tag tag) {
        Tag old = list.get(index);
        check(tag, true);
        list.set(index, tag);
        type = tag.m_7060_();
        return old;
    }

    @Override
    public void add(int index, Tag tag) {
        check(tag, false);
        list.add(index, tag);
        type = tag.m_7060_();
    }

    @Override
    public Tag remove(int index) {
        Tag old = list.remove(index);
        if (list.isEmpty()) type = 0;
        return old;
    }

    /** getString: the string at index, "" when out of range; a non-string element gives its SNBT text. */
    public String m_128778_(int index) {
        if (index < 0 || index >= list.size()) return "";
        Tag tag = list.get(index);
        return tag instanceof StringTag s ? s.value : tag.toString();
    }

    @Override
    public int m_7060_() {
        return 9;
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag tag : list) copy.list.add(tag.m_6426_());
        copy.type = type;
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof ListTag l && list.equals(l.list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) b.append(i > 0 ? "," : "").append(list.get(i));
        return b.append(']').toString();
    }
}
