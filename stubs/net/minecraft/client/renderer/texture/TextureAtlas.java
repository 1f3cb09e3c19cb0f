// Stand-in for Minecraft's TextureAtlas (stubs/): sprites are laid out as looked up, 64 to a row
// of a 1x1 atlas; the same name gives the same sprite.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

import java.util.LinkedHashMap;
import java.util.Map;

public class TextureAtlas {
    /** LOCATION_BLOCKS / LOCATION_PARTICLES */
    public static final ResourceLocation f_118259_ = new ResourceLocation("minecraft", "textures/atlas/blocks.png");
    public static final ResourceLocation f_118260_ = new ResourceLocation("minecraft", "textures/atlas/particles.png");

    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new LinkedHashMap<>();

    /** getSprite */
    public TextureAtlasSprite m_118316_(ResourceLocation name) {
        // An unknown name gets a new cell here, where Minecraft returns its missing sprite.
        return sprites.computeIfAbsent(name, n -> {
            int i = sprites.size();
            float s = 1f / 64, u = (i % 64) * s, v = (i / 64) * s;
            return new TextureAtlasSprite(n, u, v, u + s, v + s);
        });
    }
}
