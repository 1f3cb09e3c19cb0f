// Stand-in for Minecraft's AbstractTexture (stubs/): a texture the texture manager holds, with its
// GL id (nothing is uploaded).
package net.minecraft.client.renderer.texture;

public class AbstractTexture {
    private final int id;

    /**
     * The id stays 0 here; Minecraft allocates a GL id on first getId.
     */
    protected AbstractTexture() { this(0); }

    public AbstractTexture(int id) { this.id = id; }

    /** getId */
    public int m_117963_() { return id; }
}
