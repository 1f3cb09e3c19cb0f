/*
 * Draws extra visual layers for items on top of their normal model: an outline pass with the
 * glow-edge shader, a starfield pass with the cosmic shader, and a texture overlay handed to
 * DreamFinaleMaskOverlay. renderGuiItem and renderEffects draw at once. collectData instead queues
 * a DeferredItemData that snapshots the pose, normal and projection matrices, and
 * renderAllPendingItems later replays each queued item under those matrices and then empties the
 * queue. The UV arrays, the two RenderTypes and the shader objects are static and shared by every
 * call. Each pass therefore sets its uniforms right before submitting its geometry and ends that
 * batch before the next pass can overwrite them.
 */
package com.core.dream_sakura.client.render.item;

import com.core.dream_sakura.api.item_visual.ItemOutlineEffect;
import com.core.dream_sakura.api.item_visual.ItemStarfieldEffect;
import com.core.dream_sakura.api.item_visual.ItemVisualProfile;
import com.core.dream_sakura.api.render.AnimatedAtlasSpriteCompat;
import com.core.dream_sakura.client.render.SceneCopyTarget;
import com.core.dream_sakura.client.render.shader.DreamSakuraShaders;
import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;

public final class ItemVisualEffectRenderer {

    /**
     * Items queued by collectData wait here until renderAllPendingItems draws them. That method
     * clears the list in a finally block, so entries are dropped even when drawing throws.
     */
    private static final List<DeferredItemData> DEFERRED_ITEMS = new ArrayList<>();
    /**
     * Zero point for avShaderTime; shader time counts from when this class is loaded.
     */
    private static final long COSMIC_RENDER_START = System.currentTimeMillis();
    /**
     * Ten sprites with four floats each, laid out by writeSpriteUv as u0, v0, u1, v1. These are
     * the same bounds renderMaskFace reads. The array is reused and rewritten on every
     * updateCosmicUvUniforms call before upload.
     */
    private static final float[] COSMIC_UVS = new float[10 * 4];
    /**
     * Same four-float layout with ten slots, although only nine graphic textures exist;
     * updateCosmicUvUniforms fills the tenth slot by copying the ninth.
     */
    private static final float[] COSMIC_UVS2 = new float[10 * 4];
    private static final float[] SAKURA_UVS = new float[5 * 4];
    /**
     * Bounds of a single sprite, uploaded as the "texture0" uniform.
     */
    private static final float[] TEXTURE_UVS = new float[4];
    /**
     * The front mask plane sits at 7.5/16 = 0.46875 and the back plane at 8.5/16 = 0.53125. The
     * two mask faces are therefore 1/16 apart, centred on z = 0.5.
     */
    private static final float ITEM_FRONT_Z = 7.5F / 16.0F;
    private static final float ITEM_BACK_Z = 8.5F / 16.0F;

    /**
     * Bound as TargetTexture only when the outline type is 2.
     */
    private static final ResourceLocation OUTLINE_TARGET_TEXTURE = ResourceLocation.fromNamespaceAndPath("dream_sakura", "textures/images/map_1.png");

    /**
     * Expands to dream_sakura:particle/star/cosmic_0 through cosmic_9, one for each slot in
     * COSMIC_UVS.
     */
    private static final ResourceLocation[] COSMIC_TEXTURES = numberedTextures("particle/star/cosmic_", 10);
    /**
     * graphic_0 through graphic_8; nine entries against ten slots in COSMIC_UVS2.
     */
    private static final ResourceLocation[] GRAPHIC_TEXTURES = numberedTextures("item/misc/graphic_", 9);
    private static final ResourceLocation[] SAKURA_TEXTURES = numberedTextures("particle/sakura_", 5);

    /**
     * Points at the same atlas that updateCosmicUvUniforms and renderMaskSprites look sprites up
     * in and that renderStarfield binds to texture slot 0, so the UV bounds and the bound texture
     * agree.
     */
    private static final RenderStateShard.TextureStateShard COSMIC_TEXTURE = new RenderStateShard.TextureStateShard(
            InventoryMenu.f_39692_, false, false
    );

    /**
     * Render type for the starfield pass, with a 2097152-byte buffer for quads. The shader shard
     * reads DreamSakuraShaders.cosmicNeoShader through a supplier, so whatever shader is current
     * at setup is used rather than a value captured when this class loads.
     */
    private static final RenderType COSMIC_ITEM = RenderType.m_173215_(
            "dream_sakura:item_visual_cosmic_neo",
            DefaultVertexFormat.f_85811_,
            VertexFormat.Mode.QUADS,
            2097152,
            true,
            false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.cosmicNeoShader))
                    .m_173290_(COSMIC_TEXTURE)
                    .m_110685_(RenderStateShard.f_110139_)
                    .m_110661_(RenderStateShard.f_110110_)
                    .m_110671_(RenderStateShard.f_110152_)
                    .m_110663_(RenderStateShard.f_110113_)
                    .m_110687_(RenderStateShard.f_110115_)
                    .m_110691_(true)
    );

    /**
     * Render type for the outline pass, with a small 256-byte buffer. Like COSMIC_ITEM, it reads
     * glowEdgeShader through a supplier each time it is set up.
     */
    private static final RenderType OUTLINE = RenderType.m_173215_(
            "dream_sakura:item_visual_outline",
            DefaultVertexFormat.f_85818_,
            VertexFormat.Mode.QUADS,
            256,
            false,
            false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.glowEdgeShader))
                    .m_173290_(COSMIC_TEXTURE)
                    .m_110685_(RenderStateShard.f_110139_)
                    .m_110661_(RenderStateShard.f_110110_)
                    .m_110663_(RenderStateShard.f_110111_)
                    .m_110687_(RenderStateShard.f_110115_)
                    .m_110691_(false)
    );

    private ItemVisualEffectRenderer() {
    }

    /**
     * Queues the item for renderAllPendingItems. DeferredItemData copies the current pose and
     * projection matrices here, so changes made to poseStack after this call do not move the
     * queued draw.
     */
    public static void collectData(
            ItemVisualProfile profile,
            ItemStack stack,
            ItemDisplayContext context,
            boolean leftHand,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int light,
            int overlay,
            BakedModel model
    ) {
        DEFERRED_ITEMS.add(new DeferredItemData(profile, poseStack, stack, model, context, light, overlay));
    }

    /**
     * Only the GUI context is handled. Any other context returns without drawing anything, not
     * even the base model.
     */
    public static void renderGuiItem(
            ItemVisualProfile profile,
            ItemStack stack,
            ItemDisplayContext context,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int light,
            int overlay,
            BakedModel model
    ) {
        if (context != ItemDisplayContext.GUI) {
            return;
        }

        // The base model goes into the buffer first, so the flush at the start of renderEffects
        // submits it before any effect pass draws over it.
        renderVanillaModel(poseStack, buffer, stack, model, light, overlay);
        renderEffects(profile, stack, context, poseStack, buffer, light, overlay, model);
    }

    /**
     * Runs the passes in a fixed order: outline, then starfield, then texture overlay. A null
     * profile or model draws nothing at all.
     */
    public static void renderEffects(
            ItemVisualProfile profile,
            ItemStack stack,
            ItemDisplayContext context,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int light,
            int overlay,
            BakedModel model
    ) {
        if (profile == null || model == null) {
            return;
        }

        // Submits every pending batch of a BufferSource first. Geometry queued earlier, such as
        // the base model, is drawn before the passes below change depth state and shader uniforms.
        // Other MultiBufferSource kinds skip this step.
        flushDepthSeed(buffer);
        renderOutline(profile.outline(), stack, context, poseStack, buffer, light, overlay, model);
        renderStarfield(profile.starfield(), stack, context, poseStack, buffer, light, overlay, model);
        DreamFinaleMaskOverlay.render(profile.textureOverlay(), poseStack, buffer, stack, light, overlay);
    }

    /**
     * Replays queued items one by one. Each item first takes back the projection it was queued
     * under, then its base model and effects are drawn, and the original projection is put back at
     * the end.
     */
    public static void renderAllPendingItems(float partialTicks, PoseStack poseStack) {
        if (DEFERRED_ITEMS.isEmpty()) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        // When mc.f_91073_ is null the queue is thrown away without drawing, so stale entries do
        // not pile up.
        if (mc.f_91073_ == null) {
            DEFERRED_ITEMS.clear();
            return;
        }

        // A copy is needed because the loop overwrites the global projection matrix in place; the
        // finally block restores it from this copy.
        Matrix4f previousProjection = new Matrix4f(RenderSystem.getProjectionMatrix());
        MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();

        try {
            for (DeferredItemData data : DEFERRED_ITEMS) {
                RenderSystem.getProjectionMatrix().set(data.projection);
                // A fresh stack whose top entry is overwritten with the captured pose and normal,
                // so the draw happens exactly where the item was queued.
                PoseStack ps = new PoseStack();
                ps.m_85850_().m_252922_().set(data.pose);
                ps.m_85850_().m_252943_().set(data.normal);

                renderVanillaModel(ps, buffer, data.stack, data.model, data.light, data.overlay);
                renderEffects(data.profile, data.stack, data.context, ps, buffer, data.light, data.overlay, data.model);
            }
            // Submits whatever the last item left batched. Earlier items are already flushed by
            // renderEffects.
            buffer.m_109911_();
        } finally {
            DEFERRED_ITEMS.clear();
            RenderSystem.getProjectionMatrix().set(previousProjection);
        }
    }

    /**
     * Draws the model the way the item renderer would. For each render pass and each of its render
     * types, the quads for the six directions are drawn, followed by the quads with a null
     * direction. Reseeding with 42 before every query means models that choose quads at random
     * return the same quads every frame.
     */
    public static void renderVanillaModel(PoseStack poseStack, MultiBufferSource buffer, ItemStack stack, BakedModel model, int light, int overlay) {
        Minecraft mc = Minecraft.m_91087_();
        ItemRenderer itemRenderer = mc.m_91291_();
        RandomSource random = RandomSource.m_216327_();

        for (BakedModel modelPass : model.getRenderPasses(stack, true)) {
            for (RenderType rt : modelPass.getRenderTypes(stack, true)) {
                VertexConsumer consumer = buffer.m_6299_(rt);
                for (Direction direction : Direction.values()) {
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
     * Returns early when the cosmic shader is not loaded or the effect is disabled.
     */
    private static void renderStarfield(
            ItemStarfieldEffect effect,
            ItemStack stack,
            ItemDisplayContext context,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int light,
            int overlay,
            BakedModel model
    ) {
        ShaderInstance shader = DreamSakuraShaders.cosmicNeoShader;
        if (shader == null || !effect.enabled()) {
            return;
        }

        if (effect.flushBeforeRender() && buffer instanceof MultiBufferSource.BufferSource source) {
            source.m_109911_();
        }

        Minecraft mc = Minecraft.m_91087_();
        float scale = effect.scale();
        float yaw = 0.0F;
        float pitch = 0.0F;
        // In the GUI the scale is multiplied by 30 and there is no rotation. Elsewhere the two
        // angles of mc.f_91074_ are doubled and converted to radians, with pitch negated; for
        // example 45 becomes 90 degrees, or about 1.5708. If mc.f_91074_ is null both angles stay
        // 0.
        if (context == ItemDisplayContext.GUI) {
            scale *= 30.0F;
        } else if (mc.f_91074_ != null) {
            yaw = (float) Math.toRadians(mc.f_91074_.m_146908_() * 2.0F);
            pitch = -(float) Math.toRadians(mc.f_91074_.m_146909_() * 2.0F);
        }

        setUniform(shader, "time", avShaderTime() * effect.speed());
        setUniform(shader, "yaw", yaw);
        setUniform(shader, "pitch", pitch);
        setUniform(shader, "externalScale", scale);
        setUniform(shader, "opacity", effect.opacity());
        setUniform(shader, "useCosmicType", effect.type());
        setUniform(shader, "useSakuraOverlay", effect.sakuraOverlay() ? 1 : 0);
        // Set to 1 exactly when mask sprites replace the model below.
        setUniform(shader, "maskUseBrightness", effect.masks().isEmpty() ? 0 : 1);
        setUniform(shader, "useCustomStarPalette", 0);
        // The alpha comes from the top byte of the packed color; see alpha().
        setUniformColor(shader, "cosmicColor0", effect.color(), alpha(effect.color()));
        setUniform(shader, "screenSize", renderWidth(), renderHeight());
        // Only first-person hands get a slight -0.0005 shift in x and y; every other context uses
        // zero.
        if (context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND || context == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND) {
            setUniform(shader, "textureXYZ", -0.0005F, -0.0005F, 0.0F);
        } else {
            setUniform(shader, "textureXYZ", 0.0F, 0.0F, 0.0F);
        }
        // Sprites are looked up again on every call, so the uploaded UVs always match the current
        // atlas.
        updateCosmicUvUniforms(shader);
        RenderSystem.setShaderTexture(0, InventoryMenu.f_39692_);

        // With no masks, the item's own model is redrawn with COSMIC_ITEM. With masks, flat sprite
        // quads are drawn instead of the model.
        if (effect.masks().isEmpty()) {
            renderModelWithType(poseStack, buffer, stack, model, light, overlay, COSMIC_ITEM);
        } else {
            renderMaskSprites(poseStack, buffer, effect.masks(), light, overlay);
        }
        // The batch must end here while these uniform values are live. The static shader is
        // shared, so a later item or pass would otherwise change its uniforms before this geometry
        // is drawn.
        endBatch(buffer, COSMIC_ITEM);
    }

    /**
     * Builds the outline by drawing the model eight times, each copy shifted diagonally by the
     * width. Only faces whose normal points along the shift are kept, and depth testing is
     * disabled while drawing. The depth-test state found on entry is restored afterwards, even if
     * drawing throws.
     */
    private static void renderOutline(
            ItemOutlineEffect effect,
            ItemStack stack,
            ItemDisplayContext context,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int light,
            int overlay,
            BakedModel model
    ) {
        ShaderInstance shader = DreamSakuraShaders.glowEdgeShader;
        if (shader == null || !effect.enabled() || effect.width() <= 0.0F) {
            return;
        }

        // This flush is skipped in the GUI; renderEffects has already flushed once before this
        // pass.
        if (effect.flushBeforeOutline() && context != ItemDisplayContext.GUI && buffer instanceof MultiBufferSource.BufferSource source) {
            source.m_109911_();
        }

        // Type 2 samples a copy of the current scene plus a target texture
        if (effect.type() == 2) {
            int screenTexture = SceneCopyTarget.copyMainColor();
            int targetTexture = Minecraft.m_91087_().m_91097_().m_118506_(OUTLINE_TARGET_TEXTURE).m_117963_();
            shader.m_173350_("ScreenTexture", screenTexture);
            shader.m_173350_("TargetTexture", targetTexture);
        }

        setUniformColor(shader, "uColor", effect.color(), alpha(effect.color()));
        setUniform(shader, "uType", effect.type());
        // Same clock as the starfield scaled by 200; after 10 s, 0.5 × 200 = 100.
        setUniform(shader, "time", avShaderTime() * 200.0F);
        setUniform(shader, "screenSize", renderWidth(), renderHeight());
        setUniformRgb(shader, "color1", effect.color1());
        setUniformRgb(shader, "color2", effect.color2());
        setUniformRgb(shader, "color3", effect.color3());

        // For width 0.05: GUI gives 0.0625, first-person hands keep 0.05, and every other context
        // gives 0.0535.
        float width = effect.width() + (context == ItemDisplayContext.GUI ? 0.0125F : 0.0F);
        if (context != ItemDisplayContext.FIRST_PERSON_LEFT_HAND && context != ItemDisplayContext.FIRST_PERSON_RIGHT_HAND && context != ItemDisplayContext.GUI) {
            width += 0.0035F;
        }

        RenderSystem.assertOnRenderThread();
        // The actual GL state is queried so that the finally block can restore exactly what was
        // set before.
        boolean depthTestWasEnabled = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        RenderSystem.disableDepthTest();
        RenderSystem.colorMask(true, true, true, true);

        try {
            VertexConsumer consumer = buffer.m_6299_(OUTLINE);
            // Only block items also draw their per-direction quads; other items use just the quads
            // with a null direction.
            boolean blockItem = stack.m_41720_() instanceof BlockItem;
            // For type 2 on non-block items, quads facing along Z (the flat front and back) are
            // dropped, so only side faces form the outline.
            boolean edgeOnlyRefraction = effect.type() == 2 && !blockItem;

            // Draw the model shifted toward each cube corner; only faces pointing along the shift are kept
            for (Vector3f dir : offsetDirections(width)) {
                poseStack.m_85836_();
                poseStack.m_252880_(dir.x(), dir.y(), dir.z());

                for (BakedModel modelPass : model.getRenderPasses(stack, true)) {
                    // The random source is created per pass and reseeded before each query, so
                    // every offset copy gets the same quads.
                    RandomSource random = RandomSource.m_216335_(42L);
                    if (blockItem) {
                        for (Direction face : Direction.values()) {
                            random.m_188584_(42L);
                            for (BakedQuad quad : modelPass.m_213637_(null, face, random)) {
                                if (shouldRenderQuadForFace(face, dir)) {
                                    consumer.m_85987_(poseStack.m_85850_(), quad, 1.0F, 1.0F, 1.0F, light, overlay);
                                }
                            }
                        }
                    }

                    random.m_188584_(42L);
                    for (BakedQuad quad : modelPass.m_213637_(null, null, random)) {
                        if (shouldRenderQuad(quad, dir, edgeOnlyRefraction)) {
                            consumer.m_85987_(poseStack.m_85850_(), quad, 1.0F, 1.0F, 1.0F, light, overlay);
                        }
                    }
                }

                poseStack.m_85849_();
            }

            // Ended inside the try so the outline is drawn while the depth test is still off.
            endBatch(buffer, OUTLINE);
        } finally {
            if (depthTestWasEnabled) {
                RenderSystem.enableDepthTest();
            } else {
                RenderSystem.disableDepthTest();
            }
        }
    }

    /**
     * Same quad walk as renderVanillaModel, but every pass is forced into the given render type
     * instead of the model's own types.
     */
    private static void renderModelWithType(PoseStack poseStack, MultiBufferSource buffer, ItemStack stack, BakedModel model, int light, int overlay, RenderType renderType) {
        Minecraft mc = Minecraft.m_91087_();
        ItemRenderer itemRenderer = mc.m_91291_();
        VertexConsumer consumer = buffer.m_6299_(renderType);
        RandomSource random = RandomSource.m_216327_();

        for (BakedModel modelPass : model.getRenderPasses(stack, true)) {
            for (Direction direction : Direction.values()) {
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

    /**
     * For each mask, two unit-square quads are drawn with the mask sprite: the front at
     * ITEM_FRONT_Z with normal +Z and the back at ITEM_BACK_Z with normal -Z. Masks are drawn in
     * list order into the same COSMIC_ITEM buffer.
     */
    private static void renderMaskSprites(
            PoseStack poseStack,
            MultiBufferSource buffer,
            List<ResourceLocation> masks,
            int light,
            int overlay
    ) {
        Minecraft mc = Minecraft.m_91087_();
        Function<ResourceLocation, TextureAtlasSprite> atlas = mc.m_91258_(InventoryMenu.f_39692_);
        VertexConsumer consumer = buffer.m_6299_(COSMIC_ITEM);
        for (ResourceLocation mask : masks) {
            TextureAtlasSprite sprite = atlas.apply(mask);
            renderMaskFace(poseStack, consumer, sprite, ITEM_FRONT_Z, 0.0F, 0.0F, 1.0F, light, overlay);
            renderMaskFace(poseStack, consumer, sprite, ITEM_BACK_Z, 0.0F, 0.0F, -1.0F, light, overlay);
        }
    }

    /**
     * Corners run (0,0), (1,0), (1,1), (0,1). Corners at y = 0 take v1 and corners at y = 1 take
     * v0, so the sprite's v range is flipped against model y.
     */
    private static void renderMaskFace(
            PoseStack poseStack,
            VertexConsumer consumer,
            TextureAtlasSprite sprite,
            float z,
            float nx,
            float ny,
            float nz,
            int light,
            int overlay
    ) {
        float u0 = sprite.m_118409_();
        float v0 = sprite.m_118411_();
        float u1 = sprite.m_118410_();
        float v1 = sprite.m_118412_();

        addMaskVertex(poseStack, consumer, 0.0F, 0.0F, z, u0, v1, nx, ny, nz, light, overlay);
        addMaskVertex(poseStack, consumer, 1.0F, 0.0F, z, u1, v1, nx, ny, nz, light, overlay);
        addMaskVertex(poseStack, consumer, 1.0F, 1.0F, z, u1, v0, nx, ny, nz, light, overlay);
        addMaskVertex(poseStack, consumer, 0.0F, 1.0F, z, u0, v0, nx, ny, nz, light, overlay);
    }

    /**
     * Each vertex is transformed by the current pose matrix and its normal by the normal matrix.
     * Color is fixed at opaque white, so any tint must come from the shader.
     */
    private static void addMaskVertex(
            PoseStack poseStack,
            VertexConsumer consumer,
            float x,
            float y,
            float z,
            float u,
            float v,
            float nx,
            float ny,
            float nz,
            int light,
            int overlay
    ) {
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        consumer.m_252986_(matrix, x, y, z)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(overlay)
                .m_85969_(light)
                .m_252939_(normal, nx, ny, nz)
                .m_5752_();
    }

    /**
     * Refills all four UV arrays from the block atlas and uploads them, so the order of the
     * texture arrays sets the slot order the shader sees.
     */
    private static void updateCosmicUvUniforms(ShaderInstance shader) {
        Minecraft mc = Minecraft.m_91087_();
        Function<ResourceLocation, TextureAtlasSprite> atlas = mc.m_91258_(InventoryMenu.f_39692_);

        for (int i = 0; i < GRAPHIC_TEXTURES.length; i++) {
            TextureAtlasSprite sprite = atlas.apply(GRAPHIC_TEXTURES[i]);
            writeSpriteUv(COSMIC_UVS2, i, sprite);
        }
        // Only nine graphics exist; the last slot repeats the ninth
        System.arraycopy(COSMIC_UVS2, 32, COSMIC_UVS2, 36, 4);

        for (int i = 0; i < COSMIC_TEXTURES.length; i++) {
            TextureAtlasSprite sprite = atlas.apply(COSMIC_TEXTURES[i]);
            AnimatedAtlasSpriteCompat.markActive(sprite);
            writeSpriteUv(COSMIC_UVS, i, sprite);
        }

        // Looked up on every call, like the numbered sprites.
        TextureAtlasSprite texture = atlas.apply(ResourceLocation.fromNamespaceAndPath("dream_sakura", "item/misc/fox_blade"));
        writeSpriteUv(TEXTURE_UVS, 0, texture);

        for (int i = 0; i < SAKURA_TEXTURES.length; i++) {
            TextureAtlasSprite sprite = atlas.apply(SAKURA_TEXTURES[i]);
            writeSpriteUv(SAKURA_UVS, i, sprite);
        }

        setUniform(shader, "cosmicuvs", COSMIC_UVS);
        setUniform(shader, "cosmicuvs2", COSMIC_UVS2);
        setUniform(shader, "sakurauvs", SAKURA_UVS);
        setUniform(shader, "texture0", TEXTURE_UVS);
    }

    /**
     * Index i runs from 0 to count-1; ("particle/sakura_", 5) gives sakura_0 through sakura_4 in
     * the dream_sakura namespace.
     */
    private static ResourceLocation[] numberedTextures(String prefix, int count) {
        ResourceLocation[] textures = new ResourceLocation[count];
        for (int i = 0; i < count; i++) {
            textures[i] = ResourceLocation.fromNamespaceAndPath("dream_sakura", prefix + i);
        }
        return textures;
    }

    /**
     * Slot index × 4 is the start; index 3 writes floats 12–15. An index past target.length / 4
     * throws ArrayIndexOutOfBoundsException.
     */
    private static void writeSpriteUv(float[] target, int index, TextureAtlasSprite sprite) {
        int offset = index * 4;
        target[offset] = sprite.m_118409_();
        target[offset + 1] = sprite.m_118411_();
        target[offset + 2] = sprite.m_118410_();
        target[offset + 3] = sprite.m_118412_();
    }

    /**
     * The eight corners of a cube with half-size offset; each sign combination of x, y and z
     * appears exactly once.
     */
    private static Vector3f[] offsetDirections(float offset) {
        return new Vector3f[] {
                new Vector3f(offset, offset, offset),
                new Vector3f(-offset, offset, offset),
                new Vector3f(offset, -offset, offset),
                new Vector3f(offset, offset, -offset),
                new Vector3f(-offset, -offset, offset),
                new Vector3f(-offset, offset, -offset),
                new Vector3f(offset, -offset, -offset),
                new Vector3f(-offset, -offset, -offset)
        };
    }

    /**
     * Quads with a null face are never drawn here.
     */
    private static boolean shouldRenderQuad(BakedQuad quad, Vector3f offsetDir, boolean edgeOnlyRefraction) {
        Direction face = quad.m_111306_();
        if (face == null) {
            return false;
        }
        if (edgeOnlyRefraction && face.m_122434_() == Direction.Axis.Z) {
            return false;
        }
        return shouldRenderQuadForFace(face, offsetDir);
    }

    /**
     * Keeps a face when the dot product of its unit normal and the shift is positive. With shift
     * (w, w, w), the +X face gives w > 0 and is kept, while -X gives -w and is dropped. For w > 0,
     * each face passes for four of the eight shifts.
     */
    private static boolean shouldRenderQuadForFace(Direction face, Vector3f offsetDir) {
        Vec3i normal = face.m_122436_();
        return offsetDir.x() * normal.m_123341_()
                + offsetDir.y() * normal.m_123342_()
                + offsetDir.z() * normal.m_123343_() > 0.0F;
    }

    /**
     * Every setter looks the uniform up by name and silently skips it when the shader lacks it.
     */
    private static void setUniform(ShaderInstance shader, String name, int value) {
        AbstractUniform uniform = shader.m_173356_(name);
        if (uniform != null) {
            uniform.m_142617_(value);
        }
    }

    private static void setUniform(ShaderInstance shader, String name, float value) {
        AbstractUniform uniform = shader.m_173356_(name);
        if (uniform != null) {
            uniform.m_5985_(value);
        }
    }

    private static void setUniform(ShaderInstance shader, String name, float x, float y) {
        AbstractUniform uniform = shader.m_173356_(name);
        if (uniform != null) {
            uniform.m_7971_(x, y);
        }
    }

    private static void setUniform(ShaderInstance shader, String name, float x, float y, float z) {
        AbstractUniform uniform = shader.m_173356_(name);
        if (uniform != null) {
            uniform.m_5889_(x, y, z);
        }
    }

    private static void setUniform(ShaderInstance shader, String name, float[] values) {
        AbstractUniform uniform = shader.m_173356_(name);
        if (uniform != null) {
            uniform.m_5941_(values);
        }
    }

    /**
     * Takes RGB from a packed ARGB int and uses the alpha that is passed in. For 0x80FF8000: r =
     * 1.0, g ≈ 0.502, b = 0, and alpha() gives 128/255 ≈ 0.502.
     */
    private static void setUniformColor(ShaderInstance shader, String name, int color, float overrideAlpha) {
        AbstractUniform uniform = shader.m_173356_(name);
        if (uniform != null) {
            uniform.m_5805_(red(color), green(color), blue(color), overrideAlpha);
        }
    }

    private static void setUniformRgb(ShaderInstance shader, String name, int color) {
        AbstractUniform uniform = shader.m_173356_(name);
        if (uniform != null) {
            uniform.m_5889_(red(color), green(color), blue(color));
        }
    }

    private static float red(int color) {
        return ((color >> 16) & 0xFF) / 255.0F;
    }

    private static float green(int color) {
        return ((color >> 8) & 0xFF) / 255.0F;
    }

    private static float blue(int color) {
        return (color & 0xFF) / 255.0F;
    }

    /**
     * The unsigned shift plus mask keeps the result in 0–1 even when the top bit is set;
     * 0xFF000000 gives 1.0.
     */
    private static float alpha(int color) {
        return ((color >>> 24) & 0xFF) / 255.0F;
    }

    private static float renderWidth() {
        return Minecraft.m_91087_().m_91385_().f_83915_;
    }

    private static float renderHeight() {
        return Minecraft.m_91087_().m_91385_().f_83916_;
    }

    /**
     * Milliseconds since class load, ÷1000 ÷20, so 10 seconds gives 0.5.
     */
    private static float avShaderTime() {
        return (System.currentTimeMillis() - COSMIC_RENDER_START) / 1000.0F / 20.0F;
    }

    /**
     * Only a BufferSource can end a single type's batch; with any other source the geometry stays
     * pending.
     */
    private static void endBatch(MultiBufferSource buffer, RenderType renderType) {
        if (buffer instanceof MultiBufferSource.BufferSource source) {
            source.m_109912_(renderType);
        }
    }

    private static void flushDepthSeed(MultiBufferSource buffer) {
        if (buffer instanceof MultiBufferSource.BufferSource source) {
            source.m_109911_();
        }
    }

    /**
     * Snapshot of one queued draw. The JOML copy constructors copy the matrices, so later changes
     * to the pose stack or the global projection do not affect the entry.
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
            this.pose = new Matrix4f(poseStack.m_85850_().m_252922_());
            this.normal = new Matrix3f(poseStack.m_85850_().m_252943_());
            // The projection in effect when the item was queued; renderAllPendingItems installs it
            // again before drawing this entry.
            this.projection = new Matrix4f(RenderSystem.getProjectionMatrix());
            this.stack = stack.m_41777_();
            this.model = model;
            this.context = context;
            this.light = light;
            this.overlay = overlay;
        }
    }
}
