// Stand-in for Minecraft's Packet (stubs/): a message to clients. The one client shares this
// process and reads the server's state directly, so sent packets change nothing.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
