// Stand-in for Minecraft's FriendlyByteBuf (stubs/): a netty buffer with the game's encodings
// (VarInt, UTF-8 strings, ids, enums) used by the packets.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import net.minecraft.resources.ResourceLocation;

import java.nio.charset.StandardCharsets;

/**
 * Wraps a ByteBuf instead of extending it as the game's class does, so only the methods written
 * here are available.
 */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public FriendlyByteBuf writeInt(int v) { source.writeInt(v); return this; }
    public int readInt() { return source.readInt(); }
    public FriendlyByteBuf writeFloat(float v) { source.writeFloat(v); return this; }
    public float readFloat() { return source.readFloat(); }
    public FriendlyByteBuf writeDouble(double v) { source.writeDouble(v); return this; }
    public double readDouble() { return source.readDouble(); }
    public FriendlyByteBuf writeBoolean(boolean v) { source.writeBoolean(v); return this; }
    public boolean readBoolean() { return source.readBoolean(); }
    public FriendlyByteBuf writeLong(long v) { source.writeLong(v); return this; }
    public long readLong() { return source.readLong(); }
    public int readableBytes() { return source.readableBytes(); }

    /** writeVarInt */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    /** readVarInt */
    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    /** writeUtf */
    public FriendlyByteBuf m_130070_(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > 32767 * 3) throw new IllegalArgumentException("String too big (was " + bytes.length + " bytes encoded)");
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    /** readUtf */
    public String m_130277_() {
        int len = m_130242_();
        // Only checks the length against the bytes still readable; the game also rejects strings
        // longer than 32767 characters.
        if (len < 0 || len > source.readableBytes()) throw new IllegalStateException("Bad string length " + len);
        byte[] bytes = new byte[len];
        source.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** writeResourceLocation / readResourceLocation */
    public FriendlyByteBuf m_130085_(ResourceLocation id) { return m_130070_(id.toString()); }
    public ResourceLocation m_130281_() { return new ResourceLocation(m_130277_()); }

    /** writeEnum / readEnum */
    public FriendlyByteBuf m_130068_(Enum<?> value) { return m_130130_(value.ordinal()); }
    public <T extends Enum<T>> T m_130066_(Class<T> type) { return type.getEnumConstants()[m_130242_()]; }

    /** writeUUID / readUUID */
    public FriendlyByteBuf m_130077_(java.util.UUID id) { writeLong(id.getMostSignificantBits()); return writeLong(id.getLeastSignificantBits()); }
    public java.util.UUID m_130259_() { return new java.util.UUID(readLong(), readLong()); }

    /** writeNbt / readNbt */
    public FriendlyByteBuf m_130079_(net.minecraft.nbt.CompoundTag tag) {
        try { net.minecraft.nbt.NbtIo.m_128941_(tag, new io.netty.buffer.ByteBufOutputStream(source)); } catch (java.io.IOException e) { throw new java.io.UncheckedIOException(e); }
        return this;
    }
    public net.minecraft.nbt.CompoundTag m_130260_() {
        try { return net.minecraft.nbt.NbtIo.m_128928_(new io.netty.buffer.ByteBufInputStream(source)); } catch (java.io.IOException e) { throw new java.io.UncheckedIOException(e); }
    }

    /** writeItem / readItem: the stack as its saved compound. */
    public FriendlyByteBuf m_130055_(net.minecraft.world.item.ItemStack stack) { return m_130079_(stack.m_41739_(new net.minecraft.nbt.CompoundTag())); }
    public net.minecraft.world.item.ItemStack m_130267_() { return net.minecraft.world.item.ItemStack.m_41712_(m_130260_()); }

    /** writeBlockPos / readBlockPos */
    public FriendlyByteBuf m_130064_(net.minecraft.core.BlockPos pos) { writeInt(pos.m_123341_()); writeInt(pos.m_123342_()); return writeInt(pos.m_123343_()); }
    public net.minecraft.core.BlockPos m_130135_() { return new net.minecraft.core.BlockPos(readInt(), readInt(), readInt()); }
}
