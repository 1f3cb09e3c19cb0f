/*
 * Blits the main render target's colour into a TextureTarget of the same size and returns
 * copyTarget.m_83975_(). The copy target is created lazily and recreated whenever the main
 * target's size changes. In cached mode, a second call with the same mc.m_261169_() value returns
 * the earlier copy without blitting again. cleanup releases the target.
 */
package com.core.dream_sakura.client.render;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;

import net.minecraft.client.Minecraft;

import org.lwjgl.opengl.GL30;

public class SceneCopyTarget {

    private static TextureTarget copyTarget;
    private static int lastW, lastH;
    /**
     * Long.MIN_VALUE means no cached copy. It is reset whenever the target is recreated or cleaned
     * up, so the next cached call always blits.
     */
    private static long cachedFrameTimeNs = Long.MIN_VALUE;

    public static int copyMainColor() {
        return copyMainColor(false);
    }

    public static int copyMainColorCached() {
        return copyMainColor(true);
    }

    private static int copyMainColor(boolean cacheFrame) {
        Minecraft mc = Minecraft.m_91087_();
        RenderTarget main = mc.m_91385_();
        int w = main.f_83915_;
        int h = main.f_83916_;

        // The old target is released before a new one of the new size replaces it, so the blit
        // below never mixes two sizes.
        if (copyTarget == null || w != lastW || h != lastH) {
            if (copyTarget != null) copyTarget.m_83930_();
            copyTarget = new TextureTarget(w, h, false, Minecraft.f_91002_);
            copyTarget.m_83931_(0, 0, 0, 0);
            copyTarget.m_83936_(9729);
            lastW = w;
            lastH = h;
            cachedFrameTimeNs = Long.MIN_VALUE;
        }

        long frameTimeNs = mc.m_261169_();
        // In cached mode, reuse the copy already made during the same frame
        // instead of blitting the framebuffer again.
        if (cacheFrame && cachedFrameTimeNs == frameTimeNs) {
            // The earlier copy is returned only in cached mode; an uncached call blits on every
            // call.
            return copyTarget.m_83975_();
        }

        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.f_83920_);
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, copyTarget.f_83920_);
        // Source and destination rectangles are both w by h, so no scaling happens.
        GL30.glBlitFramebuffer(0, 0, w, h, 0, 0, w, h,
                GL30.GL_COLOR_BUFFER_BIT, GL30.GL_NEAREST);
        // GL_FRAMEBUFFER binds the main target for both reading and drawing, so later drawing goes
        // back to the main target.
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, main.f_83920_);

        if (cacheFrame) {
            // Only cached calls record the frame time. Uncached calls refresh the copy but leave
            // the marker as it was.
            cachedFrameTimeNs = frameTimeNs;
        }
        return copyTarget.m_83975_();
    }

    public static void cleanup() {
        if (copyTarget != null) {
            copyTarget.m_83930_();
            copyTarget = null;
        }
        cachedFrameTimeNs = Long.MIN_VALUE;
    }
}
