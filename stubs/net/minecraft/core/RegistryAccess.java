// Stand-in for Minecraft's RegistryAccess (stubs/): the set of registries a recipe may read while
// assembling; nothing here reads it yet.
package net.minecraft.core;

public interface RegistryAccess {}
