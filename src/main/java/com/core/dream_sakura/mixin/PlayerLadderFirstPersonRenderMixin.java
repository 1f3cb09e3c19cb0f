/*
 * Cancels rendering of a player who rides the local player while the camera is in first person.
 * Each call returns early unless the entity is a player passing the m_20159_ check and the camera
 * test passes, and the render is skipped only when the local player is exactly the rider's
 * m_20202_ entity.
 */
package com.core.dream_sakura.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EntityRenderDispatcher.class)
public abstract class PlayerLadderFirstPersonRenderMixin {
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void playerladder$hidePassengerInFirstPerson(
            Entity entity,
            double x,
            double y,
            double z,
            float yRot,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight,
            CallbackInfo ci
    ) {
        // Non-players, and players failing the m_20159_ check, render normally.
        if (!(entity instanceof Player) || !entity.m_20159_()) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (!mc.f_91066_.m_92176_().m_90612_()) {
            return;
        }

        // 第一人称下隐藏骑在本地玩家身上的玩家
        if (mc.f_91074_ != null && mc.f_91074_ == entity.m_20202_()) {
            // The comparison is by reference, and a null local player was already excluded above.
            ci.cancel();
        }
    }
}
