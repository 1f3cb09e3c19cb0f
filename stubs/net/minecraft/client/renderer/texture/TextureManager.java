// Stand-in for Minecraft's TextureManager (stubs/): textures registered by id.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> byId = new ConcurrentHashMap<>();

    /** register */
    public void m_118495_(ResourceLocation id, AbstractTexture texture) { byId.put(id, texture); }

    /** Registered textures, for tests. */
    public boolean has(ResourceLocation id) { return byId.containsKey(id); }
}
