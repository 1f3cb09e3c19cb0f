// Stand-in for Minecraft's SavedData (stubs/): level data written to a file when dirty.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

import java.io.File;
import java.io.IOException;

public abstract class SavedData {
    private boolean dirty;

    /** save */
    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** setDirty / isDirty */
    public void m_77762_() { dirty = true; }
    public boolean m_77764_() { return dirty; }

    /** save to file (as {"data": ...}) when dirty */
    public void m_77757_(File file) {
        if (!dirty) return;
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", m_7176_(new CompoundTag()));
        try {
            NbtIo.m_128944_(root, file);
        } catch (IOException e) {
            // Rethrows; Minecraft logs the failure instead.
            throw new java.io.UncheckedIOException(e);
        }
        dirty = false;
    }
}
