/*
 * Draws one textured square behind an item, using its own render type built on first use. render
 * leaves the NONE and HEAD contexts alone and reports whether it drew anything. When the buffer is
 * a plain BufferSource, the quad is flushed at once instead of waiting for the batch.
 */
package com.core.dream_sakura.client.render.item;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

/**
 * Рендер текстуры фона Dream Finale.
 *
 * Рисуется за предметом во всех контекстах, кроме NONE и HEAD.
 * Использует собственный полупрозрачный RenderType.
 */
public class DreamFinaleBackgroundRenderer {

    private static final ResourceLocation BG_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("dream_sakura", "textures/screens/dream_finale_bg.png");

    /**
     * Собственный RenderType для текстуры фона, создаётся лениво.
     */
    private static RenderType TEXTURE_ACCUM;

    /**
     * The first call builds the render type and stores it in TEXTURE_ACCUM, and later calls return
     * that same object. Because the texture is fixed to BG_TEXTURE, one instance serves every
     * item.
     */
    private static RenderType getTextureAccum() {
        if (TEXTURE_ACCUM == null) {
            TEXTURE_ACCUM = RenderType.m_173215_(
                    "dream_sakura:finale_bg",
                    DefaultVertexFormat.f_85820_,
                    VertexFormat.Mode.QUADS,
                    256,
                    false,
                    true,
                    RenderType.CompositeState.m_110628_()
                            .m_173292_(RenderStateShard.f_173066_)
                            .m_173290_(
                                    new RenderStateShard.TextureStateShard(BG_TEXTURE, false, false))
                            .m_110685_(RenderStateShard.f_110139_)
                            .m_110671_(RenderStateShard.f_110152_)
                            .m_110661_(RenderStateShard.f_110110_)
                            .m_110687_(RenderStateShard.f_110115_)
                            .m_110691_(false)
            );
        }
        return TEXTURE_ACCUM;
    }

    /**
     * Рендерит текстуру фона в стэке матриц текущего предмета.
     *
     * @return true если фон был отрисован
     */
    public static boolean render(
            PoseStack poseStack,
            MultiBufferSource buffer,
            ItemDisplayContext context,
            ItemStack stack,
            boolean swordForm
    ) {
        // These two contexts return false before the pose stack is touched, so nothing needs to be
        // undone.
        if (context == ItemDisplayContext.NONE || context == ItemDisplayContext.HEAD) {
            return false;
        }

        // The quad spans scale units. With scale 1 the half-size hs is 0.5, so the corners sit at
        // ±0.5 before the pose transforms below apply.
        float scale = 1f;
        // The tilt is -25 degrees about Z for the normal form and none for the sword form, which
        // skips the rotation call entirely.
        float rotZ = swordForm ? 0f : -25f;

        // Everything from here to the matching m_85849_ changes only the background's own pose.
        // The item drawn afterwards does not inherit the offset, scale or tilt.
        poseStack.m_85836_();
        poseStack.m_252880_(0.5f, 0.5f, 0.505f);
        poseStack.m_85841_(1.5f, 1.5f, 1.5f);
        if (rotZ != 0) {
            poseStack.m_252781_(Axis.f_252393_.m_252977_(rotZ)); // Z-axis
        }

        Matrix4f mat = poseStack.m_85850_().m_252922_();
        VertexConsumer consumer = buffer.m_6299_(getTextureAccum());

        float hs = scale / 2f;
        // Corners run counter-clockwise from (-hs, -hs). The v coordinate is 1 at the bottom edge
        // and 0 at the top, so the image's top row lands at +hs.
        consumer.m_252986_(mat, -hs, -hs, 0).m_6122_(255, 255, 255, 255)
                .m_7421_(0, 1).m_7120_(240, 240).m_5752_();
        consumer.m_252986_(mat, hs, -hs, 0).m_6122_(255, 255, 255, 255)
                .m_7421_(1, 1).m_7120_(240, 240).m_5752_();
        consumer.m_252986_(mat, hs, hs, 0).m_6122_(255, 255, 255, 255)
                .m_7421_(1, 0).m_7120_(240, 240).m_5752_();
        consumer.m_252986_(mat, -hs, hs, 0).m_6122_(255, 255, 255, 255)
                .m_7421_(0, 0).m_7120_(240, 240).m_5752_();

        poseStack.m_85849_();

        // Only a BufferSource can be flushed here; other buffer sources keep the quad until they
        // draw.
        if (buffer instanceof MultiBufferSource.BufferSource bs) {
            bs.m_109912_(getTextureAccum());
        }

        return true;
    }
}
