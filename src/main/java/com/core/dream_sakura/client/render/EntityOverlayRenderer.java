/*
 * After each living entity is rendered, draws that entity's overlays from EntityOverlayAPI as
 * textured quads in a centred horizontal row, and calls EntityOverlayAPI.tickAll once per client
 * tick. The visible overlays are counted first so the row width is known. Each overlay then gets
 * its own pushed pose with a Y offset, an optional camera-facing rotation, a row offset and a
 * scale. Blend, depth test and culling are changed around each quad and reset afterwards.
 */
package com.core.dream_sakura.client.render;

import com.core.dream_sakura.api.entity.EntityOverlay;
import com.core.dream_sakura.api.entity.EntityOverlayAPI;
import com.core.dream_sakura.api.entity.OverlayType;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * 实体覆盖层渲染器
 *
 * 在LivingEntity渲染后绘制覆盖效果，多个效果横向并排显示。
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class EntityOverlayRenderer {

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the START phase is handled, so tickAll runs once per client tick and not twice.
        if (event.phase == TickEvent.Phase.START) {
            EntityOverlayAPI.tickAll();
        }
    }

    @SubscribeEvent
    public static void onRenderLivingPost(RenderLivingEvent.Post<?, ?> event) {
        LivingEntity entity = event.getEntity();

        // 获取覆盖层
        List<EntityOverlay> overlays = EntityOverlayAPI.getForEntity(entity);
        if (overlays.isEmpty()) return;

        PoseStack pose = event.getPoseStack();
        MultiBufferSource buffer = event.getMultiBufferSource();
        float partialTick = event.getPartialTick();

        // 先统计可见 overlay 数量，用于计算横向排列
        int effectCount = 0;
        // shouldRender is asked twice per overlay, once in this count and once in the loop below.
        // It must return the same answer both times, or the row would be laid out for the wrong
        // count.
        for (EntityOverlay o : overlays) {
            if (o.shouldRender()) effectCount++;
        }
        if (effectCount == 0) return;

        int index = 0;
        for (EntityOverlay overlay : overlays) {
            if (!overlay.shouldRender()) continue;

            OverlayType type = overlay.getType();
            int age = overlay.getAge();

            // 获取纹理与尺寸
            ResourceLocation tex = type.getTexture();
            float texW = type.getWidth();
            float texH = type.getHeight();
            float halfW = texW * 0.5F;
            float halfH = texH * 0.5F;

            // Matched by the pop at the end of the loop, so each overlay's transforms do not carry
            // over into the next overlay or back into the event's pose.
            pose.m_85836_();

            // 计算Y偏移
            float yOff = type.getOffsetY(entity, age, partialTick);
            // The offset is applied before the billboard rotation, so it moves the overlay along
            // the pose's own vertical axis.
            pose.m_252880_(0, yOff, 0);

            // 广告牌模式：面向相机
            if (type.isBillboard()) {
                Quaternionf camRot = Minecraft.m_91087_().m_91290_().m_253208_();
                // Because the rotation comes before the row and scale steps, the row spreads out
                // and the quad lies in the plane facing the camera.
                pose.m_252781_(camRot);
            }

            // 按可见效果的序号横向居中排列
            float spacing = texW * 1.2F;  // 动态间距：纹理宽度 × 1.2
            float totalW = (effectCount - 1) * spacing;
            pose.m_252880_(-totalW * 0.5F + index * spacing, 0, 0);

            // 缩放
            float scale = type.getScale(entity, age, partialTick);
            // The scale is applied last, so it changes the quad's size but not its Y or row
            // offsets.
            pose.m_85841_(scale, scale, scale);

            // 渲染
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableDepthTest();
            RenderSystem.disableCull();

            VertexConsumer vc = buffer.m_6299_(RenderType.m_110431_(tex));
            Matrix4f mat = pose.m_85850_().m_252922_();
            // The corners run (-halfW,-halfH), (halfW,-halfH), (halfW,halfH), (-halfW,halfH).
            // Besides position, the only value that differs between them is the pair passed to
            // m_7421_, with the second value 1 on the lower edge and 0 on the upper edge.
            vc.m_252986_(mat, -halfW, -halfH, 0.0F).m_193479_(-1).m_7421_(0.0F, 1.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
            vc.m_252986_(mat, halfW, -halfH, 0.0F).m_193479_(-1).m_7421_(1.0F, 1.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
            vc.m_252986_(mat, halfW, halfH, 0.0F).m_193479_(-1).m_7421_(1.0F, 0.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
            vc.m_252986_(mat, -halfW, halfH, 0.0F).m_193479_(-1).m_7421_(0.0F, 0.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();

            // Runs after every overlay, so the next iteration starts again from this reset state.
            RenderSystem.disableBlend();
            RenderSystem.enableDepthTest();
            RenderSystem.enableCull();

            pose.m_85849_();
            // Only overlays that were drawn increase the index, so skipped ones leave no gap in
            // the row.
            index++;
        }
    }
}
