// Stand-in for Minecraft's Packet (stubs/): a game packet; nothing is encoded here.
package net.minecraft.network.protocol;

public interface Packet<T> {}
