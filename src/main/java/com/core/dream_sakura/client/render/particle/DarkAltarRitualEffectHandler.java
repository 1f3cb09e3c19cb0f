package com.core.dream_sakura.client.render.particle;

import com.Polarice3.Goety.common.blocks.DarkAltarBlock;
import com.core.dream_sakura.api.render.GeometryRenderHelper;
import com.core.dream_sakura.client.render.DreamSakuraRenderTypes;
import com.core.dream_sakura.client.render.shader.DreamSakuraShaders;
import com.core.dream_sakura.config.DreamSakuraConfig;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * 黑暗祭坛仪式效果处理器（客户端）
 * 
 * <h2>功能说明</h2>
 * <p>管理仪式期间的视觉效果，包括球面领域渲染、六芒星渲染和灵魂火焰粒子。</p>
 * 
 * <h2>效果阶段</h2>
 * <ul>
 *   <li><b>IDLE</b>: 初始状态</li>
 *   <li><b>FADING_IN</b>: 淡入动画（0.6秒），球面从小到大展开</li>
 *   <li><b>ACTIVE</b>: 活跃状态，持续粒子效果和球面保持</li>
 *   <li><b>FADING_OUT</b>: 淡出动画（1.5秒），球面缩小消失</li>
 * </ul>
 * 
 * <h2>视觉效果</h2>
 * <ul>
 *   <li>15 格半径的球面领域，使用仪式领域着色器渲染</li>
 *   <li>祭坛上方的六芒星</li>
 *   <li>环绕祭坛上升的灵魂火焰粒子</li>
 *   <li>自动检测祭坛点燃状态</li>
 * </ul>
 * 
 * <h2>事件订阅</h2>
 * <ul>
 *   <li>ClientTickEvent: 更新效果状态和生成粒子</li>
 *   <li>RenderLevelStageEvent: 渲染球面领域效果</li>
 * </ul>
 * 
 * @see DreamSakuraShaders#ritualDomainShader
 */
@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
@OnlyIn(Dist.CLIENT)
public class DarkAltarRitualEffectHandler {

    // ---- 效果生命周期状态 ----
    private enum State { IDLE, FADING_IN, ACTIVE, FADING_OUT }

    // ---- 存储所有活动的仪式效果 ----
    private static final Map<BlockPos, RitualEffect> effects = new LinkedHashMap<>();

    // ---- 仪式效果常量 ----
    private static final float RADIUS       = 15.0f;      // 球面半径
    private static final float CENTER_Y_OFFSET = 1.2f;    // 仪式中心相对祭坛的高度偏移
    private static final float FADE_OUT_TIME = 1.5f;      // 淡出动画时长
    private static final float CYCLE_LENGTH = 2.5f;       // 粒子上升周期

    // ---- 球面网格参数 ----
    private static final int SLICES = 64;
    private static final int STACKS = 48;
    
    // ---- 待渲染的六芒星列表 ----
    private static final List<HexagramRenderData> pendingHexagrams = new ArrayList<>();

    /**
     * Flat xyz floats plus vertex indices, filled once by buildOnce.
     */
    private static float[] verts;
    private static int[]  indices;
    private static boolean built;

    // ============================================================
    //  公共方法：开始/停止仪式效果
    // ============================================================
    public static void onRitualStart(BlockPos pos) {
        RitualEffect eff = effects.computeIfAbsent(pos, RitualEffect::new);
        // Repeated start calls while fading in or active keep the current age. Starting again
        // during a fade-out restarts the fade-in from age 0.
        if (eff.state == State.IDLE || eff.state == State.FADING_OUT) {
            eff.state = State.FADING_IN;
            eff.age = 0;
        }
    }

    public static void onRitualStop(BlockPos pos) {
        RitualEffect eff = effects.get(pos);
        if (eff != null && (eff.state == State.ACTIVE || eff.state == State.FADING_IN)) {
            eff.state = State.FADING_OUT;
            // Records the age when the fade began, since fade progress is measured as age minus
            // fadeStart.
            eff.fadeStart = eff.age;
        }
    }

    // ============================================================
    //  客户端 Tick 事件处理器
    // ============================================================
    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) { effects.clear(); return; }
        
        // Disabling the option drops every effect, so turning it back on does not resume the
        // earlier ones.
        if (!DreamSakuraConfig.getEnableRitualEffectSafely()) {
            effects.clear();
            return;
        }

        // Fixed step of one tick at 20 ticks per second, so age and fadeStart are in seconds.
        float dt = 0.05f;
        var it = effects.entrySet().iterator();
        while (it.hasNext()) {
            RitualEffect eff = it.next().getValue();
            
            // 检测祭坛是否还在点燃状态
            if ((eff.state == State.ACTIVE || eff.state == State.FADING_IN) && !lit(mc, eff.pos)) {
                eff.state = State.FADING_OUT;
                eff.fadeStart = eff.age;
            }

            switch (eff.state) {
                case FADING_IN -> {
                    eff.age += dt;
                    // The fade-in state lasts 0.6 s (12 ticks), while alpha and deploy are already
                    // full at 0.4 s.
                    if (eff.age >= 0.6f) {
                        eff.state = State.ACTIVE;
                    }
                }
                case ACTIVE -> {
                    eff.age += dt;
                    // 生成环绕粒子
                    spawnParticles(mc, eff);
                }
                case FADING_OUT -> {
                    eff.age += dt;
                    // 淡出开始 2.5 秒后移除效果
                    if (eff.age - eff.fadeStart >= 2.5f) {
                        it.remove();
                    }
                }
                // Removes IDLE entries; a new entry is set to FADING_IN as soon as it is created.
                default -> { it.remove(); }
            }
        }
    }

    private static void spawnParticles(Minecraft mc, RitualEffect eff) {
        ClientLevel level = mc.f_91073_;
        if (level == null) return;
        RandomSource rand = level.f_46441_;

        // 仪式中心
        double centerX = eff.pos.m_123341_() + 0.5;
        double centerY = eff.pos.m_123342_() + CENTER_Y_OFFSET;
        double centerZ = eff.pos.m_123343_() + 0.5;

        // 粒子均匀分布在绕中心旋转的圆周上
        int particlesPerTick = 8; // 每 tick 最多生成的粒子数

        for (int i = 0; i < particlesPerTick; i++) {
            // Each of the 8 slots is skipped half the time, which averages 4 particles per tick.
            if (rand.nextFloat() > 0.5f) continue; // 随机性让效果更自然

            // 圆周上的角度，随时间旋转
            float angle1 = (float)(i * 2 * Math.PI / particlesPerTick) + eff.age * 1.2f;
            float hexRadius = 1.0f; // 圆周半径
            double x = centerX + Math.cos(angle1) * hexRadius;
            double z = centerZ + Math.sin(angle1) * hexRadius;

            // 粒子从下方上升
            float progress = (eff.age * 1.5f + i * 0.75f) % CYCLE_LENGTH / CYCLE_LENGTH;  // 上升周期
            double y = centerY - 1.0 + progress * 2.0f;

            // 生成灵魂火焰粒子
            level.m_7106_(ParticleTypes.f_123745_, x, y, z, 0, 0.08, 0);
        }
    }

    // ============================================================
    //  球面领域渲染
    // ============================================================
    @SubscribeEvent
    public static void stage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) return;
        if (effects.isEmpty()) return;
        
        if (!DreamSakuraConfig.getEnableRitualEffectSafely()) return;
        
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        Camera cam = event.getCamera();
        double cx = cam.m_90583_().f_82479_;
        double cy = cam.m_90583_().f_82480_;
        double cz = cam.m_90583_().f_82481_;
        float partialTick = event.getPartialTick();
        
        // 计算相机朝向（用于构建视图矩阵）
        float camPitch = (float) Math.toRadians(cam.m_90589_());
        // The view rotation is rebuilt from camera angles; the +180 on yaw matches the rotation
        // the vanilla renderer applies.
        float camYaw = (float) Math.toRadians(cam.m_90590_() + 180.0f);

        buildOnce();

        // 保存原始矩阵
        Matrix4f origMV = new Matrix4f(RenderSystem.getModelViewMatrix());
        Matrix4f origProj = new Matrix4f(RenderSystem.getProjectionMatrix());
        RenderSystem.getProjectionMatrix().set(event.getProjectionMatrix());

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Culling is off so the inside faces still show when the camera is within the 15-block
        // sphere.
        RenderSystem.disableCull();
        // The sphere is depth-tested but does not write depth, so it does not hide anything drawn
        // after it.
        RenderSystem.depthMask(false);
        RenderSystem.enableDepthTest();

        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();

        for (RitualEffect eff : effects.values()) {
            if (eff.state == State.IDLE) continue;

            double dx = eff.pos.m_123341_() + 0.5 - cx;
            double dy = eff.pos.m_123342_() + CENTER_Y_OFFSET - cy;
            double dz = eff.pos.m_123343_() + 0.5 - cz;
            // Skips effects whose center is more than 128 blocks away, comparing squared
            // distances.
            if (dx * dx + dy * dy + dz * dz > 128 * 128) continue;

            // partialTick / 20 turns the frame's partial tick into seconds on the same clock as
            // dt.
            float t = eff.age + partialTick / 20.0f;
            // Alpha is never sent to the sphere shader. It only decides whether this effect is
            // drawn and goes to the queued hexagram.
            float alpha = alpha(eff, t);
            if (alpha < 0.01f) continue; // 几乎透明时不渲染球面

            // 展开过程：从 0 快速展开至 1.05x，再稍微收敛到 1.0
            float deploy = Math.min(1.0f, t / 0.4f);

            float scaleMult;
            if (deploy <= 0.8f) {
                scaleMult = cubic(deploy) * 1.05f;
            } else {
                // 最后 20% 的展开进度从 1.05 回落到 1.0
                scaleMult = 1.05f - 0.05f * cubic((deploy - 0.8f) / 0.2f);
            }
            float scale = scaleMult * RADIUS;
            // The sphere shrinks with smoothstep and reaches zero at FADE_OUT_TIME.
            if (eff.state == State.FADING_OUT) {
                scale *= 1.0f - smooth((t - eff.fadeStart) / FADE_OUT_TIME);
            }

            // ===== 渲染球面领域 =====
            RenderSystem.disableBlend();

            // 使用仪式领域专用着色器
            RenderSystem.setShader(() -> DreamSakuraShaders.ritualDomainShader);

            Matrix4f model = new Matrix4f()
                    .rotateX(camPitch)
                    .rotateY(camYaw)
                    .translate((float) dx, (float) dy, (float) dz)
                    .scale(scale);
            RenderSystem.getModelViewMatrix().set(model);

            buf.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85814_);
            // Each index selects an xyz triple in verts, expanding the shared mesh into a plain
            // triangle list every frame.
            for (int idx : indices) {
                int i = idx * 3;
                buf.m_5483_(verts[i], verts[i + 1], verts[i + 2]).m_5752_();
            }
            BufferUploader.m_231202_(buf.m_231175_());
            
            // ===== 记录六芒星待渲染数据 =====
            // 六芒星由 renderAllPending 统一渲染
            HexagramRenderData hData = new HexagramRenderData(eff.pos, t, alpha);
            // This list is filled here and emptied only by renderAllPending.
            pendingHexagrams.add(hData);
        }

        // 恢复原始矩阵
        RenderSystem.getModelViewMatrix().set(origMV);
        RenderSystem.getProjectionMatrix().set(origProj);
        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }
    
    // ============================================================
    //  球面网格构建（仅构建一次）
    // ============================================================
    private static void buildOnce() {
        // The flag is set first; one unit sphere is shared by all effects and sized through the
        // model matrix.
        if (built) return;
        built = true;
        GeometryRenderHelper.SphereData data = GeometryRenderHelper.buildSphere(STACKS, SLICES);
        verts = data.verts();
        indices = data.indices();
    }


    // ============================================================
    // 简单数学函数
    // ============================================================

    private static float cubic(float x) {
        x = Mth.clamp(x, 0f, 1f);
        // Ease-out cubic, 1 - (1 - x)^3; for example, 0.5 gives 0.875.
        return 1f - (1f - x) * (1f - x) * (1f - x);
    }

    static float alpha(RitualEffect eff, float t) {
        return switch (eff.state) {
            case FADING_IN -> smooth(Math.min(t / 0.4f, 1f));
            case ACTIVE   -> 1;
            case FADING_OUT -> 1f - smooth(Math.min((t - eff.fadeStart) / FADE_OUT_TIME, 1f));
            default       -> 0;
        };
    }

    private static float smooth(float x) {
        x = Mth.clamp(x, 0f, 1f);
        // Smoothstep, 3x^2 - 2x^3; for example, 0.25 gives 0.15625.
        return x * x * (3f - 2f * x);
    }

    private static boolean lit(Minecraft mc, BlockPos pos) {
        if (mc.f_91073_ == null) return false;
        BlockState st = mc.f_91073_.m_8055_(pos);
        // The property check keeps a block that replaced the altar from failing in getValue; such
        // a block counts as unlit.
        return st.m_61138_(DarkAltarBlock.LIT) && st.m_61143_(DarkAltarBlock.LIT);
    }

    // ============================================================
    // 清理
    // ============================================================
    public static void clear() {
        effects.clear();
    }
    
    /**
     * 获取任何一个活动的仪式效果位置
     */
    public static BlockPos getAnyActivePos() {
        // LinkedHashMap order makes this the earliest inserted non-idle effect.
        for (RitualEffect eff : effects.values()) {
            if (eff.state != State.IDLE) {
                return eff.pos;
            }
        }
        return null;
    }
    
    /**
     * 获取特定仪式位置的效果透明度
     * @param pos 检查的位置
     * @return 透明度 0.0-1.0（0表示不渲染）
     */
    public static float getAlpha(BlockPos pos) {
        RitualEffect eff = effects.get(pos);
        if (eff == null) return 0f;
        // Uses age without partial tick, so the value changes once per tick.
        return alpha(eff, eff.age);
    }
    
    /**
     * 统一的六芒星渲染方法，渲染所有待渲染的六芒星后清空列表
     * 
     * @param partialTick 补间因子
     * @param poseStack 用于渲染的 PoseStack
     */
    public static void renderAllPending(float partialTick, PoseStack poseStack) {
        if (pendingHexagrams.isEmpty()) return;
        
        if (!DreamSakuraConfig.getEnableRitualEffectSafely()) {
            pendingHexagrams.clear();
            return;
        }
        
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            pendingHexagrams.clear();
            return;
        }
        
        // 获取相机位置用于变换
        double cx = mc.f_91063_.m_109153_().m_90583_().m_7096_();
        double cy = mc.f_91063_.m_109153_().m_90583_().m_7098_();
        double cz = mc.f_91063_.m_109153_().m_90583_().m_7094_();
        
        // 应用相机变换到 PoseStack
        poseStack.m_85836_();
        // After this, hexagrams are placed at absolute world positions.
        poseStack.m_85837_(-cx, -cy, -cz);
        
        // 更新六芒星着色器uniform
        if (DreamSakuraShaders.nebulaShader != null) {
            // One time value, taken from the first queued hexagram, is shared by all of them.
            DreamSakuraShaders.nebulaShader.m_173348_("time").m_5985_(pendingHexagrams.get(0).t);
            float[] screenSize = {mc.m_91268_().m_85441_(), mc.m_91268_().m_85442_()};
            DreamSakuraShaders.nebulaShader.m_173348_("screenSize").m_5941_(screenSize);
        }
        
        // 渲染所有待渲染的六芒星
        var bufSrc = MultiBufferSource.m_109898_(Tesselator.m_85913_().m_85915_());
        
        for (HexagramRenderData hData : pendingHexagrams) {
            poseStack.m_85836_();
            poseStack.m_85837_(hData.pos.m_123341_() + 0.5, hData.pos.m_123342_() + CENTER_Y_OFFSET, hData.pos.m_123343_() + 0.5);
            
            // 绕X轴旋转-90度使其水平朝上
            poseStack.m_252781_(Axis.XP.rotation(-1.5707964f));
            // 绕Z轴随时间旋转
            poseStack.m_252781_(Axis.ZP.rotation((float) Math.toRadians(hData.t * 30.0f)));
            
            poseStack.m_85841_(1.5f, 1.5f, 1.5f);
            
            VertexConsumer vertexConsumer = bufSrc.m_6299_(DreamSakuraRenderTypes.NEBULA_TRANSLUCENT);
            
            // 渲染两个三角形（上三角 + 下三角 = 六芒星）
            float R = 1.2f;
            float thickness = 0.3f;
            // Truncates to 0..255; for example, 0.5 gives 127.
            int a = (int)(hData.alpha * 255);
            
            // 上三角
            GeometryRenderHelper.writeTriangle(vertexConsumer, poseStack.m_85850_().m_252922_(), poseStack.m_85850_().m_252943_(), R, thickness, 255, 255, 255, a);
            
            // 下三角（旋转60度）
            poseStack.m_252781_(Axis.ZP.rotation((float) Math.toRadians(60.0f)));
            
            GeometryRenderHelper.writeTriangle(vertexConsumer, poseStack.m_85850_().m_252922_(), poseStack.m_85850_().m_252943_(), R, thickness, 255, 255, 255, a);
            
            poseStack.m_85849_();
        }
        
        // All queued hexagrams are flushed in one batch.
        bufSrc.m_109911_();
        
        poseStack.m_85849_();
        
        pendingHexagrams.clear();
    }
    
    /**
     * 待渲染的六芒星数据
     */
    private static class HexagramRenderData {
        final BlockPos pos;
        final float t;
        final float alpha;
        
        HexagramRenderData(BlockPos pos, float t, float alpha) {
            this.pos = pos;
            this.t = t;
            this.alpha = alpha;
        }
    }

    /**
     * 仪式效果内部类
     */
    private static class RitualEffect {
        /**
         * age and fadeStart are in seconds.
         */
        BlockPos pos;
        State state = State.IDLE;
        float age, fadeStart;
        RitualEffect(BlockPos p) { pos = p; }
    }
}
