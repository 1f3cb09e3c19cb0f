/*
 * Renders items that have a visual profile, either at once or deferred. collectData snapshots the
 * pose, normal and projection matrices, a stack and the model into a static queue.
 * renderAllPendingItems later replays each entry with glow, model and effects, then runs
 * ItemVisualEffectRenderer's own pending pass. The profile is looked up in ItemVisualApi first and
 * falls back to the model. renderAccessoryFrame separately draws three wireframe cubes turning at
 * different speeds.
 */
package com.core.dream_sakura.client.render.item;

import com.core.dream_sakura.api.item_visual.ItemVisualApi;
import com.core.dream_sakura.api.item_visual.ItemVisualModel;
import com.core.dream_sakura.api.item_visual.ItemVisualProfile;
import com.core.dream_sakura.api.render.GeometryRenderHelper;
import com.mega.endinglib.util.time.TimeContext;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public final class DreamFinaleGlowEdge {
    /**
     * Shared across all calls and cleared only in renderDreamFinalePending, so entries pile up
     * until renderAllPendingItems runs.
     */
    private static final List<DeferredItemData> DEFERRED_ITEMS = new ArrayList<>();

    private DreamFinaleGlowEdge() {}

    /**
     * Nothing is drawn here. An entry is queued only when a profile is found, and it is captured
     * from the current pose and projection.
     */
    public static void collectData(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack, MultiBufferSource buffer, int light, int overlay, BakedModel model) {
        getProfile(stack, context, model).ifPresent(profile ->
                DEFERRED_ITEMS.add(new DeferredItemData(profile, poseStack, stack, model, context, light, overlay))
        );
    }

    /**
     * Runs only for the GUI context. The order is glow, model, then effects, so the effects are
     * drawn over the item.
     */
    public static void renderGuiItem(ItemStack stack, ItemDisplayContext context, PoseStack poseStack, MultiBufferSource buffer, int light, int overlay, BakedModel model) {
        if (context != ItemDisplayContext.GUI) {
            return;
        }

        DreamFinaleItemGlowRenderer.render(poseStack, buffer, context, 1);
        renderItemModel(poseStack, buffer, stack, model, light, overlay);
        getProfile(stack, context, model).ifPresent(profile ->
                ItemVisualEffectRenderer.renderEffects(profile, stack, context, poseStack, buffer, light, overlay, model)
        );
    }

    /**
     * Unlike renderGuiItem, this has no context check and does not draw the item model, only glow
     * and effects.
     */
    public static void renderEffects(ItemStack stack, ItemDisplayContext context, PoseStack poseStack, MultiBufferSource buffer, int light, int overlay, BakedModel model) {
        DreamFinaleItemGlowRenderer.render(poseStack, buffer, context, 1);
        getProfile(stack, context, model).ifPresent(profile ->
                ItemVisualEffectRenderer.renderEffects(profile, stack, context, poseStack, buffer, light, overlay, model)
        );
    }

    /**
     * Рендерит анимированную рамку из трёх вращающихся каркасных кубов.
     */
    public static void renderAccessoryFrame(PoseStack poseStack, MultiBufferSource buffer, int light, int overlay) {
        // Each box turns more slowly than the one inside it. For deg = 130, deg1 = 100 and deg2 =
        // 50. The same angle is applied about three axes, so each box tumbles rather than spins
        // flat.
        final float deg = TimeContext.Client.getCommonDegrees();
        final float deg1 = deg / 1.3f;
        final float deg2 = deg1 / 2f;
        // The half-extents of the three boxes come out as 0.3, 0.5 and 0.62.
        final float s = 0.5f;

        poseStack.m_85836_();
        poseStack.m_85837_(0.5, 0.5, 0.5);

        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252529_.m_252977_(deg));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(deg));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(deg));
        GeometryRenderHelper.renderLineBox(poseStack, buffer,
                -0.6f * s, -0.6f * s, -0.6f * s,
                0.6f * s, 0.6f * s, 0.6f * s,
                0.4f, 0.4f, 0.4f, 0.6f,
                0.4f, 0.4f, 0.4f,
                RenderType.f_110371_);
        poseStack.m_85849_();

        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252529_.m_252977_(deg1));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(deg1));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(deg1));
        GeometryRenderHelper.renderLineBox(poseStack, buffer,
                -1.00f * s, -1.00f * s, -1.00f * s,
                1.00f * s, 1.00f * s, 1.00f * s,
                0.4f, 0.4f, 0.4f, 0.7f,
                0.4f, 0.4f, 0.4f,
                RenderType.f_110371_);
        poseStack.m_85849_();

        // The outermost box takes a time-based rainbow colour, scaled from 0–255 to 0–1 for the
        // line renderer.
        Color rainbow = TimeContext.Both.rainbow(1400f, 0.15f, 1f);
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252529_.m_252977_(deg2));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(deg2));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(deg2));
        GeometryRenderHelper.renderLineBox(poseStack, buffer,
                -1.24f * s, -1.24f * s, -1.24f * s,
                1.24f * s, 1.24f * s, 1.24f * s,
                (rainbow.getRed() / 255f), (rainbow.getGreen() / 255f), (rainbow.getBlue() / 255f), 0.81f,
                (rainbow.getRed() / 255f), (rainbow.getGreen() / 255f), (rainbow.getBlue() / 255f),
                RenderType.f_110371_);
        poseStack.m_85849_();

        poseStack.m_85849_();
    }

    public static void renderAllPendingItems(float partialTicks, PoseStack poseStack) {
        // Dream Finale entries go first, then the general effect queue.
        renderDreamFinalePending();
        ItemVisualEffectRenderer.renderAllPendingItems(partialTicks, poseStack);
    }

    public static void renderVanillaModel(PoseStack poseStack, MultiBufferSource buffer, ItemStack stack, BakedModel model, int light, int overlay) {
        renderItemModel(poseStack, buffer, stack, model, light, overlay);
    }

    private static void renderItemModel(PoseStack poseStack, MultiBufferSource buffer, ItemStack stack, BakedModel model, int light, int overlay) {
        Minecraft mc = Minecraft.m_91087_();
        ItemRenderer itemRenderer = mc.m_91291_();
        RandomSource random = RandomSource.m_216327_();
        // Every render pass and each of its render types is drawn. Quads are collected for each of
        // the six directions plus the null side, which holds quads not tied to a face.
        for (BakedModel modelPass : model.getRenderPasses(stack, true)) {
            for (RenderType rt : modelPass.getRenderTypes(stack, true)) {
                VertexConsumer consumer = buffer.m_6299_(rt);
                for (Direction direction : Direction.values()) {
                    // The random is reseeded to 42 before each quad query, so models that pick
                    // quads at random give the same result every frame.
                    random.m_188584_(42L);
                    List<BakedQuad> quads = modelPass.m_213637_(null, direction, random);
                    if (!quads.isEmpty()) {
                        itemRenderer.m_115162_(poseStack, consumer, quads, stack, light, overlay);
                    }
                }
                random.m_188584_(42L);
                List<BakedQuad> nullQuads = modelPass.m_213637_(null, null, random);
                if (!nullQuads.isEmpty()) {
                    itemRenderer.m_115162_(poseStack, consumer, nullQuads, stack, light, overlay);
                }
            }
        }
    }

    /**
     * An API-registered profile wins over one supplied by the model. A null from the model becomes
     * an empty Optional.
     */
    private static Optional<ItemVisualProfile> getProfile(ItemStack stack, ItemDisplayContext context, BakedModel model) {
        Optional<ItemVisualProfile> apiProfile = ItemVisualApi.getProfile(stack, context);
        if (apiProfile.isPresent()) {
            return apiProfile;
        }
        if (model instanceof ItemVisualModel visualModel) {
            return Optional.ofNullable(visualModel.dreamsakura$itemVisualProfile(stack, context));
        }
        return Optional.empty();
    }

    private static void renderDreamFinalePending() {
        if (DEFERRED_ITEMS.isEmpty()) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        // With no level loaded, the queue is dropped unrendered.
        if (mc.f_91073_ == null) {
            DEFERRED_ITEMS.clear();
            return;
        }

        // A copy of the current projection is kept and put back in finally, because each entry
        // overwrites the live projection matrix in place.
        Matrix4f previousProjection = new Matrix4f(RenderSystem.getProjectionMatrix());
        MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
        try {
            for (DeferredItemData data : DEFERRED_ITEMS) {
                // Each entry is replayed with the projection it was captured under. A fresh
                // PoseStack is loaded with the stored pose and normal matrices.
                RenderSystem.getProjectionMatrix().set(data.projection);
                PoseStack ps = new PoseStack();
                ps.m_85850_().m_252922_().set(data.pose);
                ps.m_85850_().m_252943_().set(data.normal);
                DreamFinaleItemGlowRenderer.render(ps, buffer, data.context, 1);
                renderItemModel(ps, buffer, data.stack, data.model, data.light, data.overlay);
                ItemVisualEffectRenderer.renderEffects(
                        data.profile,
                        data.stack,
                        data.context,
                        ps,
                        buffer,
                        data.light,
                        data.overlay,
                        data.model
                );
                // Drawn per entry, while its own projection is set. If an entry throws, the rest
                // are skipped, but the queue is still cleared.
                buffer.m_109911_();
            }
        } finally {
            DEFERRED_ITEMS.clear();
            // Runs after the queue is cleared, so later rendering sees the projection that was
            // active before replay, even if an entry threw.
            RenderSystem.getProjectionMatrix().set(previousProjection);
        }
    }

    /**
     * Snapshot of one queued item. It lets the item be drawn later, after the caller's pose stack
     * and projection have moved on.
     */
    private static final class DeferredItemData {
        private final ItemVisualProfile profile;
        private final Matrix4f pose;
        private final Matrix3f normal;
        private final Matrix4f projection;
        private final ItemStack stack;
        private final BakedModel model;
        private final ItemDisplayContext context;
        private final int light;
        private final int overlay;

        private DeferredItemData(
                ItemVisualProfile profile,
                PoseStack poseStack,
                ItemStack stack,
                BakedModel model,
                ItemDisplayContext context,
                int light,
                int overlay
        ) {
            this.profile = profile;
            // The matrices are copied into new objects, so later changes to the caller's pose
            // stack or the global projection do not change the queued entry.
            this.pose = new Matrix4f(poseStack.m_85850_().m_252922_());
            this.normal = new Matrix3f(poseStack.m_85850_().m_252943_());
            this.projection = new Matrix4f(RenderSystem.getProjectionMatrix());
            this.stack = stack.m_41777_();
            this.model = model;
            this.context = context;
            this.light = light;
            this.overlay = overlay;
        }
    }
}
