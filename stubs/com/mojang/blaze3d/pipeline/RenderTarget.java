// Stand-in for Minecraft's RenderTarget (stubs/): a framebuffer's size and ids; no GL object is
// made (ids stay 0, the default framebuffer), clearing and binding do nothing.
package com.mojang.blaze3d.pipeline;

public abstract class RenderTarget {
    /** width, height, viewWidth, viewHeight, frameBufferId */
    public int f_83915_, f_83916_, f_83917_, f_83918_, f_83920_;
    public final boolean f_83919_;
    private final float[] clearColor = { 1, 1, 1, 0 };
    private int filterMode = 9728;

    public RenderTarget(boolean useDepth) { f_83919_ = useDepth; }

    /** resize */
    public void m_83941_(int width, int height, boolean onOsx) { f_83915_ = f_83917_ = width; f_83916_ = f_83918_ = height; }
    /** destroyBuffers */
    public void m_83930_() {}
    /** setClearColor */
    public void m_83931_(float r, float g, float b, float a) { clearColor[0] = r; clearColor[1] = g; clearColor[2] = b; clearColor[3] = a; }
    /** setFilterMode */
    public void m_83936_(int mode) { filterMode = mode; }
    public int filterMode() { return filterMode; }
    /** bindWrite */
    public void m_83947_(boolean setViewport) {}
    /** unbindWrite */
    public void m_83970_() {}
    /** clear */
    public void m_83954_(boolean onOsx) {}
    /** getColorTextureId */
    public int m_83975_() { return 0; }
    /** getDepthTextureId */
    public int m_83980_() { return 0; }
}
