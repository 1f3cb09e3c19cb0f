// Stand-in for Minecraft's Packet (stubs/): a game packet. The one client shares this process and
// reads the server's state directly, so nothing is encoded and sent packets change nothing.
package net.minecraft.network.protocol;

public interface Packet<T> {}
