/*
 * Drives client-side spherical distortion effects that grow from a small radius, can spin about
 * one axis or follow an entity, and fade once they reach a maximum size. A ShockBuilder collects
 * settings, and spawn stores a Data record in the shared fx map under a new id. tick advances
 * every stored effect on the end phase of each client tick and removes finished ones.
 * renderAllPending then draws the remaining effects as scaled sphere meshes through the warp world
 * shader, blending size and intensity between the last two ticks.
 */
package com.core.dream_sakura.client.render.particle;

import com.core.dream_sakura.client.render.DreamSakuraRenderTypes;
import com.core.dream_sakura.client.render.SceneCopyTarget;
import com.core.dream_sakura.client.render.shader.DreamSakuraShaders;
import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * 客户端 shockwave 扭曲效果。
 * 支持生成多个不同半径 / 扩散速率的冲击波，可选绕 y 轴旋转，可选绑定实体位置。
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ShockwaveEffectHandler {

    /**
     * Holds settings until spawn; the same builder can spawn again, and each call stores a
     * separate effect under a new id.
     */
    public static class ShockBuilder {
        private Double x,y,z;
        private float expandSpeed = 0.8f;
        private float maxSize = 30f;
        private int fadeDuration = 80;
        private int sections = 48;
        private float rotationSpeed = 0f; // 旋转速度
        private Integer bindEntityId; // 可选绑定的实体 id

        public ShockBuilder pos(double x,double y,double z){ this.x=x; this.y=y; this.z=z; return this; }
        public ShockBuilder expandSpeed(float v){ this.expandSpeed=v; return this; }
        public ShockBuilder maxSize(float v){ this.maxSize=v; return this; }
        public ShockBuilder fadeDuration(int ticks){ this.fadeDuration=ticks; return this; }
        /**
         * Values below 6 are raised to 6.
         */
        public ShockBuilder sections(int s){ this.sections=Math.max(6,s); return this; }
        public ShockBuilder rotationSpeed(float degPerTick){ this.rotationSpeed=degPerTick; return this; }
        public ShockBuilder bindEntity(int id){ this.bindEntityId=id; return this; }
        public int spawn(){
            // The position must be set first, otherwise -1 is returned; -1 never matches a stored
            // id because ids start at 1.
            if(x==null||y==null||z==null) return -1;
            int id = nextId++;
            Data d = new Data(x,y,z);
            d.expandSpeed = expandSpeed;
            d.maxSize = maxSize;
            d.fadeDuration = fadeDuration;
            d.sections = sections;
            d.rotationSpeed = rotationSpeed;
            d.bindEntityId = bindEntityId;
            fx.put(id,d);
            return id;
        }
    }

    /**
     * The prev and cur pairs hold values from the last two ticks so that rendering can blend
     * between them.
     */
    private static class Data {
        double x,y,z;
        /**
         * Effects start at radius 0.5 and full intensity.
         */
        float prevSize=0.5f, curSize=0.5f;
        float prevIntensity=1f, curIntensity=1f;
        boolean fading;
        int fadeTick;
        float expandSpeed = 0.8f;
        float maxSize = 30f;
        int fadeDuration = 80;
        int sections = 48;
        float rotationSpeed = 0f; // 旋转速度
        float rotationAngle = 0f; // 当前旋转角度
        Integer bindEntityId;
        Data(double x,double y,double z){ this.x=x; this.y=y; this.z=z; }
    }

    /**
     * Insertion-ordered, so effects are updated and drawn in spawn order.
     */
    private static final Map<Integer, Data> fx = new LinkedHashMap<>();
    private static int nextId = 1;

    public static ShockBuilder builder(){ return new ShockBuilder(); }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent e) {
        if(e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // All effects are dropped while there is no level.
        ClientLevel level = mc.f_91073_; if(level==null){ fx.clear(); return; }

        Iterator<Map.Entry<Integer,Data>> it = fx.entrySet().iterator();
        while(it.hasNext()){
            Data d = it.next().getValue();
            // 绑定实体位置更新
            if(d.bindEntityId != null){
                Entity ent = level.m_6815_(d.bindEntityId);
                // A bound effect is removed when its entity cannot be found or fails the m_6084_
                // check. Otherwise it follows the entity, with y raised by half of m_20206_.
                if(ent==null || !ent.m_6084_()) { it.remove(); continue; }
                d.x = ent.m_20185_(); d.y = ent.m_20186_() + ent.m_20206_()*0.5; d.z = ent.m_20189_();
            }
            d.prevSize = d.curSize; d.prevIntensity = d.curIntensity;
            // Growth continues during fading. With the defaults (speed 0.8, max 30) size reaches
            // 30.1 after 37 ticks, which starts the fade. With a speed of zero or less, size never
            // reaches a maxSize above 0.5, so such an effect ends only through its entity or the
            // level.
            d.curSize += d.expandSpeed; // 使用 expandSpeed
            d.rotationAngle += d.rotationSpeed; // 更新旋转角度
            if(d.fading){
                d.fadeTick++;
                float prog = d.fadeTick / (float)d.fadeDuration;
                // Intensity drops linearly to 0; with fadeDuration 80, fadeTick 20 gives 0.75. The
                // effect is removed on fade tick 80, at size 94.1 with the defaults, and a
                // fadeDuration of 0 removes it on the first fade tick.
                d.curIntensity = Math.max( 1f * (1f - Math.min(prog,1f)), 0f );
                if(d.fadeTick >= d.fadeDuration){ it.remove(); continue; }
            } else {
                if(d.curSize >= d.maxSize){ d.fading = true; }
            }
        }
    }

    public static void renderAllPending(float pt, PoseStack poseStack){
        if(fx.isEmpty()) return;
        ShaderInstance shader = DreamSakuraShaders.warpWorldShader;
        // Without the shader nothing is drawn, though tick still advances the effects.
        if(shader==null) return;
        Minecraft mc = Minecraft.m_91087_();
        if(mc.f_91073_==null || mc.f_91074_==null) return;

        // 绑定屏幕纹理
        int sceneCopy = SceneCopyTarget.copyMainColor();
        int depthTex = mc.m_91385_().m_83980_();

        // The texture is looked up by location on every call; all three samplers are set once for
        // the whole frame.
        int target = mc.m_91097_().m_118506_(ResourceLocation.parse("dream_sakura:textures/images/map_5.png")).m_117963_();

        shader.m_173350_("ScreenTexture", sceneCopy);
        shader.m_173350_("TargetTexture",target);
        shader.m_173350_("DepthTexture", depthTex);
        AbstractUniform ss = shader.m_173356_("screenSize");
        // Each uniform is looked up by name and written only if the shader declares it.
        if(ss!=null) ss.m_142326_(mc.m_91268_().m_85441_(), mc.m_91268_().m_85442_());
        // 在循环外设置time/useType
        float gameTime = (mc.f_91073_.m_46467_() + pt) / 20f;
        AbstractUniform t = shader.m_173356_("time"); if(t!=null) t.m_5985_(gameTime);
        AbstractUniform ut = shader.m_173356_("useType"); if(ut!=null) ut.m_142617_(1);
        Vec3 camPos = mc.f_91063_.m_109153_().m_90583_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        for(Data d : fx.values()){
            // Linear blend between the last two ticks; prev 10, cur 10.8 and pt 0.25 give 10.2.
            float r = d.prevSize + (d.curSize - d.prevSize) * pt;
            float inten = d.prevIntensity + (d.curIntensity - d.prevIntensity)*pt;
            // Nearly invisible or tiny effects are skipped before any uniform or pose change.
            if(inten < 0.01f) continue;
            if(r < 0.1f) continue; // 防止极小
            AbstractUniform iv = shader.m_173356_("intensity");
            if(iv!=null) iv.m_5985_(inten);
            double rx = d.x - camPos.f_82479_;
            double ry = d.y - camPos.f_82480_;
            double rz = d.z - camPos.f_82481_;
            // rx, ry and rz are offsets from the camera position, used both for this 256-block
            // cutoff and directly as the translation below.
            if(rx*rx + ry*ry + rz*rz > 256*256) continue;
            VertexConsumer vc = buffers.m_6299_(DreamSakuraRenderTypes.SHOCKWAVE);
            poseStack.m_85836_();
            poseStack.m_85837_(rx, ry, rz);
            if(d.rotationSpeed != 0f) {
                // rotationAngle is in degrees, summed from rotationSpeed each tick, and is applied
                // only when the speed is non-zero.
                poseStack.m_252781_(Axis.f_252436_.m_252977_(d.rotationAngle));
            }
            // Scaling by r turns the unit sphere below into one of radius r, and because the scale
            // is uniform the normals keep their directions.
            poseStack.m_85841_(r, r, r); // 统一缩放
            Matrix4f mat = poseStack.m_85850_().m_252922_();
            Matrix3f n = poseStack.m_85850_().m_252943_();
            int seg = d.sections;
            // seg rings over the polar angle 0 to π and seg slices over 0 to 2π give seg × seg
            // cells of two triangles each, so the default 48 sections emit 13824 vertices per
            // effect.
            for(int i=0;i<seg;i++){
                float t1 = (float)i/seg * (float)Math.PI;
                float t2 = (float)(i+1)/seg * (float)Math.PI;
                for(int j=0;j<seg;j++){
                    float p1 = (float)j/seg * (float)(Math.PI*2);
                    float p2 = (float)(j+1)/seg * (float)(Math.PI*2);
                    // 单位球顶点
                    float x1 = (float)(Mth.m_14031_(t1)*Mth.m_14089_(p1));
                    float y1 = (float)(Mth.m_14089_(t1));
                    float z1 = (float)(Mth.m_14031_(t1)*Mth.m_14031_(p1));
                    float x2 = (float)(Mth.m_14031_(t1)*Mth.m_14089_(p2));
                    float y2 = (float)(Mth.m_14089_(t1));
                    float z2 = (float)(Mth.m_14031_(t1)*Mth.m_14031_(p2));
                    float x3 = (float)(Mth.m_14031_(t2)*Mth.m_14089_(p2));
                    float y3 = (float)(Mth.m_14089_(t2));
                    float z3 = (float)(Mth.m_14031_(t2)*Mth.m_14031_(p2));
                    float x4 = (float)(Mth.m_14031_(t2)*Mth.m_14089_(p1));
                    float y4 = (float)(Mth.m_14089_(t2));
                    float z4 = (float)(Mth.m_14031_(t2)*Mth.m_14031_(p1));
                    // 两个三角面
                    addVert(vc,mat,n,x1,y1,z1); addVert(vc,mat,n,x2,y2,z2); addVert(vc,mat,n,x3,y3,z3);
                    addVert(vc,mat,n,x1,y1,z1); addVert(vc,mat,n,x3,y3,z3); addVert(vc,mat,n,x4,y4,z4);
                }
            }
            poseStack.m_85849_();
            // Each effect is drawn right away so it uses its own intensity.
            buffers.m_109912_(DreamSakuraRenderTypes.SHOCKWAVE);
        }
        // Any geometry still batched is drawn in one final flush.
        buffers.m_109911_();
    }

    /**
     * Writes one opaque white vertex whose normal is its own direction from the sphere centre,
     * transformed by n; for the sphere points passed in here, len is 1 up to rounding.
     */
    private static void addVert(VertexConsumer vc, Matrix4f m, Matrix3f n, float x,float y,float z){
        // 归一化（这里已是单位球单位向量，法线即归一化，保险起见计算长度）
        float len = Mth.m_14116_(x*x + y*y + z*z);
        vc.m_252986_(m, x,y,z).m_6122_(255,255,255,255).m_252939_(n, x/len, y/len, z/len).m_5752_();
    }
}
