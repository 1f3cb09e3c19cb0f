// Stand-in for Minecraft's ChunkPos (stubs/): a chunk's column coordinates.
package net.minecraft.world.level;

public class ChunkPos {
    /** x / z */
    public final int f_45578_;
    public final int f_45579_;

    public ChunkPos(int x, int z) { f_45578_ = x; f_45579_ = z; }

    @Override public boolean equals(Object o) { return o instanceof ChunkPos p && p.f_45578_ == f_45578_ && p.f_45579_ == f_45579_; }
    @Override public int hashCode() { return 31 * f_45578_ + f_45579_; }
}
