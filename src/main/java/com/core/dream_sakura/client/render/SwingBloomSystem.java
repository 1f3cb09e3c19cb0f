/*
 * Collects glow geometry into off-screen targets during a begin/end session and, on resolve, blurs
 * it and adds it onto the main render target. Each distinct bloom configuration gets its own
 * Group, which holds a pooled glow target and a snapshot of the settings. The setters change the
 * live configuration and, while a session is open, switch drawing to the matching group, creating
 * one if none matches. resolve runs each group through an occlusion-aware composite, a separable
 * ping-pong blur between two shared targets, an optional sharp body draw and an additive halo
 * blit, then resets the session and rewinds the pool. The expected order is begin, drawing (with
 * seedWorldDepth where occlusion is wanted), end, then resolve; resolve ends a still-open session
 * itself.
 */
package com.core.dream_sakura.client.render;

import com.core.dream_sakura.client.render.shader.DreamSakuraShaders;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

@OnlyIn(Dist.CLIENT)
public final class SwingBloomSystem {
    /**
     * Divisor applied to the main target size for blurA and blurB. At 1 a 1920x1080 main target
     * gives 1920x1080 blur targets, so the texel size setBlur takes from the main target lines up
     * with them.
     */
    private static final int DOWNSCALE = 1;
    /**
     * Each pass is one horizontal and one vertical blur draw, so the default of 2 gives four blur
     * draws per group.
     */
    private static final int DEFAULT_PASSES = 2;
    private static final float DEFAULT_INTENSITY = 1.0F;
    private static final int DEFAULT_BLUR_TYPE = 1;
    private static final float DEFAULT_THRESHOLD = 0.2F;
    private static final float DEFAULT_REACH = 1.0F;
    /**
     * Sent to the composite shader as the occlusionBias uniform, alongside the glow depth and the
     * copied scene depth textures.
     */
    private static final float DEFAULT_OCCLUSION_BIAS = 0.0001F;

    /**
     * One group per distinct configuration used in the session, in creation order; resolve draws
     * them in that order and then clears the list.
     */
    private static final List<Group> worldGroups = new ArrayList<>();
    private static final TargetPool worldPool = new TargetPool();

    /**
     * Live configuration edited by the setters. It is the lookup key in findGroup and the template
     * copied into each new group, and end and releaseWorld reset it to defaults.
     */
    private static final Cfg current = new Cfg();

    /**
     * Shared ping-pong blur targets without depth, reused by every group; blurA receives the
     * composite and holds the blurred result at the end of each pass.
     */
    private static TextureTarget blurA;
    private static TextureTarget blurB;
    /**
     * Depth copy of the main target, so the composite can sample scene depth while it later draws
     * into main with depth test and writes on, without reading and writing the same depth
     * attachment.
     */
    private static TextureTarget depthCopy;
    /**
     * Sizes last used to build the blur and depth targets, compared against the main size on each
     * call to detect a resize.
     */
    private static int lastBlurWidth = -1;
    private static int lastBlurHeight = -1;
    private static int lastDepthWidth = -1;
    private static int lastDepthHeight = -1;

    /**
     * True between begin and end; the setters rebind groups only while it is set.
     */
    private static boolean worldOpen;
    /**
     * Group whose glow target was last bound for drawing; null outside a session.
     */
    private static Group worldBound;

    private SwingBloomSystem() {}

    /**
     * Blur targets are sized before any group exists. The forced bind makes drawing that follows
     * land in the glow target even when the matching group already exists from an earlier begin.
     */
    public static void begin() {
        ensureBlurTargets();
        worldOpen = true;
        bindWorldGroup(true);
    }

    /**
     * Every group bound during the session gets hasContent set. The config returns to defaults so
     * settings never carry into the next begin. The main target is rebound even if no session was
     * open.
     */
    public static void end() {
        if (worldOpen) {
            worldOpen = false;
            for (Group group : worldGroups) group.hasContent = true;
            worldBound = null;
            current.loadDefaults();
        }
        Minecraft.m_91087_().m_91385_().m_83947_(true);
    }

    /**
     * An open session is closed first so its groups are marked. Afterwards releaseWorld drops the
     * groups and rewinds the pool so the same glow targets are handed out next session, and main
     * is left bound.
     */
    public static void resolve() {
        if (worldOpen) end();

        RenderTarget main = Minecraft.m_91087_().m_91385_();
        resolveWorldNow(main);

        releaseWorld();
        main.m_83947_(true);
    }

    /**
     * True while a session is open or groups are still waiting for resolve.
     */
    public static boolean isActive() {
        return worldOpen || !worldGroups.isEmpty();
    }

    /**
     * Because of Float.compare, setting the same value again (1.0 over 1.0) does nothing. A new
     * value mid-session moves drawing to the group keyed by the new settings, creating one if
     * needed.
     */
    public static void setIntensity(float intensity) {
        if (Float.compare(current.intensity, intensity) != 0) {
            current.intensity = intensity;
            onCfgChanged();
        }
    }

    public static void setBodyMode(BodyRenderMode mode) {
        // Null is ignored and leaves the mode unchanged.
        if (mode == null) return;
        if (current.bodyMode != mode) {
            current.bodyMode = mode;
            onCfgChanged();
        }
    }

    /**
     * One strength is set for both axes; it scales the per-texel blur step in setBlur. A change is
     * detected if either axis differs.
     */
    public static void setBlurDir(float strength) {
        if (Float.compare(current.blurDirX, strength) != 0
                || Float.compare(current.blurDirY, strength) != 0) {
            current.blurDirX = strength;
            current.blurDirY = strength;
            onCfgChanged();
        }
    }

    /** Copies the main target's depth into the bound glow target once, so glow is occluded by the scene. */
    public static void seedWorldDepth() {
        // Does nothing outside a session.
        if (!worldOpen || worldBound == null) return;
        // Depth is copied only once per group; later calls just rebind the glow target without
        // overwriting its depth.
        if (worldBound.depthSeeded) {
            worldBound.glow.m_83947_(true);
            return;
        }
        RenderTarget main = Minecraft.m_91087_().m_91385_();
        RenderTarget glow = worldBound.glow;
        // Scissor is turned off in both GL and RenderSystem's cache because the scissor test also
        // clips glBlitFramebuffer.
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
        RenderSystem.disableScissor();
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.f_83920_);
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, glow.f_83920_);
        // Depth blits must use GL_NEAREST. The glow target is acquired at the main size, so the
        // two rectangles normally match.
        GL30.glBlitFramebuffer(0, 0, main.f_83915_, main.f_83916_,
                0, 0, glow.f_83915_, glow.f_83916_,
                GL11.GL_DEPTH_BUFFER_BIT, GL11.GL_NEAREST);
        worldBound.depthSeeded = true;
        // The blit left the read and draw framebuffers set directly, so the glow target is rebound
        // for the drawing that follows.
        glow.m_83947_(true);
    }

    private static void onCfgChanged() {
        if (worldOpen) bindWorldGroup(false);
    }

    /**
     * A new group takes the next pooled target at the main size (at least 1x1) and is cleared. The
     * bind happens only when forced, when the group is new or when it differs from the bound
     * group, so setter calls that land on the same group skip it.
     */
    private static void bindWorldGroup(boolean force) {
        Group group = findGroup(worldGroups, current);
        boolean created = false;
        if (group == null) {
            RenderTarget main = Minecraft.m_91087_().m_91385_();
            group = new Group(worldPool.acquire(Math.max(1, main.f_83915_), Math.max(1, main.f_83916_)));
            group.cfg.copyFrom(current);
            worldGroups.add(group);
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
            RenderSystem.disableScissor();
            // Clearing with scissor off wipes the whole reused target, colour and depth, so
            // leftovers from a previous session do not bloom.
            group.glow.m_83954_(Minecraft.f_91002_);
            created = true;
        }
        if (force || created || group != worldBound) {
            group.glow.m_83947_(true);
        }
        worldBound = group;
    }

    private static Group findGroup(List<Group> groups, Cfg key) {
        // Linear search on exact field equality. For example, switching intensity to 0.5 and back
        // to 1.0 finds the 1.0 group created earlier rather than adding a third.
        for (Group group : groups) if (group.cfg.sameAs(key)) return group;
        return null;
    }

    private static void resolveWorldNow(RenderTarget main) {
        boolean any = false;
        for (Group group : worldGroups) if (group.hasContent) { any = true; break; }
        // With no marked group nothing is drawn and the list is only emptied.
        if (!any) {
            worldGroups.clear();
            return;
        }

        // Flush pending buffered geometry before switching targets.
        Minecraft.m_91087_().m_91269_().m_110104_().m_109911_();

        var blur = DreamSakuraShaders.bloomBlurShader;
        var composite = DreamSakuraShaders.bloomCompositeShader;
        // If either bloom shader is not loaded, the collected glow is discarded rather than drawn.
        if (blur == null || composite == null) {
            worldGroups.clear();
            return;
        }

        // Aligning before and after means both raw GL and RenderSystem start the passes from known
        // values and are left in known values afterwards.
        forceAlignGlState();
        ensureBlurTargets();
        // Scene depth is captured once and shared by all groups.
        int sceneDepthTexture = captureDepth(main);
        GL11.glDisable(GL11.GL_CULL_FACE);
        RenderSystem.disableCull();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

        // Groups are drawn in creation order, each adding its own halo onto main with its own
        // settings.
        for (Group group : worldGroups) {
            if (!group.hasContent) continue;
            runBloom(group.glow, group.cfg, main, sceneDepthTexture, blur, composite);
        }
        forceAlignGlState();
        worldGroups.clear();
    }

    /**
     * Renders one group. It composites the glow into blurA using the glow depth and the scene
     * depth, blurs blurA for cfg.passes rounds, optionally draws the sharp body onto main, then
     * adds the blurred halo to main. Each GL state change is paired with its RenderSystem call so
     * the cached state matches.
     */
    private static void runBloom(RenderTarget glow, Cfg cfg, RenderTarget main, int sceneDepthTexture,
                                 ShaderInstance blur,
                                 ShaderInstance composite) {
        int glowColor = glow.m_83975_();
        int glowDepth = glow.m_83980_();

        // With depth test and writes, blending and scissor off, the composite replaces blurA's
        // pixels outright.
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        RenderSystem.disableDepthTest();
        GL11.glDepthMask(false);
        RenderSystem.depthMask(false);
        GL11.glDisable(GL11.GL_BLEND);
        RenderSystem.disableBlend();
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
        RenderSystem.disableScissor();

        // blurA is cleared first since it still holds the previous group's blur.
        blurA.m_83954_(Minecraft.f_91002_);
        blurA.m_83947_(true);
        RenderSystem.setShader(() -> composite);
        RenderSystem.setShaderTexture(0, glowColor);
        RenderSystem.setShaderTexture(1, glowDepth);
        RenderSystem.setShaderTexture(2, sceneDepthTexture);
        setUniform(composite, "occlusionBias", cfg.occlusionBias);
        setUniform(composite, "srcTexel", 1.0F / glow.f_83915_, 1.0F / glow.f_83916_);
        // srcTexel is one glow pixel in UV units, for example 1/1920 by 1/1080 for a 1920x1080
        // target.
        setUniform(composite, "downscale", 1.0F);
        drawQuad();

        // Separable blur: horizontal into blurB, then vertical back into blurA.
        float blurWidth = blurA.f_83915_;
        float blurHeight = blurA.f_83916_;
        // Each round ends with the result back in blurA, which the final blit reads; 2 passes run
        // horizontal, vertical, horizontal, vertical.
        for (int i = 0; i < cfg.passes; i++) {
            setBlur(blur, 1.0F / blurWidth, 0.0F, cfg);
            blitShader(blurB, blurA.m_83975_(), blur);

            setBlur(blur, 0.0F, 1.0F / blurHeight, cfg);
            blitShader(blurA, blurB.m_83975_(), blur);
        }

        main.m_83947_(true);
        // Alpha writes are masked off from here so neither the body nor the halo changes the main
        // target's alpha.
        GL11.glColorMask(true, true, true, false);
        // Only COMPOSITE and ADDITIVE redraw the sharp glow on main, depth-tested against main's
        // depth and writing into it; DIRECT and NONE go straight to the halo.
        if (cfg.bodyMode == BodyRenderMode.COMPOSITE || cfg.bodyMode == BodyRenderMode.ADDITIVE) {
            GL11.glEnable(GL11.GL_DEPTH_TEST);
            RenderSystem.enableDepthTest();
            GL11.glDepthFunc(GL11.GL_LEQUAL);
            RenderSystem.depthFunc(GL11.GL_LEQUAL);
            GL11.glDepthMask(true);
            RenderSystem.depthMask(true);
            GL11.glEnable(GL11.GL_BLEND);
            RenderSystem.enableBlend();
            // ADDITIVE adds colour. COMPOSITE blends the composite output as premultiplied alpha,
            // covering what is behind it by its alpha.
            if (cfg.bodyMode == BodyRenderMode.ADDITIVE) {
                GL14.glBlendFuncSeparate(
                        GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ONE);
                RenderSystem.blendFuncSeparate(
                        GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE,
                        GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE);
            } else {
                GL14.glBlendFuncSeparate(
                        GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA,
                        GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);
                RenderSystem.blendFuncSeparate(
                        GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                        GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
            }
            RenderSystem.setShader(() -> composite);
            RenderSystem.setShaderTexture(0, glowColor);
            RenderSystem.setShaderTexture(1, glowDepth);
            RenderSystem.setShaderTexture(2, sceneDepthTexture);
            setUniform(composite, "occlusionBias", cfg.occlusionBias);
            setUniform(composite, "srcTexel", 1.0F / glow.f_83915_, 1.0F / glow.f_83916_);
            setUniform(composite, "downscale", 1.0F);
            drawQuad();
        }

        // The halo is added with ONE, ONE and no depth test, so it spreads over geometry in front
        // of it.
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        RenderSystem.disableDepthTest();
        GL11.glDepthMask(false);
        RenderSystem.depthMask(false);
        GL11.glEnable(GL11.GL_BLEND);
        RenderSystem.enableBlend();
        GL14.glBlendFuncSeparate(
                GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ONE);
        RenderSystem.blendFuncSeparate(
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE,
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE);
        blitCopy(blurA.m_83975_(), blur);
        GL11.glColorMask(true, true, true, true);
    }

    /**
     * blurDir is one blur-target texel along the chosen axis, scaled by the configured strength;
     * with the default 2.25 on a 1920-wide target the horizontal step is 2.25/1920, about 0.00117.
     * Intensity is scaled by 1.1, so the default 1.0 is sent as 1.1. texelSize comes from the main
     * target, which matches blurA while DOWNSCALE is 1.
     */
    private static void setBlur(ShaderInstance shader,
                               float dx, float dy, Cfg cfg) {
        RenderTarget main = Minecraft.m_91087_().m_91385_();
        setUniform(shader, "blurDir", dx * cfg.blurDirX, dy * cfg.blurDirY);
        setUniform(shader, "intensity", cfg.intensity * 1.1F);
        setUniform(shader, "useType", cfg.blurType);
        setUniform(shader, "time", DreamSakuraShaders.getHaloTime() * 32.0F);
        setUniform(shader, "texelSize", 1.0F / main.f_83915_, 1.0F / main.f_83916_);
        setUniform(shader, "threshold", cfg.threshold);
        setUniform(shader, "reach", cfg.reach);
        // params is a four-float uniform, set directly because setUniform has no four-value
        // overload; it is skipped if the shader lacks it.
        var uniform = shader.m_173356_("params");
        if (uniform != null) uniform.m_5805_(cfg.params[0], cfg.params[1], cfg.params[2], cfg.params[3]);
    }

    /**
     * Uniforms must already be set by setBlur; this only binds the destination, the shader and the
     * source texture on unit 0, then draws.
     */
    private static void blitShader(RenderTarget target, int texture,
                                   ShaderInstance shader) {
        target.m_83947_(true);
        RenderSystem.setShader(() -> shader);
        RenderSystem.setShaderTexture(0, texture);
        drawQuad();
    }

    /** Draws the texture through the blur shader with blurring disabled (useType -1). */
    private static void blitCopy(int texture, ShaderInstance blur) {
        RenderTarget main = Minecraft.m_91087_().m_91385_();
        setUniform(blur, "blurDir", 0.0F, 0.0F);
        setUniform(blur, "intensity", 1.0F);
        setUniform(blur, "useType", -1);
        setUniform(blur, "time", DreamSakuraShaders.getHaloTime() * 32.0F);
        setUniform(blur, "texelSize", 1.0F / main.f_83915_, 1.0F / main.f_83916_);
        // threshold, reach and params are not set here, so they keep whatever the last setBlur
        // wrote.
        RenderSystem.setShader(() -> blur);
        RenderSystem.setShaderTexture(0, texture);
        drawQuad();
    }

    /**
     * Rebuilds depthCopy only when the main size changes, destroying the old one first, then blits
     * the depth buffer at the same size. main is rebound afterwards because the blit left the
     * framebuffer bindings on depthCopy; the returned id is depthCopy's depth texture.
     */
    private static int captureDepth(RenderTarget main) {
        int width = Math.max(1, main.f_83915_);
        int height = Math.max(1, main.f_83916_);
        if (depthCopy == null || width != lastDepthWidth || height != lastDepthHeight) {
            if (depthCopy != null) depthCopy.m_83930_();
            depthCopy = new TextureTarget(width, height, true, Minecraft.f_91002_);
            depthCopy.m_83931_(0.0F, 0.0F, 0.0F, 0.0F);
            lastDepthWidth = width;
            lastDepthHeight = height;
        }
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.f_83920_);
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, depthCopy.f_83920_);
        GL30.glBlitFramebuffer(0, 0, width, height,
                0, 0, width, height,
                GL11.GL_DEPTH_BUFFER_BIT, GL11.GL_NEAREST);
        main.m_83947_(false);
        return depthCopy.m_83980_();
    }

    /**
     * Creates both blur targets together on first use. After that it resizes them in place
     * whenever the main size, divided by DOWNSCALE and kept at least 1, differs from the last
     * recorded size.
     */
    private static void ensureBlurTargets() {
        RenderTarget main = Minecraft.m_91087_().m_91385_();
        int width = Math.max(1, main.f_83915_ / DOWNSCALE);
        int height = Math.max(1, main.f_83916_ / DOWNSCALE);
        if (blurA == null || blurB == null) {
            blurA = new TextureTarget(width, height, false, Minecraft.f_91002_);
            blurB = new TextureTarget(width, height, false, Minecraft.f_91002_);
            configureBlurTarget(blurA);
            configureBlurTarget(blurB);
            lastBlurWidth = width;
            lastBlurHeight = height;
        } else if (width != lastBlurWidth || height != lastBlurHeight) {
            blurA.m_83941_(width, height, Minecraft.f_91002_);
            blurB.m_83941_(width, height, Minecraft.f_91002_);
            lastBlurWidth = width;
            lastBlurHeight = height;
        }
    }

    /**
     * A zero clear colour means clears leave transparent black, and linear filtering interpolates
     * when sampling between texels.
     */
    private static void configureBlurTarget(RenderTarget target) {
        target.m_83931_(0.0F, 0.0F, 0.0F, 0.0F);
        target.m_83936_(GL11.GL_LINEAR);
    }

    /** Draws a full-screen quad in clip space. */
    private static void drawQuad() {
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder builder = tesselator.m_85915_();
        // Corners run counter-clockwise from bottom-left with UVs from 0 to 1, so texture (0,0)
        // maps to the bottom-left of the bound target.
        builder.m_166779_(VertexFormat.Mode.QUADS,
                DefaultVertexFormat.f_85817_);
        builder.m_5483_(-1.0D, -1.0D, 0.0D).m_7421_(0.0F, 0.0F).m_5752_();
        builder.m_5483_(1.0D, -1.0D, 0.0D).m_7421_(1.0F, 0.0F).m_5752_();
        builder.m_5483_(1.0D, 1.0D, 0.0D).m_7421_(1.0F, 1.0F).m_5752_();
        builder.m_5483_(-1.0D, 1.0D, 0.0D).m_7421_(0.0F, 1.0F).m_5752_();
        // Ending the builder and uploading draws at once with the shader set through RenderSystem.
        BufferUploader.m_231202_(builder.m_231175_());
    }

    /** Resets both raw GL state and RenderSystem's cached state to the same defaults. */
    private static void forceAlignGlState() {
        GL11.glDisable(GL11.GL_BLEND);
        RenderSystem.disableBlend();
        // The blend function set directly matches RenderSystem.defaultBlendFunc, so both layers
        // agree after the call.
        GL14.glBlendFuncSeparate(
                GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA,
                GL11.GL_ONE, GL11.GL_ZERO);
        RenderSystem.defaultBlendFunc();
        // The blend equation is reset only in raw GL, with no RenderSystem pairing here.
        GL20.glBlendEquationSeparate(GL14.GL_FUNC_ADD, GL14.GL_FUNC_ADD);
        GL11.glDisable(GL11.GL_COLOR_LOGIC_OP);
        RenderSystem.disableColorLogicOp();

        GL11.glEnable(GL11.GL_DEPTH_TEST);
        RenderSystem.enableDepthTest();
        GL11.glDepthFunc(GL11.GL_LEQUAL);
        RenderSystem.depthFunc(GL11.GL_LEQUAL);
        GL11.glDepthMask(true);
        RenderSystem.depthMask(true);

        GL11.glEnable(GL11.GL_CULL_FACE);
        RenderSystem.enableCull();
        GL11.glDisable(GL11.GL_POLYGON_OFFSET_FILL);
        RenderSystem.disablePolygonOffset();
        GL11.glPolygonOffset(0.0F, 0.0F);
        RenderSystem.polygonOffset(0.0F, 0.0F);

        GL11.glDisable(GL11.GL_SCISSOR_TEST);
        RenderSystem.disableScissor();
        GL11.glColorMask(true, true, true, true);
        RenderSystem.colorMask(true, true, true, true);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Uniforms the shader does not declare come back null and are skipped, so a shader can omit
     * some of these names.
     */
    private static void setUniform(ShaderInstance shader, String name, int value) {
        var uniform = shader.m_173356_(name);
        if (uniform != null) uniform.m_142617_(value);
    }

    private static void setUniform(ShaderInstance shader, String name, float value) {
        var uniform = shader.m_173356_(name);
        if (uniform != null) uniform.m_5985_(value);
    }

    private static void setUniform(ShaderInstance shader, String name, float x, float y) {
        var uniform = shader.m_173356_(name);
        if (uniform != null) uniform.m_7971_(x, y);
    }

    /**
     * Pooled targets are kept for reuse and only the cursor is rewound, so the next session's
     * first group gets this session's first target.
     */
    private static void releaseWorld() {
        worldGroups.clear();
        worldPool.releaseAll();
        worldBound = null;
        worldOpen = false;
        current.loadDefaults();
    }

    /**
     * A glow target paired with the settings it was opened under. end sets hasContent. depthSeeded
     * starts false on each new group, so a reused pooled target has its depth seeded again in each
     * session.
     */
    private static final class Group {
        private final RenderTarget glow;
        private final Cfg cfg = new Cfg();
        private boolean hasContent;
        private boolean depthSeeded;

        private Group(RenderTarget glow) {
            this.glow = glow;
        }
    }

    /**
     * Bloom settings used both as the live state and as each group's snapshot. sameAs is the group
     * key, and every field copyFrom copies is also compared there.
     */
    private static final class Cfg {
        private final float[] params = new float[4];
        private int passes;
        private float intensity;
        private BodyRenderMode bodyMode;
        private int blurType;
        private float threshold;
        private float reach;
        private float occlusionBias;
        private float blurDirX;
        private float blurDirY;

        private Cfg() {
            loadDefaults();
        }

        /**
         * params are zeroed and bodyMode is DIRECT, so by default runBloom skips the body draw.
         */
        private void loadDefaults() {
            passes = DEFAULT_PASSES;
            intensity = DEFAULT_INTENSITY;
            bodyMode = BodyRenderMode.DIRECT;
            blurType = DEFAULT_BLUR_TYPE;
            threshold = DEFAULT_THRESHOLD;
            reach = DEFAULT_REACH;
            occlusionBias = DEFAULT_OCCLUSION_BIAS;
            params[0] = 0.0F;
            params[1] = 0.0F;
            params[2] = 0.0F;
            params[3] = 0.0F;
            blurDirX = 2.25F;
            blurDirY = 2.25F;
        }

        private void copyFrom(Cfg other) {
            passes = other.passes;
            intensity = other.intensity;
            bodyMode = other.bodyMode;
            blurType = other.blurType;
            threshold = other.threshold;
            reach = other.reach;
            occlusionBias = other.occlusionBias;
            params[0] = other.params[0];
            params[1] = other.params[1];
            params[2] = other.params[2];
            params[3] = other.params[3];
            blurDirX = other.blurDirX;
            blurDirY = other.blurDirY;
        }

        /**
         * Float.compare treats 0.0 and -0.0 as different and NaN as equal to NaN, so keys match on
         * exact values rather than on ==.
         */
        private boolean sameAs(Cfg other) {
            return passes == other.passes
                    && bodyMode == other.bodyMode
                    && blurType == other.blurType
                    && Float.compare(intensity, other.intensity) == 0
                    && Float.compare(threshold, other.threshold) == 0
                    && Float.compare(reach, other.reach) == 0
                    && Float.compare(occlusionBias, other.occlusionBias) == 0
                    && Float.compare(params[0], other.params[0]) == 0
                    && Float.compare(params[1], other.params[1]) == 0
                    && Float.compare(params[2], other.params[2]) == 0
                    && Float.compare(params[3], other.params[3]) == 0
                    && Float.compare(blurDirX, other.blurDirX) == 0
                    && Float.compare(blurDirY, other.blurDirY) == 0;
        }
    }

    /** Reuses glow render targets across frames; releaseAll only resets the cursor. */
    private static final class TargetPool {
        private final List<RenderTarget> targets = new ArrayList<>();
        private int used;

        /**
         * Hands out targets in order from the cursor, resizing a reused one in place if the size
         * changed, or appending a new depth-enabled target with a transparent clear and linear
         * filtering. For example, three groups in one session leave three targets, and a later
         * session with one group reuses only the first.
         */
        private RenderTarget acquire(int width, int height) {
            RenderTarget target;
            if (used < targets.size()) {
                target = targets.get(used);
                if (target.f_83915_ != width || target.f_83916_ != height) {
                    target.m_83941_(width, height, Minecraft.f_91002_);
                }
            } else {
                target = new TextureTarget(width, height, true, Minecraft.f_91002_);
                target.m_83931_(0.0F, 0.0F, 0.0F, 0.0F);
                target.m_83936_(GL11.GL_LINEAR);
                targets.add(target);
            }
            used++;
            return target;
        }

        private void releaseAll() {
            used = 0;
        }
    }

    /**
     * COMPOSITE and ADDITIVE pick the blend for the sharp body draw in runBloom; DIRECT and NONE
     * both skip it there.
     */
    public enum BodyRenderMode { DIRECT, COMPOSITE, ADDITIVE, NONE }
}
