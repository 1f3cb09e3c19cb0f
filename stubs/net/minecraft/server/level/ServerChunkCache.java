// Stand-in for Minecraft's ServerChunkCache (stubs/): a server level's chunk source; it sends
// entity packets to the clients tracking them.
package net.minecraft.server.level;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ServerChunkCache {
    /** chunkMap */
    public final ChunkMap f_8325_;

    public ServerChunkCache(ServerLevel level) { f_8325_ = new ChunkMap(level); }

    /** broadcastAndSend: see Packet, nothing to deliver in this process. */
    public void m_8394_(Entity entity, Packet<?> packet) {}
}
