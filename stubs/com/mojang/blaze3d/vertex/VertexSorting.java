// Stand-in for Minecraft's VertexSorting (stubs/): the sort orders for translucent quads.
package com.mojang.blaze3d.vertex;

/**
 * No sort method here, unlike Minecraft's.
 */
public interface VertexSorting {
    /** DISTANCE_TO_ORIGIN */
    VertexSorting f_276450_ = new VertexSorting() {};
    /** ORTHOGRAPHIC_Z */
    VertexSorting f_276633_ = new VertexSorting() {};
}
