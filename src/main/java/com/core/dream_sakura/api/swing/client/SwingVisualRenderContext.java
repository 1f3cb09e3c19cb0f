/*
 * Immutable bundle of everything a client-side swing visual renderer reads for one frame: the
 * owner and item, the pose stack and buffer to draw into, the swing's rotation, radii and hitbox
 * size, its trail, particle and weapon visuals, and where the swing stands in time. A
 * SwingVisualRenderer receives one of these through SwingVisualRendererApi.render and draws from
 * its values alone.
 */
package com.core.dream_sakura.api.swing.client;

import com.core.dream_sakura.api.swing.SwingAttackGeometry;
import com.core.dream_sakura.api.swing.SwingCameraEffect;
import com.core.dream_sakura.api.swing.SwingHitRules;
import com.core.dream_sakura.api.swing.SwingParticleEffect;
import com.core.dream_sakura.api.swing.SwingTrailEffect;
import com.core.dream_sakura.api.swing.SwingWeaponVisual;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Quaternionf;

@OnlyIn(Dist.CLIENT)
public record SwingVisualRenderContext(
        Minecraft minecraft,
        LivingEntity owner,
        ItemStack stack,
        PoseStack poseStack,
        MultiBufferSource.BufferSource buffer,
        Vec3 cameraRelativeBase,
        float partialTicks,
        float renderRotationRadians,
        Quaternionf swingRotation,
        int style,
        int trailColor,
        float innerRadius,
        float outerRadius,
        float attackOuterRadius,
        float hitboxLength,
        float hitboxWidth,
        float hitboxHeight,
        SwingTrailEffect trailEffect,
        SwingParticleEffect particleEffect,
        SwingWeaponVisual weaponVisual,
        float linearProgress,
        float easedProgress,
        int elapsedTicks,
        int durationTicks,
        float startRotationRadians,
        float endRotationRadians,
        CameraType cameraType,
        boolean localOwner,
        SwingAttackGeometry geometry,
        SwingHitRules hitRules,
        SwingCameraEffect cameraEffect
) {
    /**
     * Shorter constructor for callers that know only the drawing state and visual setup; it
     * delegates to the canonical constructor and supplies the timing and behaviour fields itself.
     */
    public SwingVisualRenderContext(
            Minecraft minecraft,
            LivingEntity owner,
            ItemStack stack,
            PoseStack poseStack,
            MultiBufferSource.BufferSource buffer,
            Vec3 cameraRelativeBase,
            float partialTicks,
            float renderRotationRadians,
            Quaternionf swingRotation,
            int style,
            int trailColor,
            float innerRadius,
            float outerRadius,
            float hitboxLength,
            float hitboxWidth,
            float hitboxHeight,
            SwingTrailEffect trailEffect,
            SwingParticleEffect particleEffect,
            SwingWeaponVisual weaponVisual) {
        // Defaults, in order: attackOuterRadius copies outerRadius; both progress values are 0;
        // elapsedTicks is 0 and durationTicks 1; start and end rotation both equal
        // renderRotationRadians, so they span zero radians; cameraType comes from
        // minecraft.f_91066_.m_92176_(); localOwner is true only when minecraft.m_91288_() is the
        // same object as owner; geometry, hit rules and camera effect are ARC, DEFAULT and
        // DISABLED.
        this(minecraft, owner, stack, poseStack, buffer, cameraRelativeBase, partialTicks,
                renderRotationRadians, swingRotation, style, trailColor, innerRadius, outerRadius,
                outerRadius, hitboxLength, hitboxWidth, hitboxHeight, trailEffect, particleEffect,
                weaponVisual, 0.0F, 0.0F, 0, 1, renderRotationRadians, renderRotationRadians,
                minecraft.f_91066_.m_92176_(), minecraft.m_91288_() == owner,
                SwingAttackGeometry.ARC, SwingHitRules.DEFAULT, SwingCameraEffect.DISABLED);
    }
}
