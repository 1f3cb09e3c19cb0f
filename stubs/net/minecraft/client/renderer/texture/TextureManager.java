// Stand-in for Minecraft's TextureManager (stubs/): textures registered by id.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> byId = new ConcurrentHashMap<>();

    /** register */
    public void m_118495_(ResourceLocation id, AbstractTexture texture) { byId.put(id, texture); }

    /** getTexture(id, default) */
    public AbstractTexture m_118506_(ResourceLocation id, AbstractTexture fallback) { return byId.getOrDefault(id, fallback); }
}
