/*
 * Keeps a client-side list of magic-circle particles at fixed world positions. Each particle plays
 * a sound every tick, spins, ages and is dropped once its life runs out. Particles enter the list
 * through spawnParticle or spawnParticles and are advanced on the end phase of each client tick.
 * During the after-translucent-blocks stage the live particles are queued in pendingRenders.
 * renderAllPending then draws each queued one as a textured square plus, after an entrance delay,
 * a cylinder through the RED_NEBULA render type, and empties the queue. The stage event is the
 * only thing that fills the queue and renderAllPending is the only thing that empties it, so the
 * two must alternate for a particle to be drawn once per frame.
 */
package com.core.dream_sakura.client.render.particle;

import com.core.dream_sakura.api.render.GeometryRenderHelper;
import com.core.dream_sakura.client.render.DreamSakuraRenderTypes;
import com.core.dream_sakura.client.render.shader.DreamSakuraShaders;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class LaserBeamMagicCircleParticleHandler {
    /**
     * Bound to sampler 0 both before the loop and again for every particle's square.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("dream_sakura", "textures/ciro/laser_beam_magic_circle.png");

    /**
     * Live particles; onClientTick removes expired ones one by one and clearAllParticles empties
     * the list.
     */
    private static final List<WorldParticle> particles = new ArrayList<>();

    /**
     * Shared by spawnParticles and by the WorldParticle constructor for the starting rotation and
     * spin.
     */
    private static final Random random = new Random();

    // 存储待渲染的粒子列表
    private static final List<WorldParticle> pendingRenders = new ArrayList<>();

    /**
     * lifeTime is counted in the same units as the 0.05 step applied per tick, so a lifeTime of 2
     * lasts 40 ticks.
     */
    public static void spawnParticle(double x, double y, double z, float size, float lifeTime) {
        particles.add(new WorldParticle(x, y, z, size, lifeTime));
    }

    /**
     * Each particle draws its own size and life uniformly from the given ranges; for example
     * minSize 1, maxSize 3 and a random value of 0.5 give size 2. A count of zero or less adds
     * nothing.
     */
    public static void spawnParticles(double x, double y, double z, int count, float minSize, float maxSize, float minLife, float maxLife) {
        for (int i = 0; i < count; i++) {
            float size = minSize + random.nextFloat() * (maxSize - minSize);
            float life = minLife + random.nextFloat() * (maxLife - minLife);
            particles.add(new WorldParticle(x, y, z, size, life));
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the end phase advances particles, so each particle ages once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        // Without a level and player, particles are neither aged nor removed.
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        // Fixed step per tick; 20 ticks add up to 1.0 of life and spawnTime.
        float deltaTime = 0.05F;

        // 在每tick播放音效
        Iterator<WorldParticle> iterator = particles.iterator();
        while (iterator.hasNext()) {
            WorldParticle p = iterator.next();

            // 播放音效，音量10，音调0.3
            if (p.life > 0) {
                // This call runs on every tick while life is positive, so a particle with 40 ticks
                // of life starts the sound 40 times. The check comes before update, so the last
                // call happens on the tick where life drops to zero or below.
                mc.f_91073_.m_7785_(
                        p.x, p.y, p.z,
                        SoundEvents.f_11736_,
                        SoundSource.MASTER,
                        10.0F,
                        0.3F,
                        false
                );
            }

            // update returns false once life is zero or less, and the iterator's own remove lets
            // the list shrink while it is being walked.
            if (!p.update(deltaTime)) {
                iterator.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // 只在透明物体渲染阶段添加到待渲染列表
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        // The queue holds references to the same objects as particles. If this stage fires more
        // than once before renderAllPending runs, the same particles are queued and drawn again.
        if (particles.isEmpty()) return;

        // 将当前粒子列表的所有粒子添加到待渲染列表
        pendingRenders.addAll(particles);
    }

    public static void renderAllPending(float partialTicks, PoseStack poseStack) {
        if (pendingRenders.isEmpty()) return;

        Minecraft mc = Minecraft.m_91087_();
        // The queue is still emptied when there is no level or player, so stale entries are not
        // drawn later.
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            pendingRenders.clear();
            return;
        }

        // Cylinder geometry is gathered in this source and is only drawn by the flush after the
        // loop, while each square is drawn at once through the tessellator.
        MultiBufferSource bufferSource = mc.m_91269_().m_110104_();
        double camX = mc.f_91063_.m_109153_().m_90583_().m_7096_();
        double camY = mc.f_91063_.m_109153_().m_90583_().m_7098_();
        double camZ = mc.f_91063_.m_109153_().m_90583_().m_7094_();

        // 第一步：先移动到世界坐标系（-camX, -camY, -camZ）
        poseStack.m_85836_();
        // Translating by the negative camera position lets the particle positions below be used as
        // world coordinates; the matching pop comes after the loop.
        poseStack.m_85837_(-camX, -camY, -camZ);

        RenderSystem.enableBlend();
        // Additive blending with no depth test is set once here. Each particle's square later
        // replaces this state with normal alpha blending and depth testing.
        RenderSystem.blendFunc(
                GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE
        );
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderTexture(0, TEXTURE);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableCull();
        RenderSystem.disableDepthTest();

        Tesselator tessellator = Tesselator.m_85913_();
        BufferBuilder builder = tessellator.m_85915_();

        for (WorldParticle p : pendingRenders) {
            double x = p.x;
            double y = p.y;
            double z = p.z;

            double distSq = (x - camX) * (x - camX) + (y - camY) * (y - camY) + (z - camZ) * (z - camZ);
            // Particles more than 1024 blocks from the camera are skipped before any pose push, so
            // skipping keeps the stack balanced.
            if (distSq > 1024.0 * 1024.0) continue;

            poseStack.m_85836_();
            poseStack.m_85837_(x, y, z);

            // rotation was already advanced by a whole tick in update, so this adds a fraction of
            // one more step; rotation 30, speed 4 and partialTicks 0.5 give 32 degrees.
            float smoothRotation = p.rotation + p.rotationSpeed * partialTicks;
            poseStack.m_252781_(Axis.f_252403_.m_252977_(smoothRotation));
            // 从 poseStack 中获取完整的变换矩阵
            Matrix4f matrix = poseStack.m_85850_().m_252922_();

            // Half the particle size, used as the square's half-width and as the base of the
            // cylinder radius; size 4 gives s 2.
            float s = p.size / 2.0F;

            // 激光圆柱体渲染
            if (DreamSakuraShaders.redNebulaShader != null) {
                // 设置激光圆柱体着色器参数
                DreamSakuraShaders.redNebulaShader.m_173356_("cylinderDirection").m_5889_(0.0f, 1.0f, 0.0f);
                // The same uniform values are set again for every particle.
                DreamSakuraShaders.redNebulaShader.m_173356_("cameraPosition").m_5889_((float)camX, (float)camY, (float)camZ);

                // 根据粒子大小计算圆柱体长度
                float cylinderLength = p.size * 20.0f; // 可根据需要调整长度倍数
                // cylinderLength is twenty times the size, so size 4 gives 80, and the circle is
                // split into 32 segments.
                int circleSegments = 32;

                float entranceProgress = 0.0f;
                // 生成时间超过5后，开始1秒的入场动画
                if (p.spawnTime > 5) {
                    // spawnTime grows by 0.05 per tick, so the cylinder waits 100 ticks and then
                    // widens over the next 20; spawnTime 5.5 gives progress 0.5. Because life and
                    // spawnTime always sum to maxLife, only particles with maxLife above 5 ever
                    // reach this.
                    entranceProgress = Math.min(1.0f, (p.spawnTime - 5) / 1.0f);
                }

                // For size 4 at progress 0.5 the radius is 2 × 0.65 × 0.5 = 0.65.
                float cylinderRadius = s * 0.65f * entranceProgress;

                if (cylinderRadius > 0.001f) { // 避免半径为0时渲染问题
                    poseStack.m_85836_();
                    // The extra 90 degree turn is made inside a nested pose, so it shapes only the
                    // cylinder and not the square's matrix taken earlier.
                    poseStack.m_252781_(Axis.f_252529_.m_252977_(90.0F));
                    // 重新获取变换后的矩阵
                    Matrix4f matrix2 = poseStack.m_85850_().m_252922_();


                    // 渲染圆柱体侧面
                    GeometryRenderHelper.writeCylinderSide(bufferSource.m_6299_(DreamSakuraRenderTypes.RED_NEBULA), matrix2, circleSegments, cylinderRadius, cylinderLength);

                    // 渲染两个端盖
                    GeometryRenderHelper.writeCylinderCap(bufferSource.m_6299_(DreamSakuraRenderTypes.RED_NEBULA), matrix2, circleSegments, cylinderRadius, 0, false);
                    // The two caps sit at 0 and at cylinderLength, and their last flag differs.
                    GeometryRenderHelper.writeCylinderCap(bufferSource.m_6299_(DreamSakuraRenderTypes.RED_NEBULA), matrix2, circleSegments, cylinderRadius, cylinderLength, true);
                    poseStack.m_85849_();
                }
            }

            poseStack.m_85836_();
            poseStack.m_252880_(-2.01f, 0.0f, 0.0f);
            // 重置渲染状态
            RenderSystem.enableBlend();
            RenderSystem.blendFunc(
                    GlStateManager.SourceFactor.SRC_ALPHA,
                    GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA
            );
            RenderSystem.setShader(GameRenderer::m_172817_);
            RenderSystem.setShaderTexture(0, TEXTURE);
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            RenderSystem.disableCull();
            // The square is depth tested, unlike the state set before the loop.
            RenderSystem.enableDepthTest();

            // Each square is its own immediate batch of four vertices, with texture coordinates
            // covering the whole texture from 0 to 1.
            builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
            // 使用先前获取的变换矩阵进行顶点变换
            builder.m_252986_(matrix, -s, -s, 0.0F).m_7421_(0.0F, 0.0F).m_5752_();
            builder.m_252986_(matrix, s,  -s, 0.0F).m_7421_(1.0F, 0.0F).m_5752_();
            builder.m_252986_(matrix, s, s,  0.0F).m_7421_(1.0F, 1.0F).m_5752_();
            builder.m_252986_(matrix, -s, s, 0.0F).m_7421_(0.0F, 1.0F).m_5752_();

            // Drawn here with the state set just above, before the next particle changes it.
            tessellator.m_85914_();

            poseStack.m_85849_();

            // Blending, culling and depth testing are all left disabled after each particle.
            RenderSystem.disableBlend();
            RenderSystem.disableCull();
            RenderSystem.disableDepthTest();

            // Balances the push made right after the distance check.
            poseStack.m_85849_();
        }

        // The gathered cylinder geometry is flushed here only when the source is a BufferSource.
        if (bufferSource instanceof MultiBufferSource.BufferSource) {
            ((MultiBufferSource.BufferSource) bufferSource).m_109911_();
        }

        // 第二步：推回到玩家相对坐标系
        poseStack.m_85849_();

        // 清空待渲染列表
        pendingRenders.clear();
    }

    /**
     * Only the live list is emptied; particles already queued in pendingRenders are still drawn by
     * the next renderAllPending.
     */
    public static void clearAllParticles() {
        particles.clear();
    }

    public static int getParticleCount() {
        return particles.size();
    }

    /**
     * Per-particle state: the position is fixed, while life, spawnTime, rotation and alpha change
     * once per tick in update.
     */
    private static class WorldParticle {
        double x, y, z;
        float size;
        float life;
        float maxLife;
        float rotation;
        float rotationSpeed;
        float alpha;
        boolean soundPlayed; // 是否已播放音效
        float spawnTime; // 生成后存活的时间

        WorldParticle(double x, double y, double z, float size, float maxLife) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.size = size;
            this.life = maxLife;
            this.maxLife = maxLife;
            this.rotation = random.nextFloat() * 360.0F;
            // Spin lies between -10 and 10 degrees per tick and is added to rotation on each
            // update.
            this.rotationSpeed = (random.nextFloat() - 0.5F) * 20.0F;
            this.alpha = 1.0F;
            this.soundPlayed = false; // 初始未播放
            this.spawnTime = 0.0F; // 初始存活时间为0
        }

        /**
         * alpha rises over the first fifth of maxLife and falls over the last fifth. With maxLife
         * 5, life 4.5 gives (5 - 4.5) / 1 = 0.5, and life 0.5 gives 0.5 / 1 = 0.5.
         */
        boolean update(float deltaTime) {
            life -= deltaTime;
            spawnTime += deltaTime; // 增加存活时间
            rotation += rotationSpeed;

            if (life > maxLife * 0.8F) {
                alpha = (maxLife - life) / (maxLife * 0.2F);
            } else if (life < maxLife * 0.2F) {
                alpha = life / (maxLife * 0.2F);
            } else {
                alpha = 1.0F;
            }

            return life > 0;
        }
    }
}
