// Stand-in for Minecraft's SpriteSet (stubs/): the sprites a particle description lists.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

public interface SpriteSet {
    /** get(RandomSource) */
    TextureAtlasSprite m_213979_(RandomSource random);
}
