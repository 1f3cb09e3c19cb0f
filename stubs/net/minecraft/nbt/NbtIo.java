// Stand-in for Minecraft's NbtIo (stubs/): a compound written to and read from a gzipped file, in
// the game's binary NBT layout.
package net.minecraft.nbt;

import java.io.*;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class NbtIo {
    /** writeCompressed */
    public static void m_128944_(CompoundTag tag, File file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(new FileOutputStream(file)))) {
            out.writeByte(10);
            out.writeUTF("");
            write(tag, out);
        }
    }

    /** readCompressed */
    public static CompoundTag m_128937_(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(new FileInputStream(file)))) {
            // The root type byte and name are read and dropped, so any root is parsed as a
            // compound; the game throws an IOException when the root is not a compound.
            in.readByte();
            in.readUTF();
            return (CompoundTag) read(10, in);
        }
    }

    private static void write(Tag tag, DataOutput out) throws IOException {
        if (tag instanceof ByteTag t) out.writeByte(t.value);
        else if (tag instanceof IntTag t) out.writeInt(t.value);
        else if (tag instanceof LongTag t) out.writeLong(t.value);
        else if (tag instanceof FloatTag t) out.writeFloat(t.value);
        else if (tag instanceof DoubleTag t) out.writeDouble(t.value);
        else if (tag instanceof StringTag t) out.writeUTF(t.value);
        else if (tag instanceof IntArrayTag t) { out.writeInt(t.value.length); for (int v : t.value) out.writeInt(v); }
        else if (tag instanceof ListTag t) { out.writeByte(t.elementType()); out.writeInt(t.size()); for (Tag e : t) write(e, out); }
        else if (tag instanceof CompoundTag t) {
            for (String key : t.m_128431_()) {
                Tag e = t.m_128423_(key);
                out.writeByte(e.m_7060_());
                out.writeUTF(key);
                write(e, out);
            }
            out.writeByte(0);
        } else throw new IOException("Cannot write " + tag);
    }

    private static Tag read(int type, DataInput in) throws IOException {
        // Short, byte array and long array tags, which the game reads, fall to the IOException
        // here, and no nesting depth limit is kept.
        switch (type) {
            case 1: return new ByteTag(in.readByte());
            case 3: return new IntTag(in.readInt());
            case 4: return new LongTag(in.readLong());
            case 5: return new FloatTag(in.readFloat());
            case 6: return new DoubleTag(in.readDouble());
            case 8: return StringTag.m_129297_(in.readUTF());
            case 11: { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); return new IntArrayTag(a); }
            case 9: { ListTag list = new ListTag(); int t = in.readByte(), n = in.readInt(); for (int i = 0; i < n; i++) list.add(read(t, in)); return list; }
            case 10: {
                CompoundTag c = new CompoundTag();
                for (int t; (t = in.readByte()) != 0; ) { String key = in.readUTF(); c.m_128365_(key, read(t, in)); }
                return c;
            }
            default: throw new IOException("Unknown tag type " + type);
        }
    }

    /** write / read: an unnamed root compound on a data stream (as packets carry it). */
    /** write / read: an uncompressed compound on a stream (packets). */
    public static void m_128941_(CompoundTag tag, DataOutput out) throws IOException { out.writeByte(10); out.writeUTF(""); write(tag, out); }
    public static CompoundTag m_128928_(DataInput in) throws IOException { in.readByte(); in.readUTF(); return (CompoundTag) read(10, in); }
}
