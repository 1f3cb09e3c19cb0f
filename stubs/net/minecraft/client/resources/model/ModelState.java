// Stand-in for Minecraft's ModelState (stubs/): the rotation a model is baked with (none here).
package net.minecraft.client.resources.model;

public interface ModelState {}
