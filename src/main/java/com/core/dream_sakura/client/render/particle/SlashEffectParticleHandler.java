/*
 * Spawns, ages and draws client-side slash effects. SlashBuilder.spawn adds each effect to the
 * static map fx under a new id with TOTAL_LIFE of life. onClientTick takes 0.05 from every entry
 * once per tick and removes it at zero or below. renderAllPending draws the remaining entries each
 * frame as flat, textured 230-degree bands, using partialTicks to blend between ticks. Both
 * ticking and rendering empty the map when the client has no level.
 */
package com.core.dream_sakura.client.render.particle;

import com.core.dream_sakura.client.render.DreamSakuraRenderTypes;
import com.core.dream_sakura.client.render.shader.DreamSakuraShaders;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * 斩击特效处理器 - 用于客户端渲染斩击特效
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SlashEffectParticleHandler {

    /**
     * Bound as shader texture 0 before drawing, and also used to build the fallback render type
     * when no shader is loaded.
     */
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("dream_sakura", "textures/images/trail_9.png");

    /**
     * LinkedHashMap keeps spawn order, so effects render oldest first; keys come from nextId.
     */
    private static final Map<Integer, SlashData> fx = new LinkedHashMap<>();

    // ==================== 特效配置 ====================
    // UV流动时间 - 可见渲染阶段的时长（秒）
    private static final float FADE_IN_DURATION = 0.4f;
    // 清理延迟
    private static final float CLEANUP_DELAY = 0.2f;
    // 总生命周期 = UV流动时间 + 清理延迟
    private static final float TOTAL_LIFE = FADE_IN_DURATION + CLEANUP_DELAY;

    // 圆环分段数
    private static final int SEGMENTS_MEDIUM = 40;

    /**
     * Starts at 1 and grows by one on every spawn, so ids are not reused while the client runs.
     */
    private static int nextId = 1;

    /**
     * Each call returns a fresh builder with scale 1 and random rotation.
     */
    public static SlashBuilder builder() {
        return new SlashBuilder();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Ticks only in the END phase, so life drops once per tick and not twice.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        // Emptying the map while there is no level drops effects left over from a world that was
        // closed.
        if (level == null) {
            fx.clear();
            return;
        }

        // One 20 Hz tick in seconds. With TOTAL_LIFE 0.6 an effect lasts about 12 ticks, and only
        // about the first 8 of them are drawn.
        float delta = 0.05f;
        Iterator<Map.Entry<Integer, SlashData>> it = fx.entrySet().iterator();
        while (it.hasNext()) {
            SlashData d = it.next().getValue();
            d.life -= delta;
            // Removing through the iterator is what lets entries be dropped in the middle of the
            // loop.
            if (d.life <= 0f) it.remove();
        }
    }

    /**
     * Meant to be called every frame. It returns before touching the pose or shader state when
     * nothing is pending.
     */
    public static void renderAllPending(float partialTicks, PoseStack pose) {
        if (fx.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            fx.clear();
            return;
        }

        // cx, cy and cz are used twice: once for distance culling and once, negated, as the pose
        // offset. Effect positions are therefore absolute coordinates drawn relative to this
        // point.
        double cx = mc.f_91063_.m_109153_().m_90583_().m_7096_();
        double cy = mc.f_91063_.m_109153_().m_90583_().m_7098_();
        double cz = mc.f_91063_.m_109153_().m_90583_().m_7094_();

        // 检查Shader是否可用
        boolean useShader = DreamSakuraShaders.slashEffectShader != null;

        // Paired with the call at 125, which closes the same pose level after all slashes are
        // drawn.
        pose.m_85836_();
        pose.m_85837_(-cx, -cy, -cz);

        // 设置Shader uniforms
        if (useShader) {
            // Seconds taken from System.nanoTime, fed to the shader's "time" uniform so its
            // animation keeps running from frame to frame.
            float currentTime = (float)(System.nanoTime() / 1_000_000_000.0);
            DreamSakuraShaders.slashEffectShader.m_173356_("time").m_5985_(currentTime);
            DreamSakuraShaders.slashEffectShader.m_173356_("screenSize").m_7971_(
                (float)mc.m_91268_().m_85441_(),
                (float)mc.m_91268_().m_85442_()
            );
        }

        // 绑定纹理
        RenderSystem.setShaderTexture(0, TEXTURE);

        // One buffer source collects the vertices of every slash, and it is ended once at 124
        // after the loop.
        MultiBufferSource.BufferSource bufferSource = MultiBufferSource.m_109898_(Tesselator.m_85913_().m_85915_());

        for (SlashData d : fx.values()) {
            // 距离剔除
            double dx = d.x - cx, dy = d.y - cy, dz = d.z - cz;
            // Comparing squared distances avoids a square root. Effects more than 1024 units from
            // cx, cy, cz are skipped.
            if ((dx * dx + dy * dy + dz * dz) > 1024 * 1024) continue;

            // 使用自定义RenderType（如果Shader可用）或默认RenderType
            RenderType renderType = useShader
                ? DreamSakuraRenderTypes.SLASH_EFFECT
                : RenderType.m_110473_(TEXTURE);

            VertexConsumer vc = bufferSource.m_6299_(renderType);
            renderSlash(pose, vc, d, partialTicks);
        }

        bufferSource.m_109911_();
        pose.m_85849_();
    }

    /**
     * 渲染斩击 - 流式纹理效果 + Shader支持
     */
    private static void renderSlash(PoseStack pose, VertexConsumer vc, SlashData d, float partialTicks) {
        // partialTicks / 20 turns a fraction of a tick into seconds. Example: one tick after
        // spawn, life is 0.55; with partialTicks 0.5 that gives age 0.05 + 0.025 = 0.075.
        float age = (TOTAL_LIFE - d.life) + (partialTicks / 20f);
        // Only the first 0.4 s of life is drawn: with TOTAL_LIFE 0.6, nothing appears once life is
        // below 0.2. Returning before the pose push keeps the stack balanced.
        if (age < 0 || age >= FADE_IN_DURATION) return;  // 只在UV流动阶段内渲染

        // UV流动进度 (0 ~ 1)
        float uProgress = age / FADE_IN_DURATION;

        // UV偏移：让纹理看起来在流动
        float uvOffset = uProgress - 1.0f;

        // 亮度随进度变化
        float brightness = uProgress;
        // Brightness follows uProgress, which rises from 0 to near 1 as life drains, so the slash
        // brightens while alpha stays full.
        float alpha = 1.0f;

        pose.m_85836_();
        // The offset is applied before the rotations, so the ring turns about the effect's own
        // position.
        pose.m_85837_(d.x, d.y, d.z);
        // The angles are applied in X, Y, Z order, and reordering them changes the final
        // orientation.
        pose.m_252781_(Axis.f_252529_.m_252977_(d.rotationX));
        pose.m_252781_(Axis.f_252436_.m_252977_(d.rotationY));
        pose.m_252781_(Axis.f_252403_.m_252977_(d.rotationZ));

        // Taken after the offset and rotations so that every vertex below uses the full transform.
        Matrix4f mat = pose.m_85850_().m_252922_();

        // The band is 4 * scale wide. At scale 1 it runs from radius 3.5 to 7.5.
        float innerRadius = d.scale * 3.5f;
        float outerRadius = d.scale * 7.5f;
        // Spread over SEGMENTS_MEDIUM segments, each one covers 230 / 40 = 5.75 degrees.
        float ringAngle = (float) Math.toRadians(230);

        // 绘制230°弧形圆环 - 流式纹理 + Shader支持
        for (int i = 0; i < SEGMENTS_MEDIUM; i++) {
            // Angles run from 0 up to ringAngle, and the arc lies in the local XZ plane with y
            // fixed at 0.
            float angle1 = ringAngle * i / SEGMENTS_MEDIUM;
            float angle2 = ringAngle * (i + 1) / SEGMENTS_MEDIUM;

            float cos1 = (float) Math.cos(angle1);
            float sin1 = (float) Math.sin(angle1);
            float cos2 = (float) Math.cos(angle2);
            float sin2 = (float) Math.sin(angle2);

            // UV坐标 - 随分段位置和偏移变化
            float uStart = 1.0f - (float) i / SEGMENTS_MEDIUM + uvOffset;
            // Example: at age 0.2, uvOffset is -0.5, so segment 0 starts at u 0.5 and segments
            // past 20 fall below 0. The drawn arc lengthens as the effect ages.
            float uEnd = 1.0f - (float) (i + 1) / SEGMENTS_MEDIUM + uvOffset;

            // 跳过完全超出UV范围的分段
            if (uStart < 0f && uEnd < 0f) continue;
            if (uStart > 1f && uEnd > 1f) continue;

            // 限制UV范围到 [0, 1]
            uStart = Math.max(0f, Math.min(1f, uStart));
            // Clamping means a segment that straddles u 0 is drawn with its texture squeezed to
            // the edge instead of being skipped.
            uEnd = Math.max(0f, Math.min(1f, uEnd));

            // 第一个三角形
            vc.m_252986_(mat, cos1 * innerRadius, 0, sin1 * innerRadius)
                    .m_85950_(brightness, brightness, brightness, alpha)
                    .m_7421_(uStart, 0)
                    .m_5752_();

            // Each segment is two triangles made from six vertices. The inner edge takes v 0, the
            // outer edge takes v 1, and the triangles share the cos1-outer and cos2-inner corners.
            vc.m_252986_(mat, cos1 * outerRadius, 0, sin1 * outerRadius)
                    .m_85950_(brightness, brightness, brightness, alpha)
                    .m_7421_(uStart, 1)
                    .m_5752_();

            vc.m_252986_(mat, cos2 * innerRadius, 0, sin2 * innerRadius)
                    .m_85950_(brightness, brightness, brightness, alpha)
                    .m_7421_(uEnd, 0)
                    .m_5752_();

            // 第二个三角形
            vc.m_252986_(mat, cos1 * outerRadius, 0, sin1 * outerRadius)
                    .m_85950_(brightness, brightness, brightness, alpha)
                    .m_7421_(uStart, 1)
                    .m_5752_();

            vc.m_252986_(mat, cos2 * outerRadius, 0, sin2 * outerRadius)
                    .m_85950_(brightness, brightness, brightness, alpha)
                    .m_7421_(uEnd, 1)
                    .m_5752_();

            vc.m_252986_(mat, cos2 * innerRadius, 0, sin2 * innerRadius)
                    .m_85950_(brightness, brightness, brightness, alpha)
                    .m_7421_(uEnd, 0)
                    .m_5752_();
        }

        // Closes the pose level opened at 149, so the next slash starts again from the offset set
        // in renderAllPending.
        pose.m_85849_();
    }

    /**
     * Drops every effect at once, whether or not its life has run out.
     */
    public static void clearAllParticles() { fx.clear(); }
    public static int getParticleCount() { return fx.size(); }

    /**
     * Holds settings that are copied into a new SlashData on every spawn, so one builder can spawn
     * several effects, and each spawn rolls new random angles.
     */
    public static class SlashBuilder {
        private double x, y, z;
        private float scale = 1.0f;
        private boolean randomRotation = true;
        private float rotationX, rotationY, rotationZ;

        public SlashBuilder pos(double x, double y, double z) {
            this.x = x; this.y = y; this.z = z;
            return this;
        }

        public SlashBuilder scale(float scale) {
            this.scale = scale;
            return this;
        }

        public SlashBuilder rotation(float x, float y, float z) {
            this.rotationX = x; this.rotationY = y; this.rotationZ = z;
            // Giving explicit angles turns off randomisation for every later spawn from this
            // builder.
            this.randomRotation = false;
            return this;
        }

        public int spawn() {
            int id = nextId++;
            SlashData d = new SlashData();
            d.x = x; d.y = y; d.z = z;
            d.scale = scale;
            // Life counts down in seconds from 0.6, and renderSlash derives the age from it.
            d.life = TOTAL_LIFE;

            if (randomRotation) {
                // Each axis is drawn independently from 0 up to, but not including, 360 degrees.
                d.rotationX = (float) (Math.random() * 360);
                d.rotationY = (float) (Math.random() * 360);
                d.rotationZ = (float) (Math.random() * 360);
            } else {
                d.rotationX = rotationX;
                d.rotationY = rotationY;
                d.rotationZ = rotationZ;
            }

            // The returned id is the key under which the effect is stored.
            fx.put(id, d);
            return id;
        }
    }

    @OnlyIn(Dist.CLIENT)
    private static class SlashData {
        double x, y, z;
        /**
         * life is the number of seconds left. The entry is removed once it reaches 0 or below.
         */
        float scale, life;
        float rotationX, rotationY, rotationZ;
    }
}
