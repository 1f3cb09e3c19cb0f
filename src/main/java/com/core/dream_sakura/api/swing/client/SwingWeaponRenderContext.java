/*
 * Immutable bundle handed to a SwingWeaponRenderer when a swing's weapon item is drawn. It holds
 * the owner, stack and display context, the pose stack, buffer, light, overlay, seed and baked
 * model, plus swing progress, camera view, an owner flag and a SwingViewTransform.
 */
package com.core.dream_sakura.api.swing.client;

import com.core.dream_sakura.api.swing.SwingViewTransform;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public record SwingWeaponRenderContext(
        Minecraft minecraft,
        LivingEntity owner,
        ItemStack stack,
        ItemDisplayContext displayContext,
        PoseStack poseStack,
        MultiBufferSource buffer,
        int light,
        int overlay,
        int seed,
        BakedModel model,
        float progress,
        CameraType cameraType,
        boolean localOwner,
        SwingViewTransform viewTransform
) {
    /**
     * Shorter constructor: progress becomes 0, cameraType is read from
     * minecraft.f_91066_.m_92176_(), localOwner is true only when minecraft.m_91288_() is the very
     * same object as owner, and viewTransform is SwingViewTransform.IDENTITY.
     */
    public SwingWeaponRenderContext(
            Minecraft minecraft,
            LivingEntity owner,
            ItemStack stack,
            ItemDisplayContext displayContext,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int light,
            int overlay,
            int seed,
            BakedModel model) {
        this(minecraft, owner, stack, displayContext, poseStack, buffer, light, overlay, seed, model,
                0.0F, minecraft.f_91066_.m_92176_(), minecraft.m_91288_() == owner,
                SwingViewTransform.IDENTITY);
    }
}
