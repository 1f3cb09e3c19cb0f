// Stand-in for Minecraft's RenderTarget (stubs/): a framebuffer with its size; as in the game, a
// resize makes a GL framebuffer with a colour texture and, when asked, a depth texture (the host's
// GL context is real); binding binds it, clearing does nothing.
package com.mojang.blaze3d.pipeline;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

public abstract class RenderTarget {
    /** width, height, viewWidth, viewHeight, frameBufferId */
    public int f_83915_, f_83916_, f_83917_, f_83918_, f_83920_;
    public final boolean f_83919_;
    private final float[] clearColor = { 1, 1, 1, 0 };
    private int filterMode = 9728;
    private int colorTextureId, depthBufferId;

    public RenderTarget(boolean useDepth) { f_83919_ = useDepth; }

    /** resize: the buffers are made again at the new size. */
    public void m_83941_(int width, int height, boolean onOsx) {
        m_83930_();
        f_83915_ = f_83917_ = width;
        f_83916_ = f_83918_ = height;
        f_83920_ = GL30.glGenFramebuffers();
        colorTextureId = texture(width, height, GL11.GL_RGBA8, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, f_83920_);
        GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, colorTextureId, 0);
        if (f_83919_) {
            depthBufferId = texture(width, height, GL11.GL_DEPTH_COMPONENT, GL11.GL_DEPTH_COMPONENT, GL11.GL_FLOAT);
            GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL11.GL_TEXTURE_2D, depthBufferId, 0);
        }
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
    }

    private static int texture(int width, int height, int internalFormat, int format, int type) {
        int id = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, internalFormat, width, height, 0, format, type, (java.nio.ByteBuffer) null);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
        return id;
    }

    /** destroyBuffers */
    public void m_83930_() {
        if (depthBufferId > 0) GL11.glDeleteTextures(depthBufferId);
        if (colorTextureId > 0) GL11.glDeleteTextures(colorTextureId);
        if (f_83920_ > 0) GL30.glDeleteFramebuffers(f_83920_);
        depthBufferId = colorTextureId = f_83920_ = 0;
    }
    /** setClearColor */
    public void m_83931_(float r, float g, float b, float a) { clearColor[0] = r; clearColor[1] = g; clearColor[2] = b; clearColor[3] = a; }
    /** setFilterMode */
    public void m_83936_(int mode) { filterMode = mode; }
    public int filterMode() { return filterMode; }
    /** bindWrite / unbindWrite */
    public void m_83947_(boolean setViewport) { GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, f_83920_); }
    public void m_83970_() { GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0); }
    /** clear */
    public void m_83954_(boolean onOsx) {}
    /** getColorTextureId / getDepthTextureId */
    public int m_83975_() { return colorTextureId; }
    public int m_83980_() { return depthBufferId; }
}
