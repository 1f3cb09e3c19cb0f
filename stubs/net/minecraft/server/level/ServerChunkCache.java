// Stand-in for Minecraft's ServerChunkCache (stubs/): sends entity packets to the clients tracking them.
package net.minecraft.server.level;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ServerChunkCache {
    /** broadcastAndSend: see Packet, nothing to deliver in this process. */
    public void m_8394_(Entity entity, Packet<?> packet) {}
}
