// Stand-in for Minecraft's TextureSheetParticle (stubs/): a quad particle with a sprite.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class TextureSheetParticle extends SingleQuadParticle {
    /** sprite */
    protected TextureAtlasSprite f_108321_;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    /** pickSprite */
    public void m_108335_(SpriteSet sprites) { this.f_108321_ = sprites.m_213979_(this.f_107223_); }

    /**
     * Returns the sprite pickSprite last chose; Minecraft's class has no such public getter.
     */
    public TextureAtlasSprite sprite() { return f_108321_; }
}
