// Stand-in for Minecraft's ModelBaker (stubs/): what bakes the models a model refers to.
package net.minecraft.client.resources.model;

/**
 * Empty here; Minecraft's can fetch and bake other models.
 */
public interface ModelBaker {}
