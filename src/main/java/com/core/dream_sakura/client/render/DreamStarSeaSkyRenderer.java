/*
 * Draws a shader-driven sphere as the sky, but only when the level's m_46472_() is
 * dream_sakura.DREAM_STAR_SEA. The first matching call creates one shared instance, whose
 * constructor builds a 48 by 48 sphere of radius 128 into a static vertex buffer once. Every later
 * call reuses that buffer: it sets up the STAR_SEA_SKY render type, feeds time, sun and
 * camera-angle uniforms to starSeaSkyShader, draws the buffer and clears the render type again.
 * Nothing is drawn while the shader or the buffer is null.
 */
package com.core.dream_sakura.client.render;

import com.core.dream_sakura.client.render.shader.DreamSakuraShaders;
import com.core.dream_sakura.dream_sakura;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class DreamStarSeaSkyRenderer {

    private static final float SPHERE_RADIUS = 128.0F;
    // 球体经纬分段数
    private static final int SPHERE_LAT = 48;
    /**
     * With 48 rings and 48 segments, each cell being two triangles of three vertices, the buffer
     * holds 48 * 48 * 6 = 13824 vertices.
     */
    private static final int SPHERE_LON = 48;

    /**
     * Created on the first call made in the matching level and kept for all later calls.
     */
    private static DreamStarSeaSkyRenderer INSTANCE;

    /**
     * Filled once in the constructor and set to null by close(), after which renderSky draws
     * nothing.
     */
    private VertexBuffer skyboxBuffer;

    public DreamStarSeaSkyRenderer() {
        buildSphere();
    }

    public static void renderAfterLevel(ClientLevel level, float partialTick, Camera camera) {
        if (level.m_46472_() != dream_sakura.DREAM_STAR_SEA) return;

        if (INSTANCE == null) {
            INSTANCE = new DreamStarSeaSkyRenderer();
        }
        INSTANCE.renderSky(level, partialTick, camera);
    }

    /**
     * The sphere's vertices never change, so all motion in the sky comes from the uniforms set on
     * each call.
     */
    public void renderSky(ClientLevel level, float partialTick, Camera camera) {
        if (skyboxBuffer == null) return;

        ShaderInstance shader = DreamSakuraShaders.starSeaSkyShader;
        if (shader == null) return;

        // Both times include partialTick, so the uniforms move smoothly between ticks instead of
        // jumping once per tick.
        float gameTime = level.m_46467_() + partialTick;
        float dayTime = level.m_46468_() + partialTick;

        RenderType renderType = DreamSakuraRenderTypes.STAR_SEA_SKY;
        // The render type's state is set up before the uniforms and the draw, and it is cleared
        // only after the buffer has been drawn.
        renderType.m_110185_();

        // A fresh PoseStack supplies an identity model-view matrix, so the sphere stays centred on
        // the origin and the shader gets the camera angles through uYaw and uPitch.
        PoseStack poseStack = new PoseStack();
        setUniforms(shader, gameTime, dayTime, camera);

        VertexBuffer.m_85931_();
        skyboxBuffer.m_85921_();
        skyboxBuffer.m_253207_(poseStack.m_85850_().m_252922_(), RenderSystem.getProjectionMatrix(), shader);
        VertexBuffer.m_85931_();

        renderType.m_110188_();
    }

    /**
     * Each uniform is looked up by name and set only if the shader declares it, so a shader
     * without some of these names still works.
     */
    private void setUniforms(ShaderInstance shader, float gameTime, float dayTime, Camera camera) {
        if (shader.m_173356_("GameTime") != null)
            shader.m_173356_("GameTime").m_5985_(gameTime);

        if (shader.m_173356_("Alpha") != null)
            shader.m_173356_("Alpha").m_5985_(1.0F);

        // One full turn of 2π per 24000 ticks; dayTime 6000 gives π/2 and dayTime 12000 gives π.
        // dayTime is not wrapped, so the angle keeps growing over time.
        float dayAngle = (dayTime / 24000.0F) * (float) Math.PI * 2.0F;

        if (shader.m_173356_("DayAngle") != null)
            shader.m_173356_("DayAngle").m_5985_(dayAngle);

        if (shader.m_173356_("SunPosition") != null) {
            // Both sun coordinates come from the same dayAngle, scaled by 0.3 on x and 0.45 on y.
            float sunX = Mth.m_14089_(dayAngle) * 0.3F;
            float sunY = Mth.m_14031_(dayAngle) * 0.45F;
            shader.m_173356_("SunPosition").m_7971_(sunX, sunY);
        }

        // The camera angles are taken as degrees, negated and converted to radians, so 90 becomes
        // about -1.571.
        if (shader.m_173356_("uYaw") != null)
            shader.m_173356_("uYaw").m_5985_(-camera.m_90590_() * ((float) Math.PI / 180.0F));

        if (shader.m_173356_("uPitch") != null)
            shader.m_173356_("uPitch").m_5985_(-camera.m_90589_() * ((float) Math.PI / 180.0F));

        // Wraps at 2000; gameTime 10000 gives 3000 % 2000 = 1000, so the value restarts about
        // every 6667 ticks.
        if (shader.m_173356_("uCloudTime") != null)
            shader.m_173356_("uCloudTime").m_5985_((gameTime * 0.3F) % 2000.0F);
    }

    /**
     * theta runs from 0 to π in 48 steps of about 0.0654 rad, and phi runs from 0 to 2π in 48
     * steps. Corners 1 and 2 lie on ring theta1 and corners 3 and 4 on ring theta2, so each cell
     * joins two neighbouring rings.
     */
    private void buildSphere() {
        Tesselator t = Tesselator.m_85913_();
        BufferBuilder b = t.m_85915_();

        b.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85814_);

        for (int lat = 0; lat < SPHERE_LAT; lat++) {
            float theta1 = (float) lat / SPHERE_LAT * (float) Math.PI;
            float theta2 = (float) (lat + 1) / SPHERE_LAT * (float) Math.PI;

            float sinT1 = Mth.m_14031_(theta1);
            float cosT1 = Mth.m_14089_(theta1);
            float sinT2 = Mth.m_14031_(theta2);
            float cosT2 = Mth.m_14089_(theta2);

            for (int lon = 0; lon < SPHERE_LON; lon++) {
                float phi1 = (float) lon / SPHERE_LON * (float) Math.PI * 2.0F;
                float phi2 = (float) (lon + 1) / SPHERE_LON * (float) Math.PI * 2.0F;

                float sinP1 = Mth.m_14031_(phi1);
                float cosP1 = Mth.m_14089_(phi1);
                float sinP2 = Mth.m_14031_(phi2);
                float cosP2 = Mth.m_14089_(phi2);

                float x1 = SPHERE_RADIUS * sinT1 * cosP1;
                float y1 = SPHERE_RADIUS * cosT1;
                float z1 = SPHERE_RADIUS * sinT1 * sinP1;

                float x2 = SPHERE_RADIUS * sinT1 * cosP2;
                float y2 = SPHERE_RADIUS * cosT1;
                float z2 = SPHERE_RADIUS * sinT1 * sinP2;

                float x3 = SPHERE_RADIUS * sinT2 * cosP1;
                float y3 = SPHERE_RADIUS * cosT2;
                float z3 = SPHERE_RADIUS * sinT2 * sinP1;

                float x4 = SPHERE_RADIUS * sinT2 * cosP2;
                float y4 = SPHERE_RADIUS * cosT2;
                float z4 = SPHERE_RADIUS * sinT2 * sinP2;

                // Each cell is emitted as triangles (1,3,2) and (2,3,4). Both use the same
                // winding, which the TRIANGLES mode started above needs to receive in groups of
                // three.
                b.m_5483_(x1, y1, z1).m_5752_();
                b.m_5483_(x3, y3, z3).m_5752_();
                b.m_5483_(x2, y2, z2).m_5752_();

                b.m_5483_(x2, y2, z2).m_5752_();
                b.m_5483_(x3, y3, z3).m_5752_();
                b.m_5483_(x4, y4, z4).m_5752_();
            }
        }

        // The finished vertices are uploaded once into a STATIC buffer, and the buffer is unbound
        // again afterwards.
        BufferBuilder.RenderedBuffer rendered = b.m_231175_();
        skyboxBuffer = new VertexBuffer(VertexBuffer.Usage.STATIC);
        skyboxBuffer.m_85921_();
        skyboxBuffer.m_231221_(rendered);
        VertexBuffer.m_85931_();
    }

    /**
     * A second call does nothing because the field is already null.
     */
    public void close() {
        if (skyboxBuffer != null) {
            skyboxBuffer.close();
            skyboxBuffer = null;
        }
    }
}
