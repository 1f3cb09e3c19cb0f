// Stand-in for Minecraft's AbstractTexture (stubs/): a texture with a GL id; nothing is uploaded.
package net.minecraft.client.renderer.texture;

public class AbstractTexture {
    private final int id;

    public AbstractTexture(int id) { this.id = id; }

    /** getId */
    public int m_117963_() { return id; }
}
