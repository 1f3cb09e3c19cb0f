// Stand-in for Minecraft's TextureManager (stubs/): textures by location, registered or made on
// first use; nothing is uploaded.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new ConcurrentHashMap<>();

    /** getTexture */
    public AbstractTexture m_118506_(ResourceLocation location) { return textures.computeIfAbsent(location, l -> new AbstractTexture(textures.size() + 1)); }

    /** register */
    public void m_118495_(ResourceLocation id, AbstractTexture texture) { textures.put(id, texture); }

    /** Registered textures, for tests. */
    public boolean has(ResourceLocation id) { return textures.containsKey(id); }
}
