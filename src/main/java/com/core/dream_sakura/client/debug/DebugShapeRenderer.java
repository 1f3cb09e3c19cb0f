/*
 * Keeps a client-side list of timed debug shapes and draws them in the world. Callers queue shapes
 * with add. The END client tick ages each shape and removes it once its age reaches its duration.
 * After the level renders, each live shape is placed relative to the camera, optionally following
 * an entity. It is rotated and scaled up over its first ticks, then drawn by type through
 * GeometryRenderHelper, and all shapes go into one buffer that is flushed once.
 */
package com.core.dream_sakura.client.debug;

import com.core.dream_sakura.api.render.GeometryRenderHelper;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * 游戏内视觉调试系统：在世界中绘制各种几何形状。
 *
 * 支持多种形状类型（circle/triangle/star_6/square/sphere/cone 等）。
 */
@Mod.EventBusSubscriber(Dist.CLIENT)
public class DebugShapeRenderer {

    // ── 形状实例 ──────────────────────────────────────────────────────────────

    public static class ShapeInstance {
        public final String shapeType;       // "circle", "sphere", "cube", etc.
        public final Vec3 pos;
        public final float size;             // 半径、长度、边长
        public final float thickness;        // 线宽 / 管半径
        public final int segments;
        /**
         * Colour channels are on a 0–255 scale, since the cube case divides them by 255.
         */
        public final int r, g, b, a;
        public final int duration;           // 持续 tick 数
        public final float rotSpeed;         // 度/tick，0=不旋转
        public final Entity follow;          // null=固定位置

        // 临时生命周期计数器
        public int age = 0;

        /**
         * Stores values unchecked; shapeType must not be null because renderShape lowercases it.
         */
        public ShapeInstance(
            String shapeType, Vec3 pos, float size, float thickness,
            int segments, int r, int g, int b, int a,
            int duration, float rotSpeed, Entity follow)
        {
            this.shapeType = shapeType;
            this.pos = pos;
            this.size = size;
            this.thickness = thickness;
            this.segments = segments;
            this.r = r;
            this.g = g;
            this.b = b;
            this.a = a;
            this.duration = duration;
            this.rotSpeed = rotSpeed;
            this.follow = follow;
        }
    }

    /**
     * A copy-on-write list lets rendering iterate a snapshot while add and removeIf change the
     * list; each change copies the backing array.
     */
    private static final CopyOnWriteArrayList<ShapeInstance> SHAPES = new CopyOnWriteArrayList<>();

    public static void add(ShapeInstance s) { SHAPES.add(s); }

    // ── 递增 age + 清理过期 ────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Ageing and removal happen in one pass: a shape with duration 1 is removed on its first
        // tick, and one with duration 0 or less goes at once.
        SHAPES.removeIf(s -> {
            s.age++;
            return s.age >= s.duration;
        });
    }

    // ── 渲染 ──────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Shapes are drawn once per frame, after the level, and not at every stage.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) return;
        if (SHAPES.isEmpty()) return;

        Camera cam = Minecraft.m_91087_().f_91063_.m_109153_();

        Vec3 camPos = cam.m_90583_();

        PoseStack pose = event.getPoseStack();
        float pt = event.getPartialTick();

        MultiBufferSource.BufferSource bufSrc = Minecraft.m_91087_().m_91269_().m_110104_();
        // Every shape uses this one render type, so all of them share a single buffer.
        RenderType.CompositeRenderType shader = RenderType.f_110371_;

        for (ShapeInstance s : SHAPES) {
            // Guards against drawing a shape whose duration is 0 or less before the next tick
            // removes it.
            if (s.age >= s.duration) continue;
            // Adding the partial tick makes rotation and fade move smoothly between ticks.
            float age = (float) s.age + pt;

            // 解析实体跟随位置
            Vec3 p = (s.follow != null)
                ? new Vec3(
                    s.follow.f_19854_ + (s.follow.m_20185_() - s.follow.f_19854_) * pt,
                    s.follow.f_19855_ + (s.follow.m_20186_() - s.follow.f_19855_) * pt + s.follow.m_20206_() * 0.5,
                    s.follow.f_19856_ + (s.follow.m_20189_() - s.follow.f_19856_) * pt)
                : s.pos;

            pose.m_85836_();
            // The pose is camera-relative, so world positions are shifted by the camera position.
            pose.m_85837_(p.f_82479_ - camPos.f_82479_, p.f_82480_ - camPos.f_82480_, p.f_82481_ - camPos.f_82481_);

            // 旋转动画
            pose.m_252781_(Axis.f_252436_.m_252961_(age * s.rotSpeed));
            pose.m_252781_(Axis.f_252529_.m_252961_(age * s.rotSpeed * 0.3f));

            // 淡入效果
            float fadeIn = Math.min(1f, age / 5f);
            pose.m_85841_(fadeIn, fadeIn, fadeIn);

            VertexConsumer vc = bufSrc.m_6299_(shader);
            // The matrices are captured after the transforms so the helper writes already placed
            // vertices.
            Matrix4f mat = pose.m_85850_().m_252922_();
            Matrix3f norm = pose.m_85850_().m_252943_();

            renderShape(vc, mat, norm, s);

            // Popping restores the pose so the next shape starts untransformed.
            pose.m_85849_();
        }
        // Flushing once after the loop draws every queued shape in one batch.
        bufSrc.m_109911_();
    }

    private static void renderShape(VertexConsumer vc, Matrix4f mat, Matrix3f norm, ShapeInstance s) {
        int r = s.r, g = s.g, b = s.b, a = s.a;

        // Matching is case-insensitive, and unknown types fall back to a 32-segment ring.
        switch (s.shapeType.toLowerCase()) {
            case "circle" -> GeometryRenderHelper.writeRing(vc, mat, norm, 48, s.size, s.thickness, r, g, b, a);
            // The segment count turns the ring into a polygon: 3 for a triangle, 4 for a square,
            // and so on.
            case "triangle" -> GeometryRenderHelper.writeRing(vc, mat, norm, 3, s.size, s.thickness, r, g, b, a);
            case "square" -> GeometryRenderHelper.writeRing(vc, mat, norm, 4, s.size, s.thickness, r, g, b, a);
            case "pentagon" -> GeometryRenderHelper.writeRing(vc, mat, norm, 5, s.size, s.thickness, r, g, b, a);
            case "hexagon" -> GeometryRenderHelper.writeRing(vc, mat, norm, 6, s.size, s.thickness, r, g, b, a);
            case "star_6", "starofdavid" -> {
                // 六芒星：绘制两次三角形（简化绘制）
                GeometryRenderHelper.writeTriangle(vc, mat, norm, s.size, s.thickness, r, g, b, a);
                GeometryRenderHelper.writeTriangle(vc, mat, norm, s.size, s.thickness, r, g, b, a);
            }
            case "sphere" -> GeometryRenderHelper.writeSphere(vc, mat, norm, s.size, 12, 12, r, g, b, a);
            case "cylinder" -> {
                // Here thickness acts as height, with the bottom cap at 0 and the top cap at
                // thickness.
                GeometryRenderHelper.writeCylinderSide(vc, mat, 24, s.size, s.thickness, r, g, b, a);
                // 底部盖子
                GeometryRenderHelper.writeCylinderCap(vc, mat, 24, s.size, 0f, false, r, g, b, a);
                // 顶部盖子
                GeometryRenderHelper.writeCylinderCap(vc, mat, 24, s.size, s.thickness, true, r, g, b, a);
            }
            case "cone" -> GeometryRenderHelper.writeCone(vc, mat, norm, 24, s.size, s.thickness, r, g, b, a);
            // The torus tube radius is 30% of thickness.
            case "torus" -> GeometryRenderHelper.writeTorus(vc, mat, norm, 16, s.size, s.thickness * 0.3f, r, g, b, a);
            case "cube" -> {
                // 立方体（用线框显示）
                float half = s.size * 0.5f;
                // The line box takes colour as floats from 0 to 1, so the channels are divided by
                // 255.
                GeometryRenderHelper.writeLineBox(vc, mat, norm, -half, -half, -half, half, half, half,
                    r / 255f, g / 255f, b / 255f, a / 255f);
            }
            case "rect" -> GeometryRenderHelper.writeRect(vc, mat, norm, s.size, s.thickness, r, g, b, a);
            case "ellipse" -> GeometryRenderHelper.writeEllipse(vc, mat, norm, s.size, s.size * 0.6f, s.size * 0.3f, s.thickness, r, g, b, a);
            case "disc" -> GeometryRenderHelper.writeDisc(vc, mat, norm, 32, s.size, r, g, b, a);
            case "tri_face" -> GeometryRenderHelper.writeTriangleFace(vc, mat, norm, s.size, s.size, s.thickness, r, g, b, a);
            default -> GeometryRenderHelper.writeRing(vc, mat, norm, 32, s.size, s.thickness, r, g, b, a);
        }
    }
}
