// Stand-in for Minecraft's BakedQuad (stubs/): four packed vertices (x, y, z, colour, u, v, light,
// normal per vertex, as the game packs them) with a face and a sprite.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

/**
 * No tint index or shade flag, which Minecraft's BakedQuad has.
 */
public class BakedQuad {
    protected final int[] f_111294_;
    protected final Direction f_111297_;
    protected final TextureAtlasSprite f_111298_;

    public BakedQuad(int[] vertices, Direction direction, TextureAtlasSprite sprite) {
        this.f_111294_ = vertices; this.f_111297_ = direction; this.f_111298_ = sprite;
    }

    /** getVertices / getDirection / getSprite */
    public int[] m_111303_() { return f_111294_; }
    public Direction m_111306_() { return f_111297_; }
    public TextureAtlasSprite m_173410_() { return f_111298_; }
}
