// Stand-in for Minecraft's ServerChunkCache (stubs/): a server level's chunk source.
package net.minecraft.server.level;

public class ServerChunkCache {
    /** chunkMap */
    public final ChunkMap f_8325_;

    public ServerChunkCache(ServerLevel level) { f_8325_ = new ChunkMap(level); }
}
