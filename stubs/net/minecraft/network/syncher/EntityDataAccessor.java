// Stand-in for Minecraft's EntityDataAccessor (stubs/): the id of one synced entity value.
package net.minecraft.network.syncher;

/**
 * Holds only the id; Minecraft's also holds the value's serializer.
 */
public record EntityDataAccessor<T>(int id) {}
