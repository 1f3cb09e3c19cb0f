/*
 * One shared ParticleRenderType constant, built as an anonymous class; the class itself has no
 * instances.
 */
package com.core.dream_sakura.client.particle;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The heart particle's render type: translucent sprites from the particle atlas, blended, with
 * depth test but no depth write so overlapping hearts do not cut each other.
 */
@OnlyIn(Dist.CLIENT)
public final class HeartParticleRenderTypes {
    private HeartParticleRenderTypes() {}

    public static final ParticleRenderType HEART_RENDER_TYPE = new ParticleRenderType() {
        @Override
        public void m_6505_(BufferBuilder builder, TextureManager textureManager) {
            // Depth writes and blending switched here are switched back in the other override
            // after the tesselator call, so the state does not leak into later rendering.
            RenderSystem.depthMask(false);
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            // Shader, atlas texture and vertex format must match what the heart particle writes,
            // since quads in this format are started right after.
            RenderSystem.setShader(GameRenderer::m_172829_);
            RenderSystem.setShaderTexture(0, TextureAtlas.f_118260_);
            builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85813_);
        }

        @Override
        public void m_6294_(Tesselator tesselator) {
            tesselator.m_85914_();
            RenderSystem.depthMask(true);
            RenderSystem.disableBlend();
        }

        @Override
        public String toString() {
            // Gives the constant a readable name wherever render types are printed.
            return "HEART_RENDER_TYPE";
        }
    };
}
