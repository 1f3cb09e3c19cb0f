/*
 * Draws a full-screen shader overlay whose strength comes from a small client-side state machine,
 * and draws a set of tagged entities again when asked. turnOn and turnOff choose the mode, and
 * onClientTick advances progress and opacity from wall-clock time at the end of each client tick.
 * render reads those values as uniforms, so it shows nothing until a tick has raised opacity above
 * its threshold, and it also needs shader to be assigned first. The color and speed setters take
 * effect at the next render call, and reRenderTaggedEntities reads the UUID set filled by
 * tagEntity.
 */
package com.core.dream_sakura.client.render.shader.screen;

import com.core.dream_sakura.client.render.shader.DreamSakuraShaders;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "dream_sakura", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BeamOverlayRenderer {

    /**
     * Milliseconds for progress to climb linearly from 0 to 1 after turnOn; 1000 ms in gives 0.25.
     */
    private static final float FADE_IN_MS = 4000.0f;
    private static final float FADE_DURATION_MS = 500.0f;
    /**
     * UUIDs that reRenderTaggedEntities draws again; as a set, tagging twice has no extra effect
     * and untagging an absent UUID does nothing.
     */
    private static final Set<UUID> TAGGED_ENTITIES = new HashSet<>();

    /**
     * Must be assigned before render does anything; while it is null, render returns at once.
     */
    public static ShaderInstance shader = null;

    /**
     * progress stays frozen at its last value if turnOff interrupts a fade-in, until the fade-out
     * ends and zeroes it; opacity is what render tests against its threshold.
     */
    private static float progress = 0.0f;
    private static float opacity = 0.0f;
    private static boolean fadingIn = false;
    private static boolean fading = false;
    /**
     * stateStartMs times the fade-in and fadeStartMs the fade-out; fadeFrom holds the opacity
     * captured by turnOff, so the fade-out starts from wherever the fade-in had reached.
     */
    private static long stateStartMs = 0;
    private static long fadeStartMs = 0;
    private static float fadeFrom = 1.0f;

    /**
     * These defaults must match resetColors, which writes the same values back.
     */
    private static float expandSpeed = 1.0f;
    private static float baseR = 0.01f, baseG = 0.005f, baseB = 0.02f;
    private static float outlineR = 1.0f, outlineG = 0.6f, outlineB = 0.8f;
    private static float skyR = 1.0f, skyG = 1.0f, skyB = 1.0f;
    public static void tagEntity(UUID uuid) { TAGGED_ENTITIES.add(uuid); }
    public static void untagEntity(UUID uuid) { TAGGED_ENTITIES.remove(uuid); }

    public static void setExpandSpeed(float speed) { expandSpeed = speed; }
    public static void setBaseColor(float r, float g, float b) {
        baseR = r; baseG = g; baseB = b;
    }
    public static void setOutlineColor(float r, float g, float b) {
        outlineR = r; outlineG = g; outlineB = b;
    }
    public static void setSkyColor(float r, float g, float b) {
        skyR = r; skyG = g; skyB = b;
    }

    public static void resetColors() {
        expandSpeed = 1.0f;
        baseR = 0.01f; baseG = 0.005f; baseB = 0.02f;
        outlineR = 1.0f; outlineG = 0.6f; outlineB = 0.8f;
        skyR = 1.0f; skyG = 1.0f; skyB = 1.0f;
    }

    /**
     * Restarts from zero even if already on or fading out, so calling it again restarts the 4 s
     * ramp.
     */
    public static void turnOn() {
        fadingIn = true;
        fading = false;
        stateStartMs = System.currentTimeMillis();
        progress = 0.0f;
        opacity = 0.0f;
    }

    /**
     * Clearing fadingIn stops progress where it is, and the fade-out scales opacity down from its
     * current value: turnOff at opacity 0.8 gives 0.4 after 250 ms and 0 after 500 ms.
     */
    public static void turnOff() {
        fading = true;
        fadingIn = false;
        fadeStartMs = System.currentTimeMillis();
        fadeFrom = opacity;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // The state advances only on the END phase, once per tick, while render may run every
        // frame and reuses the last values.
        if (event.phase != TickEvent.Phase.END) return;
        long now = System.currentTimeMillis();

        if (fadingIn) {
            float elapsed = now - stateStartMs;
            // The clamp keeps a late tick from pushing progress past 1, and the flag clears on the
            // first tick at or beyond 4000 ms, leaving progress and opacity at 1.
            progress = Math.min(elapsed / FADE_IN_MS, 1.0f);
            opacity = progress;
            if (elapsed >= FADE_IN_MS) fadingIn = false;
        }
        if (fading) {
            float elapsed = now - fadeStartMs;
            float t = Math.min(elapsed / FADE_DURATION_MS, 1.0f);
            opacity = fadeFrom * (1.0f - t);
            // When t reaches 1, both values return to zero, so render's opacity check skips
            // drawing and the next turnOn starts clean.
            if (t >= 1.0f) {
                opacity = 0.0f;
                progress = 0.0f;
                fading = false;
            }
        }
    }

    public static void render() {
        // The 0.001 threshold skips the draw near the end of a fade, when the quad would be
        // practically invisible.
        if (shader == null || opacity <= 0.001f) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        //Get depth texture
        int depthTexId = -1;
        // The depth texture is taken from the framebuffer bound for drawing; 0 is the default
        // framebuffer, whose depth cannot be read as a texture, so it is skipped.
        int fbo = org.lwjgl.opengl.GL30.glGetInteger(org.lwjgl.opengl.GL30.GL_DRAW_FRAMEBUFFER_BINDING);
        if (fbo != 0) {
            // Only a texture attachment has a name a sampler can use; a renderbuffer attachment
            // leaves depthTexId at -1, and when no plain depth attachment exists the combined
            // depth-stencil attachment is checked the same way.
            int type = org.lwjgl.opengl.GL30.glGetFramebufferAttachmentParameteri(
                    org.lwjgl.opengl.GL30.GL_FRAMEBUFFER,
                    org.lwjgl.opengl.GL30.GL_DEPTH_ATTACHMENT,
                    org.lwjgl.opengl.GL30.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_TYPE);
            if (type == org.lwjgl.opengl.GL30.GL_TEXTURE) {
                depthTexId = org.lwjgl.opengl.GL30.glGetFramebufferAttachmentParameteri(
                        org.lwjgl.opengl.GL30.GL_FRAMEBUFFER,
                        org.lwjgl.opengl.GL30.GL_DEPTH_ATTACHMENT,
                        org.lwjgl.opengl.GL30.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME);
            } else if (type == org.lwjgl.opengl.GL30.GL_NONE) {
                type = org.lwjgl.opengl.GL30.glGetFramebufferAttachmentParameteri(
                        org.lwjgl.opengl.GL30.GL_FRAMEBUFFER,
                        org.lwjgl.opengl.GL30.GL_DEPTH_STENCIL_ATTACHMENT,
                        org.lwjgl.opengl.GL30.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_TYPE);
                if (type == org.lwjgl.opengl.GL30.GL_TEXTURE) {
                    depthTexId = org.lwjgl.opengl.GL30.glGetFramebufferAttachmentParameteri(
                            org.lwjgl.opengl.GL30.GL_FRAMEBUFFER,
                            org.lwjgl.opengl.GL30.GL_DEPTH_STENCIL_ATTACHMENT,
                            org.lwjgl.opengl.GL30.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME);
                }
            }
        }
        // Fallback when the bound framebuffer gave no usable texture; if this is not positive
        // either, nothing is drawn and no render state has been changed yet.
        if (depthTexId <= 0) depthTexId = mc.m_91385_().m_83980_();
        if (depthTexId <= 0) return;

        // Setup render state
        RenderSystem.backupProjectionMatrix();
        // Depth test and depth writes are off, so the quad covers every pixel whatever the scene
        // depth and leaves the depth buffer it samples unchanged; alpha blending mixes the overlay
        // over the scene.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);

        RenderSystem.setShader(() -> shader);
        // Passes the depth texture id found above under the name MainDepthSampler.
        shader.m_173350_("MainDepthSampler", depthTexId);

        // Set uniforms
        var projMat = RenderSystem.getProjectionMatrix();
        if (projMat != null) {
            Uniform u = shader.m_173348_("U_InverseProjectionMatrix");
            // The matrix is copied into a new Matrix4f because JOML's invert changes the matrix it
            // is called on, which would otherwise alter RenderSystem's own projection matrix; the
            // view matrix below is handled the same way.
            if (u != null) u.m_5679_(new Matrix4f(projMat).invert());
        }
        var viewMat = RenderSystem.getModelViewMatrix();
        if (viewMat != null) {
            Uniform u = shader.m_173348_("U_InverseViewMatrix");
            if (u != null) u.m_5679_(new Matrix4f(viewMat).invert());
        }

        var cam = mc.f_91063_.m_109153_();
        var cp = cam.m_90583_();
        // Every uniform lookup is null-checked, so a shader that omits one still draws with the
        // rest; the double positions are narrowed to float.
        Uniform ucp = shader.m_173348_("U_CameraPosition");
        if (ucp != null) ucp.m_5889_((float) cp.f_82479_, (float) cp.f_82480_, (float) cp.f_82481_);

        var pp = mc.f_91074_.m_20182_();
        Uniform upp = shader.m_173348_("U_PlayerPos");
        if (upp != null) upp.m_5889_((float) pp.f_82479_, (float) pp.f_82480_, (float) pp.f_82481_);

        Uniform up = shader.m_173348_("U_Progress");
        if (up != null) up.m_5985_(progress);
        Uniform uo = shader.m_173348_("U_Opacity");
        if (uo != null) uo.m_5985_(opacity);
        Uniform ut = shader.m_173348_("U_GameTime");
        // Time comes from DreamSakuraShaders, not from this class's fade timers.
        if (ut != null) ut.m_5985_(DreamSakuraShaders.getHaloTime());
        Uniform uBase = shader.m_173348_("U_BaseColor");
        if (uBase != null) uBase.m_5889_(baseR, baseG, baseB);
        Uniform uOutline = shader.m_173348_("U_OutlineColor");
        if (uOutline != null) uOutline.m_5889_(outlineR, outlineG, outlineB);
        Uniform uSky = shader.m_173348_("U_SkyColor");
        if (uSky != null) uSky.m_5889_(skyR, skyG, skyB);
        Uniform uSpeed = shader.m_173348_("U_ExpandSpeed");
        if (uSpeed != null) uSpeed.m_5985_(expandSpeed);

        // Width and height are read on each call, so a resize is picked up on the next frame.
        int w = mc.m_91268_().m_85441_();
        int h = mc.m_91268_().m_85442_();
        Uniform us = shader.m_173348_("ScreenSize");
        if (us != null) us.m_7971_(w, h);

        // Draw screen quad
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        buf.m_5483_(-1.0, 1.0, 0.0).m_5752_();
        buf.m_5483_(-1.0, -1.0, 0.0).m_5752_();
        buf.m_5483_(1.0, -1.0, 0.0).m_5752_();
        buf.m_5483_(1.0, 1.0, 0.0).m_5752_();
        // An upload exception is swallowed, so execution still reaches the state cleanup below.
        try {
            BufferUploader.m_231202_(buf.m_231175_());
        } catch (Exception ignored) {}

        shader.m_173362_();

        // Cleanup
        RenderSystem.restoreProjectionMatrix();
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
    }

    /**
     * Draws every tagged entity in the current level again into the given buffers, placed relative
     * to the dispatcher's camera; it does nothing when nothing is tagged or a needed client object
     * is null.
     */
    public static void reRenderTaggedEntities(MultiBufferSource bufferSource, PoseStack poseStack, float partialTicks) {
        if (TAGGED_ENTITIES.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        EntityRenderDispatcher dispatcher = mc.m_91290_();
        var camera = dispatcher.f_114358_;
        if (camera == null) return;

        // The local player is left out only in first-person view; otherwise localUuid stays null,
        // equals(null) is false for every entity, and the player is drawn if tagged.
        boolean firstPerson = mc.f_91066_.m_92176_() == CameraType.FIRST_PERSON;
        UUID localUuid = (firstPerson && mc.f_91074_ != null) ? mc.f_91074_.m_20148_() : null;

        for (Entity entity : mc.f_91073_.m_142646_().m_142273_()) {
            if (entity.m_20148_().equals(localUuid)) continue;
            if (!TAGGED_ENTITIES.contains(entity.m_20148_())) continue;

            // Calculate interpolated position
            double x = entity.f_19854_ + (entity.m_20185_() - entity.f_19854_) * partialTicks;
            double y = entity.f_19855_ + (entity.m_20186_() - entity.f_19855_) * partialTicks;
            double z = entity.f_19856_ + (entity.m_20189_() - entity.f_19856_) * partialTicks;

            // Coordinates are made camera-relative by subtracting the camera position, and an
            // exception from one entity is swallowed so the others are still drawn.
            try {
                // Arguments: (entity, x, y, z, yRot, partialTick, poseStack, bufferSource, light)
                dispatcher.m_114384_(
                        entity,
                        x - camera.m_90583_().f_82479_,
                        y - camera.m_90583_().f_82480_,
                        z - camera.m_90583_().f_82481_,
                        entity.m_146908_(),
                        partialTicks,
                        poseStack,
                        bufferSource,
                        dispatcher.m_114394_(entity, partialTicks) // Use actual world light
                );
            } catch (Exception ignored) {}
        }
    }
}
