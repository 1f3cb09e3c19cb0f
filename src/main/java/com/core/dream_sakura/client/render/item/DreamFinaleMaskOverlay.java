/*
 * Draws mask sprites from the InventoryMenu.f_39692_ atlas as flat two-sided quads over an item. A
 * custom shader samples that atlas on sampler 0 and the effect's texture on sampler 1. render
 * checks the effect and shader, sets the color and inertia uniforms, then for each mask sets
 * sprite-bound UV uniforms and emits a front and a back quad through a render type cached per
 * texture. Inertia is a pair of static floats shared by every call: view turns and smoothed
 * movement read from mc.f_91074_ push it, and a 0.97 factor pulls it back toward zero each call
 * before it goes to the uInertia uniform.
 */
package com.core.dream_sakura.client.render.item;

import com.core.dream_sakura.api.item_visual.ItemTextureOverlayEffect;
import com.core.dream_sakura.client.render.shader.DreamSakuraShaders;
import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public final class DreamFinaleMaskOverlay {
    /**
     * Holds one render type per overlay texture, filled lazily by overlayRenderType and never
     * cleared, so it grows with the number of distinct textures seen.
     */
    private static final Map<ResourceLocation, RenderType> OVERLAY_RENDER_TYPES = new HashMap<>();
    /**
     * These are 7.5/16 and 8.5/16: one sixteenth apart and centred on 0.5.
     */
    private static final float ITEM_FRONT_Z = 0.46875F;
    private static final float ITEM_BACK_Z = 0.53125F;
    /**
     * Each mask face is moved this far from its plane toward 0.5, giving 0.46975 for the +z face
     * and 0.53025 for the -z face, so it never shares a depth with the plane itself.
     */
    private static final float LAYER_Z_OFFSET = 0.001F;

    /**
     * The previous-sample fields start at zero and change only on enabled calls with a player
     * present. The first sample is seeded from the player's current state, and after a pause it is
     * measured from the last enabled call.
     */
    private static boolean hasPrevSample = false;
    private static double prevYaw = 0.0;
    private static double prevPitch = 0.0;
    private static double prevPosX = 0.0;
    private static double prevPosY = 0.0;
    private static double prevPosZ = 0.0;
    
    // 存储物理平滑后的速度
    private static double smoothVelX = 0.0;
    private static double smoothVelY = 0.0;
    private static double smoothVelZ = 0.0;
    
    /**
     * Accumulated offset sent as uInertia, summed from view and movement input each enabled call
     * and then multiplied by 0.97. With no new input it falls to about 4.8% of its value after 100
     * calls.
     */
    private static float inertiaX = 0.0F;
    private static float inertiaY = 0.0F;

    private DreamFinaleMaskOverlay() {}

    /**
     * Builds the type on first use, with a name made from the texture's two parts so distinct
     * textures get distinct types. The shader is read through a supplier each time the state is
     * applied, so a later reassignment of DreamSakuraShaders.itemMaskCosmicShader is picked up
     * without rebuilding the cached type.
     */
    private static RenderType overlayRenderType(ResourceLocation texture) {
        return OVERLAY_RENDER_TYPES.computeIfAbsent(texture, key -> RenderType.m_173215_(
            "dream_sakura:item_texture_overlay/" + key.m_135827_() + "/" + key.m_135815_(),
            DefaultVertexFormat.f_85811_,
            VertexFormat.Mode.QUADS,
            256,
            true,
            false,
            RenderType.CompositeState.m_110628_()
                .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.itemMaskCosmicShader))
                .m_173290_(new RenderStateShard.EmptyTextureStateShard(() -> {
                    // The texture state binds the atlas to sampler 0 and this key's texture to
                    // sampler 1, the same pair render also binds directly.
                    RenderSystem.setShaderTexture(0, InventoryMenu.f_39692_);
                    RenderSystem.setShaderTexture(1, key);
                }, () -> {}))
                .m_110685_(RenderStateShard.f_110139_)
                .m_110661_(RenderStateShard.f_110110_)
                .m_110663_(RenderStateShard.f_110113_)
                .m_110671_(RenderStateShard.f_110152_)
                .m_110687_(RenderStateShard.f_110115_)
                .m_110691_(true)));
    }

    public static void render(ItemTextureOverlayEffect effect, PoseStack poseStack, MultiBufferSource buffer, ItemStack stack, int packedLight, int packedOverlay) {
        ShaderInstance shader = DreamSakuraShaders.itemMaskCosmicShader;
        // Nothing is drawn, and inertia is not advanced, while the shader is unloaded, the effect
        // is null or disabled, or there are no masks.
        if (shader == null || effect == null || !effect.enabled() || effect.masks().isEmpty()) {
            return;
        }

        // With flushBeforeRender set, m_109911_ is called on the buffer first; a buffer that is
        // not a BufferSource skips this step.
        if (effect.flushBeforeRender() && buffer instanceof MultiBufferSource.BufferSource bufferSource) {
            bufferSource.m_109911_();
        }

        int color = effect.color();
        // The effect's opacity scales the color's own alpha: 0xFFFFFFFF with opacity 0.76 gives
        // 1.0 × 0.76 = 0.76, while 0x80FFFFFF with the same opacity gives about 0.502 × 0.76 ≈
        // 0.38.
        setUniformColor(shader, "ColorModulator", color, alpha(color) * effect.opacity());
        // Inertia is advanced once per render call, before any mask is drawn, so every mask in
        // this call shares one offset.
        updateInertia(shader, effect.inertia());

        RenderType renderType = overlayRenderType(effect.texture());
        RenderSystem.setShaderTexture(0, InventoryMenu.f_39692_);
        RenderSystem.setShaderTexture(1, effect.texture());

        Minecraft mc = Minecraft.m_91087_();
        Function<ResourceLocation, TextureAtlasSprite> atlas = mc.m_91258_(InventoryMenu.f_39692_);
        for (ResourceLocation mask : effect.masks()) {
            // The returned sprite's bounds drive both the UV uniforms and the quad's texture
            // coordinates.
            TextureAtlasSprite sprite = atlas.apply(mask);
            setSpriteUv(shader, sprite);
            VertexConsumer consumer = buffer.m_6299_(renderType);
            // There are two faces per mask: one at 0.46975 with normal +z and one at 0.53025 with
            // normal -z.
            renderMaskFace(poseStack, consumer, sprite, ITEM_FRONT_Z + LAYER_Z_OFFSET, 0.0F, 0.0F, 1.0F, packedLight, packedOverlay);
            renderMaskFace(poseStack, consumer, sprite, ITEM_BACK_Z - LAYER_Z_OFFSET, 0.0F, 0.0F, -1.0F, packedLight, packedOverlay);
            // The UV uniforms are shader-wide, not per vertex, and are rewritten for each mask.
            // For a BufferSource, m_109912_ is called with this render type after each mask's two
            // faces, before the next mask's values are set.
            if (buffer instanceof MultiBufferSource.BufferSource bufferSource) {
                bufferSource.m_109912_(renderType);
            }
        }
    }

    /**
     * 根据视角变化与平滑后的移动速度计算遮罩惯性偏移
     */
    private static void updateInertia(ShaderInstance shader, boolean enabled) {
        // Disabling clears the offset and uniform at once but keeps the previous samples and the
        // smoothed velocity, so the next enabled call resumes from them.
        if (!enabled) {
            inertiaX = 0.0F;
            inertiaY = 0.0F;
            setUniform(shader, "uInertia", 0.0F, 0.0F);
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            // Seeding from the current state makes the first enabled call see zero view and
            // position change.
            if (!hasPrevSample) {
                prevYaw = mc.f_91074_.m_146908_();
                prevPitch = mc.f_91074_.m_146909_();
                prevPosX = mc.f_91074_.m_20185_();
                prevPosY = mc.f_91074_.m_20186_();
                prevPosZ = mc.f_91074_.m_20189_();
                hasPrevSample = true;
            }
            double yaw = mc.f_91074_.m_146908_();
            double pitch = mc.f_91074_.m_146909_();
            double dyaw = yaw - prevYaw;
            double dpitch = pitch - prevPitch;
            
            // Folds one wrap of the yaw difference: turning from 170 to -170 gives -340, corrected
            // to 20 instead of a near-full-turn jump.
            if (dyaw > 180.0) dyaw -= 360.0;
            if (dyaw < -180.0) dyaw += 360.0;
            
            // 视角惯性
            inertiaX += (float) (-dyaw * 0.003);    
            // Pitch uses 0.003 per degree with its sign kept, while yaw is negated: a 20 degree
            // turn adds -0.06 to inertiaX.
            inertiaY += (float) (dpitch * 0.003);
            
            double posX = mc.f_91074_.m_20185_();
            double posY = mc.f_91074_.m_20186_();
            double posZ = mc.f_91074_.m_20189_();
            
            // The change is per call, so it depends on how often render runs rather than on
            // elapsed time.
            double dx = posX - prevPosX;
            double dy = posY - prevPosY;
            double dz = posZ - prevPosZ;

            // 速度平滑滤波
            // 使用简单的指数移动平均(EMA)过滤位置坐标的噪点
            // 0.15 是平滑系数，越小越平稳，越大越灵敏
            double smoothFactor = 0.15; 
            // For a steady change of 1 per call, the smoothed value goes 0.15, then 0.2775, and
            // keeps approaching 1.
            smoothVelX += (dx - smoothVelX) * smoothFactor;
            smoothVelY += (dy - smoothVelY) * smoothFactor;
            smoothVelZ += (dz - smoothVelZ) * smoothFactor;
            
            float yawRad = (float) Math.toRadians(yaw);
            // 使用平滑后的速度进行投影计算
            float playerForward = (float) (-smoothVelX * Math.sin(yawRad) + smoothVelZ * Math.cos(yawRad));
            // Rotates the smoothed horizontal velocity into the view's frame. At yaw 0, forward is
            // smoothVelZ and right is smoothVelX; at yaw 90, forward is -smoothVelX and right is
            // smoothVelZ.
            float playerRight = (float) (smoothVelX * Math.cos(yawRad) + smoothVelZ * Math.sin(yawRad));
            
            // 惯性强度与平滑后的方向输入挂钩
            inertiaX += playerRight * 0.03F;
            // Forward motion pushes inertiaY down: forward 0.2 adds -0.006 here, and right 0.2
            // adds 0.006 to inertiaX.
            inertiaY += playerForward * -0.03F;
            
            // 垂直方向也用平滑后的数值
            inertiaY += (float) (smoothVelY * 0.08);
            
            // Samples are stored only after both deltas are taken, so the next call measures from
            // this one.
            prevYaw = yaw;
            prevPitch = pitch;
            prevPosX = posX;
            prevPosY = posY;
            prevPosZ = posZ;
        }
        
        // Decay runs on every enabled call, even when mc.f_91074_ is null. Because the state is
        // static, several calls in one frame each apply it again.
        inertiaX *= 0.97F;
        inertiaY *= 0.97F;
        
        setUniform(shader, "uInertia", inertiaX, inertiaY);
    }

    private static void setSpriteUv(ShaderInstance shader, TextureAtlasSprite sprite) {
        // Both UV uniforms get the same mask sprite bounds, in u0, v0, u1, v1 order.
        setUniform(shader, "uItemUV", sprite.m_118409_(), sprite.m_118411_(), sprite.m_118410_(), sprite.m_118412_());
        setUniform(shader, "uMaskUV", sprite.m_118409_(), sprite.m_118411_(), sprite.m_118410_(), sprite.m_118412_());
    }

    private static void renderMaskFace(PoseStack poseStack, VertexConsumer consumer, TextureAtlasSprite sprite, float z, float nx, float ny, float nz, int light, int overlay) {
        float u0 = sprite.m_118409_();
        float v0 = sprite.m_118411_();
        float u1 = sprite.m_118410_();
        float v1 = sprite.m_118412_();

        // Builds a unit quad on the x-y plane at depth z; y=0 takes v1 and y=1 takes v0, so the
        // sprite's v0 row sits at the top.
        addVertex(poseStack, consumer, 0.0F, 0.0F, z, u0, v1, nx, ny, nz, light, overlay);
        addVertex(poseStack, consumer, 1.0F, 0.0F, z, u1, v1, nx, ny, nz, light, overlay);
        addVertex(poseStack, consumer, 1.0F, 1.0F, z, u1, v0, nx, ny, nz, light, overlay);
        addVertex(poseStack, consumer, 0.0F, 1.0F, z, u0, v0, nx, ny, nz, light, overlay);
    }

    private static void addVertex(PoseStack poseStack, VertexConsumer consumer, float x, float y, float z, float u, float v, float nx, float ny, float nz, int light, int overlay) {
        // The pose and normal matrices are read per vertex from the current top of the stack.
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        // Vertex color is fixed at opaque white; tint and opacity are sent through the
        // ColorModulator uniform instead.
        consumer.m_252986_(matrix, x, y, z)
            .m_6122_(255, 255, 255, 255)
            .m_7421_(u, v)
            .m_86008_(overlay)
            .m_85969_(light)
            .m_252939_(normal, nx, ny, nz)
            .m_5752_();
    }

    private static void setUniform(ShaderInstance shader, String name, float x, float y) {
        AbstractUniform uniform = shader.m_173356_(name);
        // A null lookup is skipped, so a shader without this uniform still draws.
        if (uniform != null) uniform.m_7971_(x, y);
    }

    private static void setUniform(ShaderInstance shader, String name, float x, float y, float z, float w) {
        AbstractUniform uniform = shader.m_173356_(name);
        if (uniform != null) uniform.m_5805_(x, y, z, w);
    }

    private static void setUniformColor(ShaderInstance shader, String name, int color, float overrideAlpha) {
        setUniform(shader, name, red(color), green(color), blue(color), overrideAlpha);
    }

    private static float red(int color) {
        // Channels are 8-bit fields of 0xAARRGGBB scaled to 0..1: for 0x80FF0000, red is 255/255 =
        // 1.0.
        return ((color >> 16) & 0xFF) / 255.0F;
    }

    private static float green(int color) {
        return ((color >> 8) & 0xFF) / 255.0F;
    }

    private static float blue(int color) {
        return (color & 0xFF) / 255.0F;
    }

    private static float alpha(int color) {
        // For 0x80FF0000 this gives 128/255 ≈ 0.502.
        return ((color >>> 24) & 0xFF) / 255.0F;
    }
}
