/*
 * Takes over ItemRenderer.render for stacks that have a visual profile or are DREAM_FINALE,
 * choosing one of three paths at the method head. GUI renders are cancelled and drawn entirely
 * here. Hand, head, ground and fixed renders with a profile are cancelled and handed to the
 * collectData methods while f_91080_ is null. Every other case lets vanilla render run and stashes
 * its arguments in static fields; the redirected popPose inside render then draws the stashed
 * effects on the vanilla pose and clears them, so each head call must reach its own popPose before
 * another item render starts.
 */
package com.core.dream_sakura.mixin.client;

import com.core.dream_sakura.api.item_visual.ItemVisualApi;
import com.core.dream_sakura.api.item_visual.ItemVisualModel;
import com.core.dream_sakura.api.item_visual.ItemVisualProfile;
import com.core.dream_sakura.client.render.item.DreamFinaleBackgroundRenderer;
import com.core.dream_sakura.client.render.item.DreamFinaleGlowEdge;
import com.core.dream_sakura.client.render.item.ItemVisualEffectRenderer;
import com.core.dream_sakura.items.RegistryItem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.ForgeHooksClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ItemRenderer.class, priority = 2147483647)
public class ItemRendererMixin {

    /**
     * These static fields hand state from renderHead to the popPose redirect. finaleReady marks a
     * pending stash, and the fields are reset after use, except finaleLight and finaleOverlay,
     * which keep their old values.
     */
    @Unique private static boolean finaleReady = false;
    @Unique private static ItemStack finaleStack = ItemStack.f_41583_;
    @Unique private static BakedModel finaleModel = null;
    @Unique private static MultiBufferSource finaleBuffer = null;
    @Unique private static int finaleLight;
    @Unique private static int finaleOverlay;
    @Unique private static ItemDisplayContext finaleContext;
    @Unique private static ItemVisualProfile finaleProfile = null;
    @Unique private static boolean finaleDreamFinale = false;

    @Unique
    private static boolean isScreenRender() {
        // True whenever the client's f_91080_ is non-null; in that state deferral is turned off.
        return Minecraft.m_91087_().f_91080_ != null;
    }

    @Unique
    private static boolean shouldDefer(ItemDisplayContext ctx) {
        // Seven contexts qualify. GUI is not among them because renderHead handles it earlier.
        return ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND
                || ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                || ctx == ItemDisplayContext.HEAD
                || ctx == ItemDisplayContext.GROUND
                || ctx == ItemDisplayContext.FIXED;
    }

    @Unique
    private static boolean isOculusShadowPass() {
        // Asks the Iris API through reflection first, then reads the OptiFine Shaders.shadowPass
        // field. Any exception, such as a missing class, moves on to the next check, and false is
        // returned when neither answers.
        try {
            Class<?> apiClass = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            Object instance = apiClass.getMethod("getInstance").invoke(null);
            return (Boolean) apiClass.getMethod("isRenderingShadowPass").invoke(instance);
        } catch (Exception ignored) {
        }

        try {
            return Class.forName("net.optifine.shaders.Shaders").getField("shadowPass")
                    .getBoolean(null);
        } catch (Exception ignored) {
        }

        return false;
    }

    @Unique
    private static ItemVisualProfile getProfile(ItemStack stack, ItemDisplayContext context, BakedModel model) {
        // The API lookup wins; the model's own profile is only a fallback, and null means neither
        // supplies one.
        ItemVisualProfile profile = ItemVisualApi.getProfile(stack, context).orElse(null);
        if (profile != null) {
            return profile;
        }

        if (model instanceof ItemVisualModel visualModel) {
            return visualModel.dreamsakura$itemVisualProfile(stack, context);
        }
        return null;
    }

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void dream_finale$renderHead(ItemStack stack, ItemDisplayContext context, boolean leftHand,
                                         PoseStack poseStack, MultiBufferSource buffer, int combinedLight,
                                         int combinedOverlay, BakedModel model, CallbackInfo ci) {
        ItemVisualProfile profile = getProfile(stack, context, model);
        boolean dreamFinaleItem = stack.m_150930_(RegistryItem.DREAM_FINALE.get());
        // Stacks with no profile that are not DREAM_FINALE return here without cancelling or
        // touching the static fields, so they render as vanilla.
        if (profile == null && !dreamFinaleItem) return;

        boolean swordForm = dreamFinaleItem && stack.m_41784_().m_128471_("SwordForm");

        // On the GUI path vanilla is cancelled, so this block must apply the camera transforms and
        // the -0.5 offset itself, between its own m_85836_ and m_85849_ calls.
        if (context == ItemDisplayContext.GUI) {
            ci.cancel();
            poseStack.m_85836_();
            model = ForgeHooksClient.handleCameraTransforms(poseStack, model, context, leftHand);
            poseStack.m_85837_(-0.5, -0.5, -0.5);

            if (dreamFinaleItem) DreamFinaleBackgroundRenderer.render(poseStack, buffer, context, stack, swordForm);
            // Sword form gets the glow edge, and plain DREAM_FINALE gets the frame plus the
            // vanilla model. The last branch is only reached by a stack that is not DREAM_FINALE,
            // which the head check guarantees has a non-null profile.
            if (dreamFinaleItem && swordForm) {
                DreamFinaleGlowEdge.renderGuiItem(stack, context, poseStack, buffer, combinedLight, combinedOverlay, model);
            } else if (dreamFinaleItem) {
                DreamFinaleGlowEdge.renderAccessoryFrame(poseStack, buffer, combinedLight, combinedOverlay);
                DreamFinaleGlowEdge.renderVanillaModel(poseStack, buffer, stack, model, combinedLight, combinedOverlay);
            } else {
                ItemVisualEffectRenderer.renderGuiItem(profile, stack, context, poseStack, buffer, combinedLight, combinedOverlay, model);
            }
            poseStack.m_85849_();
            return;
        }

        // A DREAM_FINALE stack without a profile skips this path even when held, and falls through
        // to the stash below.
        if (profile != null && shouldDefer(context) && !isScreenRender()) {
            ci.cancel();
            poseStack.m_85836_();
            model = ForgeHooksClient.handleCameraTransforms(poseStack, model, context, leftHand);
            poseStack.m_85837_(-0.5, -0.5, -0.5);
            // During a shader shadow pass nothing is drawn or collected, yet vanilla stays
            // cancelled, so nothing of the item is produced for that pass.
            if (!isOculusShadowPass()) {
                if (dreamFinaleItem) DreamFinaleBackgroundRenderer.render(poseStack, buffer, context, stack, swordForm);
                if (dreamFinaleItem && swordForm) {
                    DreamFinaleGlowEdge.collectData(stack, context, leftHand, poseStack, buffer, combinedLight, combinedOverlay, model);
                } else {
                    ItemVisualEffectRenderer.collectData(profile, stack, context, leftHand, poseStack, buffer, combinedLight, combinedOverlay, model);
                }
            }
            poseStack.m_85849_();
            return;
        }

        // Reached by non-GUI renders that were not deferred: renders while f_91080_ is set,
        // contexts outside the deferred set, or DREAM_FINALE with no profile. Vanilla render
        // continues, and the redirect consumes these values.
        finaleReady = true;
        finaleStack = stack;
        finaleModel = model;
        finaleBuffer = buffer;
        finaleLight = combinedLight;
        finaleOverlay = combinedOverlay;
        finaleContext = context;
        finaleProfile = profile;
        finaleDreamFinale = dreamFinaleItem;
    }

    @Redirect(
            method = "render",
            at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/PoseStack;popPose()V")
    )
    private void dream_finale$beforePopPose(PoseStack poseStack) {
        if (finaleReady) {
            if (!isOculusShadowPass()) {
                if (finaleDreamFinale) DreamFinaleBackgroundRenderer.render(poseStack, finaleBuffer, finaleContext, finaleStack, finaleStack.m_41784_().m_128471_("SwordForm"));
                // A stack that has both a profile and DREAM_FINALE uses the glow edge whatever its
                // sword form. A finale stack without a profile only gets the accessory frame,
                // drawn on the pose vanilla has just rendered into.
                if (finaleProfile != null && finaleDreamFinale) {
                    DreamFinaleGlowEdge.renderEffects(finaleStack, finaleContext, poseStack, finaleBuffer,
                            finaleLight, finaleOverlay, finaleModel);
                } else if (finaleProfile != null) {
                    ItemVisualEffectRenderer.renderEffects(finaleProfile, finaleStack, finaleContext,
                            poseStack, finaleBuffer, finaleLight, finaleOverlay, finaleModel);
                } else if (finaleDreamFinale) {
                    DreamFinaleGlowEdge.renderAccessoryFrame(poseStack, finaleBuffer, finaleLight, finaleOverlay);
                }
            }
            // Clearing right after use keeps a later plain item from drawing this item's effects
            // at its own popPose.
            finaleReady = false;
            finaleStack = ItemStack.f_41583_;
            finaleModel = null;
            finaleBuffer = null;
            finaleContext = null;
            finaleProfile = null;
            finaleDreamFinale = false;
        }
        // The redirect replaces the original call, so this runs on every path, whether a stash was
        // pending or not.
        poseStack.m_85849_();
    }
}
