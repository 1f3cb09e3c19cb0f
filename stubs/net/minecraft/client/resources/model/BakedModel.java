// Stand-in for Minecraft's BakedModel (stubs/): an item's model; nothing is baked.
package net.minecraft.client.resources.model;

public interface BakedModel {
    /** isCustomRenderer */
    default boolean m_7521_() { return false; }
}
