/*
 * Runs the mod's world-space render passes once per frame, right after LevelRenderer.renderLevel
 * returns inside GameRenderer.renderLevel, so each pass draws over the finished level. Every pass
 * gets the same partialTicks and PoseStack that renderLevel received. The calls run in a fixed
 * order: beam overlay, queued halos and swing visuals, a SwingBloomSystem resolve, the effect
 * handlers, tagged entity re-rendering, the star-sea sky, finale marks and glow-edge items, then a
 * second resolve.
 */
package com.core.dream_sakura.mixin.client;

import com.core.dream_sakura.client.DreamFinaleClientHandler;
import com.core.dream_sakura.client.render.DreamFinaleHaloLayer;
import com.core.dream_sakura.client.render.DreamStarSeaSkyRenderer;
import com.core.dream_sakura.client.render.SwingBloomSystem;
import com.core.dream_sakura.client.render.item.DreamFinaleGlowEdge;
import com.core.dream_sakura.client.render.item.SwordFormSwingVisualHandler;
import com.core.dream_sakura.client.render.particle.AshBurialHeartBurstHandler;
import com.core.dream_sakura.client.render.particle.BlackHoleEffectHandler;
import com.core.dream_sakura.client.render.particle.DarkAltarRitualEffectHandler;
import com.core.dream_sakura.client.render.particle.HuntFlyingStarEffectHandler;
import com.core.dream_sakura.client.render.particle.LaserBeamMagicCircleParticleHandler;
import com.core.dream_sakura.client.render.particle.LightSpikeParticleHandler;
import com.core.dream_sakura.client.render.particle.ShockwaveEffectHandler;
import com.core.dream_sakura.client.render.particle.SlashEffectParticleHandler;
import com.core.dream_sakura.client.render.shader.screen.BeamOverlayRenderer;
import com.core.dream_sakura.dream_sakura;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GameRenderer.class)
public abstract class GameRendererMixin {

    /**
     * Shadows the renderer's camera field, which only the star-sea sky pass reads.
     */
    @Shadow
    @Final
    public Camera f_109054_;

    /**
     * The target descriptor pins one exact LevelRenderer.renderLevel signature, and the injection
     * point is only found if that call matches it.
     */
    @Inject(
            method = "renderLevel",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/renderer/LevelRenderer;renderLevel(Lcom/mojang/blaze3d/vertex/PoseStack;FJZLnet/minecraft/client/Camera;Lnet/minecraft/client/renderer/GameRenderer;Lnet/minecraft/client/renderer/LightTexture;Lorg/joml/Matrix4f;)V",
                    shift = At.Shift.AFTER
            )
    )
    private void dream_sakura$afterRenderLevel(float partialTicks, long finishTimeNano, PoseStack poseStack, CallbackInfo ci) {
        BeamOverlayRenderer.render();

        DreamFinaleHaloLayer.renderAllPendingHalos(partialTicks, poseStack);
        LaserBeamMagicCircleParticleHandler.renderAllPending(partialTicks, poseStack);
        SwordFormSwingVisualHandler.renderAllPending(partialTicks, poseStack);
        // This is the first of two resolve calls per frame. It comes after the halo, magic-circle
        // and sword-swing passes and before the effect handlers below.
        SwingBloomSystem.resolve();

        SlashEffectParticleHandler.renderAllPending(partialTicks, poseStack);
        LightSpikeParticleHandler.renderAllPending(partialTicks, poseStack);
        DarkAltarRitualEffectHandler.renderAllPending(partialTicks, poseStack);
        HuntFlyingStarEffectHandler.renderAllPending(partialTicks, poseStack);
        AshBurialHeartBurstHandler.renderAllPending(partialTicks, poseStack);
        ShockwaveEffectHandler.renderAllPending(partialTicks, poseStack);
        BlackHoleEffectHandler.renderAllPending(partialTicks, poseStack);

        // Tagged entities are drawn again into the buffer source reached through
        // m_91087_().m_91269_().m_110104_(), after every effect handler above has run.
        BeamOverlayRenderer.reRenderTaggedEntities(
                Minecraft.m_91087_().m_91269_().m_110104_(),
                poseStack,
                partialTicks
        );

        Minecraft mc = Minecraft.m_91087_();
        // The sky pass needs both f_91073_ and f_91074_ set and runs only when the level's
        // m_46472_ key is DREAM_STAR_SEA; otherwise it is skipped and the method goes straight on
        // to the marks.
        if (mc.f_91073_ != null && mc.f_91074_ != null
                && mc.f_91073_.m_46472_() == dream_sakura.DREAM_STAR_SEA) {
            DreamStarSeaSkyRenderer.renderAfterLevel(mc.f_91073_, partialTicks, f_109054_);
        }

        DreamFinaleClientHandler.renderMarks(poseStack);
        DreamFinaleGlowEdge.renderAllPendingItems(partialTicks, poseStack);
        // This second resolve comes after the marks and glow-edge items.
        SwingBloomSystem.resolve();
    }
}
