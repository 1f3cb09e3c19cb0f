/*
 * Keeps a set of black hole effects that grow in, hold, then shrink out over client ticks, and
 * draws each one with a dedicated shader over a full-screen quad. BlackHoleBuilder collects
 * options, and its spawn registers a Data entry in a shared map and returns the entry's id. tick
 * advances each entry's age and scale, moves bound entries to follow an entity and removes
 * finished ones. renderAllPending copies the scene colour once per frame, builds the camera
 * matrices and issues one shader draw per visible effect; the map is cleared when the client has
 * no level.
 */
package com.core.dream_sakura.client.render.particle;

import com.core.dream_sakura.client.render.SceneCopyTarget;
import com.core.dream_sakura.client.render.shader.DreamSakuraShaders;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.mojang.math.Axis;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BlackHoleEffectHandler {
    /**
     * Live effects by id, insertion-ordered so drawing follows spawn order.
     */
    private static final Map<Integer, Data> fx = new LinkedHashMap<>();
    private static int nextId = 1;

    public static BlackHoleBuilder builder() { return new BlackHoleBuilder(); }

    /**
     * Fluent options; every field has a default except the position, which pos must set before
     * spawn.
     */
    public static class BlackHoleBuilder {
        private Double x, y, z;
        private float maxScale = 40.0f;
        private int fadeInTicks = 20;
        private int activeTicks = 300;
        private int fadeOutTicks = 20;
        private float tiltAngleDeg = 15.0f;
        private float accretionDiskDensity = 0.02f;
        private Integer bindEntityId;

        public BlackHoleBuilder pos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; return this; }
        public BlackHoleBuilder maxScale(float v) { this.maxScale = v; return this; }
        public BlackHoleBuilder fadeIn(int ticks) { this.fadeInTicks = ticks; return this; }
        public BlackHoleBuilder active(int ticks) { this.activeTicks = ticks; return this; }
        public BlackHoleBuilder fadeOut(int ticks) { this.fadeOutTicks = ticks; return this; }
        public BlackHoleBuilder tiltAngle(float deg) { this.tiltAngleDeg = deg; return this; }
        public BlackHoleBuilder diskDensity(float v) { this.accretionDiskDensity = v; return this; }
        public BlackHoleBuilder bindEntity(int id) { this.bindEntityId = id; return this; }

        /**
         * Registers nothing and returns -1 if pos was never called; otherwise returns the new id.
         * totalActive is the sum of the three phase lengths, e.g. 20 + 300 + 20 = 340, and the
         * tilt is converted from degrees to radians here.
         */
        public int spawn() {
            if (x == null || y == null || z == null) return -1;
            int id = nextId++;
            Data d = new Data(x, y, z);
            d.maxScale = maxScale;
            d.fadeInTicks = fadeInTicks;
            d.activeTicks = activeTicks;
            d.fadeOutTicks = fadeOutTicks;
            d.totalActive = fadeInTicks + activeTicks + fadeOutTicks;
            d.tiltAngleRad = (float)Math.toRadians(tiltAngleDeg);
            d.accretionDiskDensity = accretionDiskDensity;
            d.bindEntityId = bindEntityId;
            fx.put(id, d);
            return id;
        }
    }

    /**
     * Runs in the END phase only.
     */
    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) { fx.clear(); return; }

        Iterator<Map.Entry<Integer, Data>> it = fx.entrySet().iterator();
        while (it.hasNext()) {
            Data d = it.next().getValue();
            // A bound effect follows its entity, raised by half of the height value, and is
            // dropped as soon as the entity cannot be found or fails the check on it.
            if (d.bindEntityId != null) {
                Entity target = level.m_6815_(d.bindEntityId);
                if (target == null || !target.m_6084_()) { it.remove(); continue; }
                d.x = target.m_20185_();
                d.y = target.m_20186_() + target.m_20206_() * 0.5;
                d.z = target.m_20189_();
            }
            // prevScale is saved before the new scale is computed so rendering can interpolate.
            d.alive++;
            d.prevScale = d.curScale;

            // Scale ramps through the phases. With the defaults, alive 10 gives 0.5, alive 21 to
            // 320 gives 1, alive 330 gives 1 - 10/20 = 0.5, and alive 341 removes the effect.
            // Because alive starts at 1, a phase of zero ticks is simply skipped and no division
            // by zero happens.
            if (d.alive <= d.fadeInTicks) {
                d.curScale = (float) d.alive / d.fadeInTicks;
            } else if (d.alive <= d.fadeInTicks + d.activeTicks) {
                d.curScale = 1.0f;
            } else if (d.alive <= d.totalActive) {
                int fo = d.alive - d.fadeInTicks - d.activeTicks;
                d.curScale = 1.0f - (float) fo / d.fadeOutTicks;
            } else {
                it.remove();
            }
        }
    }

    /**
     * Draws every effect within 256 blocks of the camera; unlike tick, it leaves the map untouched
     * when the level or player is missing.
     */
    public static void renderAllPending(float pt, PoseStack poseStack) {
        if (fx.isEmpty()) return;
        ShaderInstance shader = DreamSakuraShaders.blackHoleShader;
        if (shader == null) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        // The scene colour is copied once, before any effect is drawn, so no effect sees the black
        // holes drawn earlier in this loop.
        int sceneCopyTex = SceneCopyTarget.copyMainColor();

        Camera camera = mc.f_91063_.m_109153_();
        Vec3 camPos = camera.m_90583_();
        double fov = mc.f_91063_.m_109141_(camera, pt, true);
        Matrix4f projMat = mc.f_91063_.m_253088_(fov);

        // View rotation from pitch, then yaw + 180, with no translation; the camera position is
        // passed separately as a uniform.
        PoseStack viewStack = new PoseStack();
        viewStack.m_252781_(Axis.f_252529_.m_252977_(camera.m_90589_()));   // pitch
        viewStack.m_252781_(Axis.f_252436_.m_252977_(camera.m_90590_() + 180.0f)); // yaw
        Matrix4f modelViewMat = viewStack.m_85850_().m_252922_();

        int noiseTex = mc.m_91097_().m_118506_(
                ResourceLocation.parse("dream_sakura:textures/images/map_5.png")).m_117963_();
        int colorMapTex = mc.m_91097_().m_118506_(
                ResourceLocation.parse("dream_sakura:textures/images/color_map2.png")).m_117963_();

        for (Data d : fx.values()) {
            Vec3 dist3 = new Vec3(d.x - camPos.f_82479_, d.y - camPos.f_82480_, d.z - camPos.f_82481_);
            if (dist3.m_82553_() > 256) continue;

            // The interpolated scale also drives intensity and disk density, so all three fade
            // together.
            float scale = d.prevScale + (d.curScale - d.prevScale) * pt;
            if (scale < 0.001f) continue;

            // Time runs at 3 units per tick: alive 20 and a partial of 0.5 give 61.5.
            float timeVal = (d.alive + pt) * 0.05f * 60.0f;
            // e.g. maxScale 40 at scale 0.5 gives 20.
            float finalScale = d.maxScale * scale;

            // The projection is saved here and restored after the draw, because the quad below
            // needs its own orthographic projection.
            RenderSystem.backupProjectionMatrix();
            RenderSystem.setShader(() -> DreamSakuraShaders.blackHoleShader);
            RenderSystem.enableBlend();
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
            RenderSystem.enableDepthTest();
            RenderSystem.depthFunc(515);
            RenderSystem.depthMask(true);

            shader.m_173350_("MainDepthSampler", mc.m_91385_().m_83980_());
            shader.m_173350_("MainColorSampler", sceneCopyTex);
            shader.m_173350_("TextureSampler", noiseTex);
            shader.m_173350_("ColorSampler", colorMapTex);

            // Uniforms the shader does not declare are skipped by safeSet instead of failing.
            safeSet(shader, "screenSize", (float) mc.m_91268_().m_85441_(), (float) mc.m_91268_().m_85442_());
            safeSet(shader, "time", timeVal);
            safeSet(shader, "projectionMatrix", projMat);
            safeSet(shader, "modelViewMatrix", modelViewMat);
            safeSet(shader, "cameraPos", (float) camPos.f_82479_, (float) camPos.f_82480_, (float) camPos.f_82481_);
            safeSet(shader, "entityPos", (float) d.x, (float) d.y, (float) d.z);
            safeSet(shader, "scale", finalScale);
            safeSet(shader, "accretionDiskDensity", d.accretionDiskDensity * scale);
            safeSet(shader, "tiltAngle", d.tiltAngleRad);
            safeSet(shader, "intensity", scale);
            safeSet(shader, "coreColor", 0.0f, 0.0f, 0.0f);
            safeSet(shader, "accentColor1", 0.963f, 0.783f, 0.677f);
            safeSet(shader, "accentColor2", 0.3f, 0.15f, 0.09f);
            safeSet(shader, "accentColor3", 0.0f, 0.0f, 0.0f);
            safeSet(shader, "glowColor", 1.0f, 1.0f, 1.0f);

            // The quad spans -1 to 1 in x and y under an orthographic projection with that same
            // range, so it covers the whole view; where the effect appears is left to the shader
            // and its uniforms.
            Matrix4f ortho = new Matrix4f().setOrtho(-1, 1, -1, 1, -1, 1);
            RenderSystem.setProjectionMatrix(ortho, VertexSorting.f_276450_);

            Tesselator tess = Tesselator.m_85913_();
            BufferBuilder buf = tess.m_85915_();
            buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
            buf.m_5483_(-1, -1, 0).m_7421_(0, 0).m_5752_();
            buf.m_5483_(1, -1, 0).m_7421_(1, 0).m_5752_();
            buf.m_5483_(1, 1, 0).m_7421_(1, 1).m_5752_();
            buf.m_5483_(-1, 1, 0).m_7421_(0, 1).m_5752_();
            BufferUploader.m_231202_(buf.m_231175_());

            shader.m_173362_();
            RenderSystem.restoreProjectionMatrix();

            // State is reset after each effect, so later rendering does not inherit blending.
            RenderSystem.depthMask(true);
            RenderSystem.disableBlend();
        }
    }

    /**
     * Each overload looks up the uniform by name and writes it only when the shader declares it.
     */
    private static void safeSet(ShaderInstance s, String n, float v) {
        AbstractUniform u = s.m_173356_(n); if (u != null) u.m_5985_(v);
    }
    private static void safeSet(ShaderInstance s, String n, float a, float b) {
        AbstractUniform u = s.m_173356_(n); if (u != null) u.m_7971_(a, b);
    }
    private static void safeSet(ShaderInstance s, String n, float a, float b, float c) {
        AbstractUniform u = s.m_173356_(n); if (u != null) u.m_5889_(a, b, c);
    }
    private static void safeSet(ShaderInstance s, String n, Matrix4f m) {
        AbstractUniform u = s.m_173356_(n); if (u != null) u.m_5679_(m);
    }

    /**
     * Per-effect state; the defaults match the builder's, although spawn overwrites all of them.
     */
    private static class Data {
        double x, y, z;
        int alive;
        float prevScale, curScale;
        float maxScale = 40.0f;
        int fadeInTicks = 20, activeTicks = 300, fadeOutTicks = 20, totalActive = 340;
        float tiltAngleRad = (float) Math.toRadians(15.0);
        float accretionDiskDensity = 0.02f;
        Integer bindEntityId;
        Data(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    }
}
