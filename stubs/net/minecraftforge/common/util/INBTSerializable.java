// Stand-in for Forge's INBTSerializable (stubs/): something saved to and read back from a tag.
package net.minecraftforge.common.util;

public interface INBTSerializable<T extends net.minecraft.nbt.Tag> {
    T serializeNBT();
    void deserializeNBT(T nbt);
}
