/*
 * Keeps a client-side table of flying star effects keyed by integer ids, created through
 * StarBuilder or the spawn shortcut. On each client tick's end phase, every entry either follows
 * its bound entity or moves by its own motion, gravity and drag. The tick then spins the star,
 * extends its trail and drops entries that have expired. renderAllPending is called separately
 * with a partial tick and a pose stack, and draws each star within 256 blocks of the camera. Each
 * one is a ribbon trail plus three stacked, camera-facing four-point star layers, all in one
 * render type. The only shared state is the static fx map and the nextId counter.
 */
package com.core.dream_sakura.client.render.particle;

import com.core.dream_sakura.client.render.DreamSakuraRenderTypes;
import com.core.dream_sakura.client.render.shader.DreamSakuraShaders;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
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
public class HuntFlyingStarEffectHandler
{
    /**
     * Live effects by id; the LinkedHashMap keeps spawn order, so both ticking and rendering walk
     * stars oldest first.
     */
    private static final Map<Integer, Data> fx = new LinkedHashMap<>();
    /**
     * Starts at 1 and goes up by one on each successful spawn, so ids are never reused while the
     * class is loaded; -1 is left free for a failed spawn.
     */
    private static int nextId = 1;


    /**
     * Shortcut for a star with the given position, motion and roll and builder defaults for
     * everything else, including lifeTime 0, which never expires on its own.
     */
    public static int spawn(double x, double y, double z, double mx, double my, double mz, float roll)
    {
        return builder().pos(x, y, z).motion(mx, my, mz).roll(roll).spawn();
    }

    public static StarBuilder builder()
    {
        return new StarBuilder();
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent e)
    {
        // Only the END phase is handled, so each star advances exactly once per client tick.
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null)
        {
            // With no level there is nothing to update against, so every effect is discarded
            // rather than resumed in a later world.
            fx.clear();
            return;
        }

        Iterator<Map.Entry<Integer, Data>> it = fx.entrySet().iterator();
        while (it.hasNext())
        {
            Data d = it.next().getValue();
            d.alive++;

            // Bound stars copy the entity's state instead of simulating; a missing entity, or one
            // whose m_6084_ check is false, removes the star at once.
            if (d.bindEntityId != null)
            {
                Entity target = level.m_6815_(d.bindEntityId);
                if (target == null || !target.m_6084_())
                {
                    it.remove();
                    continue;
                }
                // prev is saved before the overwrite, but rendering of bound stars ignores prev
                // and uses the tick position directly.
                d.prevX = d.x;
                d.prevY = d.y;
                d.prevZ = d.z;
                d.x = target.m_20185_();
                // The star sits above the entity's base y by half of m_20206_.
                d.y = target.m_20186_() + target.m_20206_() * 0.5;
                d.z = target.m_20189_();
                d.motion = target.m_20184_();
            }
            else
            {
                // prev must be saved before moving, or the render-side interpolation between prev
                // and current collapses to a jump.
                d.prevX = d.x;
                d.prevY = d.y;
                d.prevZ = d.z;
                if (d.hasGravity)
                {
                    // Gravity is applied to motion before the position step, and drag afterwards.
                    // With the defaults, a star at rest moves down 0.015 after one tick, and its
                    // motion becomes -0.01494.
                    d.motion = d.motion.m_82520_(0, -d.gravityAmount, 0);
                }
                d.x += d.motion.f_82479_;
                d.y += d.motion.f_82480_;
                d.z += d.motion.f_82481_;
                d.motion = d.motion.m_82490_(d.drag);
            }

            // Adds 18 degrees per tick; rendering adds another age * 18, so the visible spin is
            // faster than either term alone.
            d.roll += 18.0f;
            recordTrail(d);

            // A lifeTime of 0 or less means no timed expiry; such a star leaves only through the
            // bound-entity check or a missing level.
            if (d.lifeTime > 0 && d.alive >= d.lifeTime)
            {
                it.remove();
            }
        }
    }

    /**
     * The trail deque holds world positions with the newest at the front and the oldest at the
     * back.
     */
    private static void recordTrail(Data d)
    {
        Vec3 pos = new Vec3(d.x, d.y, d.z);
        Vec3 first = d.trail.peekFirst();
        if (first == null)
        {
            d.trail.addFirst(pos);
            return;
        }
        // Moves of 0.0025 or less add no point, so a resting star keeps its trail instead of
        // filling it with duplicates.
        double dist = first.m_82554_(pos);
        if (dist > 0.0025)
        {
            // fill the gap with interpolated points so the trail stays evenly spaced
            int steps = Math.max(1, Mth.m_14165_(dist / d.trailSpacing));
            for (int i = 1; i <= steps; i++)
            {
                d.trail.addFirst(first.m_165921_(pos, i / (double) steps));
            }
        }
        // Trimming runs after the fill, so a long jump can push out all older points; the deque
        // never exceeds maxTrail after this loop.
        while (d.trail.size() > d.maxTrail)
        {
            d.trail.removeLast();
        }
    }

    public static void renderAllPending(float pt, PoseStack poseStack)
    {
        // Returns early when there is nothing to draw, so an empty frame does no camera or buffer
        // lookups.
        if (fx.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) return;

        Vec3 camPos = mc.f_91063_.m_109153_().m_90583_();
        MultiBufferSource.BufferSource bufSrc = mc.m_91269_().m_110104_();
        RenderType renderType = getRenderType();

        for (Data d : fx.values())
        {
            double rx, ry, rz;
            if (d.bindEntityId != null)
            {
                rx = d.x;
                ry = d.y;
                rz = d.z;
            }
            else
            {
                // Free stars are interpolated between the last two tick positions by the partial
                // tick. With prevX 10, x 11 and pt 0.25, rx is 10.25.
                rx = d.prevX + (d.x - d.prevX) * pt;
                ry = d.prevY + (d.y - d.prevY) * pt;
                rz = d.prevZ + (d.z - d.prevZ) * pt;
            }

            double dx = rx - camPos.f_82479_;
            double dy = ry - camPos.f_82480_;
            double dz = rz - camPos.f_82481_;
            // Squared distance is compared against 256 squared to avoid a square root; stars
            // farther than 256 blocks from the camera are skipped.
            if (dx * dx + dy * dy + dz * dz > 256 * 256) continue;

            float age = d.alive + pt;
            // The scale factor is 0.92 plus 0.10 times m_14031_ of the age, and it is applied to
            // every layer's radii.
            float pulse = 0.92f + 0.10f * Mth.m_14031_(age * 0.62f);
            float t = age * 0.08f;
            // The shader time uniform may be absent, so it is written only when it exists; it is
            // set per star before that star's vertices.
            if (DreamSakuraShaders.huntFlyingStarTime != null)
            {
                DreamSakuraShaders.huntFlyingStarTime.m_5985_(t);
            }
            VertexConsumer buffer = bufSrc.m_6299_(renderType);
            poseStack.m_85836_();
            // The pose is translated to the star's camera-relative position, so trail and star
            // vertices are given relative to the star.
            poseStack.m_85837_(dx, dy, dz);

            // The trail is drawn before the camera and roll rotations are pushed, so its offsets
            // stay in world-axis directions while the star is turned to face the viewer.
            renderTrail(d, pt, poseStack, buffer);

            poseStack.m_252781_(mc.f_91063_.m_109153_().m_253121_());
            poseStack.m_252781_(Axis.f_252403_.m_252977_(d.roll + age * 18.0f));

            Matrix4f pose = poseStack.m_85850_().m_252922_();
            // Three layers go from the largest and faintest outer one (alpha 72 by default) to the
            // smallest and nearly opaque core; the later layers are drawn over the earlier.
            renderStarGeometry(buffer, pose, 0.78f * pulse * d.scale, 0.16f * pulse * d.scale, d.starColor1, d.starAlpha1);
            renderStarGeometry(buffer, pose, 0.52f * pulse * d.scale, 0.095f * pulse * d.scale, d.starColor2, d.starAlpha2);
            renderStarGeometry(buffer, pose, 0.24f * pulse * d.scale, 0.055f * pulse * d.scale, d.starColor3, d.starAlpha3);

            // The pop pairs with the push above, so each star starts from the caller's pose.
            poseStack.m_85849_();
        }

        // m_109911_ is called once, after all stars have written into the shared buffer source.
        bufSrc.m_109911_();
    }

    private static RenderType getRenderType()
    {
        return DreamSakuraRenderTypes.HUNT_FLYING_STAR;
    }

    /**
     * Draws eight triangles around the origin, 24 vertices in all, from a white centre to an
     * alternating outer tip and inner corner, which makes a four-point star in the local XY plane.
     * The colour is split into 8-bit red, green and blue; alpha is used for every vertex.
     */
    private static void renderStarGeometry(VertexConsumer buffer, Matrix4f pose, float radius, float innerRadius, int color, int alpha)
    {
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;

        // The outer tips lie on the axes at radius, and the inner corners lie on the diagonals at
        // (innerRadius, innerRadius).
        float[][] pts = {
                { 0.0f, radius }, { innerRadius, innerRadius },
                { radius, 0.0f }, { innerRadius, -innerRadius },
                { 0.0f, -radius }, { -innerRadius, -innerRadius },
                { -radius, 0.0f }, { -innerRadius, innerRadius }
        };

        for (int i = 0; i < pts.length; i++)
        {
            float[] ap = pts[i];
            // The modulo wraps the last point back to the first, which closes the star.
            float[] bp = pts[(i + 1) % pts.length];
            vertex(buffer, pose, 0.0f, 0.0f, 0.0f, 255, 255, 255, alpha);
            vertex(buffer, pose, ap[0], ap[1], 0.0f, r, g, b, alpha);
            vertex(buffer, pose, bp[0], bp[1], 0.0f, r, g, b, alpha);
        }
    }

    private static void renderTrail(Data d, float pt, PoseStack poseStack, VertexConsumer buffer)
    {
        // The trail starts at the star's drawn position, so that the ribbon connects to the star
        // itself rather than to the last tick position.
        if (d.trail.isEmpty()) return;

        Vec3 origin;
        if (d.bindEntityId != null)
        {
            origin = new Vec3(d.x, d.y, d.z);
        }
        else
        {
            origin = new Vec3(
                    d.prevX + (d.x - d.prevX) * pt,
                    d.prevY + (d.y - d.prevY) * pt,
                    d.prevZ + (d.z - d.prevZ) * pt
            );
        }

        List<Vec3> pts = new ArrayList<>();
        pts.add(origin);
        Vec3 prev = origin;
        for (Vec3 tp : d.trail)
        {
            // Points within 0.004 of the last kept point, measured by m_82557_, are skipped so
            // that tangents are not built from near-identical points.
            if (prev.m_82557_(tp) > 0.004)
            {
                pts.add(tp);
                prev = tp;
            }
        }
        // A ribbon needs at least the origin and one trail point.
        if (pts.size() < 2) return;

        Vec3 camPos = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        int n = pts.size();
        Vec3[] left = new Vec3[n];
        Vec3[] right = new Vec3[n];
        int[] alpha = new int[n];
        int[] rArr = new int[n];
        int[] gArr = new int[n];
        int[] bArr = new int[n];

        for (int i = 0; i < n; i++)
        {
            // fade runs from 1 at the head toward 1/n at the tail. With n = 10 at i = 5, fade is
            // 0.5, the width is (0.06 + 0.2 * 0.25) * scale = 0.11 * scale, and the alpha is
            // (int)(175 * 0.25) = 43.
            float fade = 1.0f - (float) i / n;
            Vec3 p = pts.get(i);
            // The head uses head-minus-next, the tail uses previous-minus-tail, and the middle
            // points use the central difference of their neighbours.
            Vec3 tangent = (i == 0) ? p.m_82546_(pts.get(1))
                    : (i == n - 1 ? pts.get(i - 1).m_82546_(p) : pts.get(i - 1).m_82546_(pts.get(i + 1)));
            // A near-zero tangent falls back to +Z so the cross products below still produce a
            // direction.
            if (tangent.m_82556_() < 1.0E-5) tangent = new Vec3(0, 0, 1);

            // ribbon is widened perpendicular to both the trail direction and the view direction
            Vec3 toCamera = p.m_82546_(camPos);
            Vec3 side = tangent.m_82537_(toCamera);
            // If the trail points straight at the camera, the cross product fails, so the code
            // tries the X axis and then a fixed X direction.
            if (side.m_82556_() < 1.0E-5) side = tangent.m_82537_(new Vec3(1, 0, 0));
            if (side.m_82556_() < 1.0E-5) side = new Vec3(1, 0, 0);

            double width = (0.060 + 0.200 * fade * fade) * d.scale;
            Vec3 hw = side.m_82541_().m_82490_(width);
            // Offsets are taken from origin because the pose stack is already translated to the
            // star.
            Vec3 relative = p.m_82546_(origin);
            left[i] = relative.m_82549_(hw);
            right[i] = relative.m_82546_(hw);
            alpha[i] = Mth.m_14045_((int) (175 * fade * fade), 0, 190);

            // lerpColor uses fade as t, so the head (fade 1) gets trailEndColor and the tail moves
            // toward trailStartColor.
            int sc = lerpColor(d.trailStartColor, d.trailEndColor, fade);
            rArr[i] = (sc >> 16) & 0xFF;
            gArr[i] = (sc >> 8) & 0xFF;
            bArr[i] = sc & 0xFF;
        }

        Matrix4f pose = poseStack.m_85850_().m_252922_();
        // Each pair of neighbouring cross-sections becomes a quad made of two triangles, (l1, r1,
        // r2) and (l1, r2, l2), with colours and alpha taken per end.
        for (int i = 0; i < n - 1; i++)
        {
            Vec3 l1 = left[i];
            Vec3 r1 = right[i];
            Vec3 l2 = left[i + 1];
            Vec3 r2 = right[i + 1];

            vertex(buffer, pose, (float) l1.f_82479_, (float) l1.f_82480_, (float) l1.f_82481_, rArr[i], gArr[i], bArr[i], alpha[i]);
            vertex(buffer, pose, (float) r1.f_82479_, (float) r1.f_82480_, (float) r1.f_82481_, rArr[i], gArr[i], bArr[i], alpha[i]);
            vertex(buffer, pose, (float) r2.f_82479_, (float) r2.f_82480_, (float) r2.f_82481_, rArr[i + 1], gArr[i + 1], bArr[i + 1], alpha[i + 1]);

            vertex(buffer, pose, (float) l1.f_82479_, (float) l1.f_82480_, (float) l1.f_82481_, rArr[i], gArr[i], bArr[i], alpha[i]);
            vertex(buffer, pose, (float) r2.f_82479_, (float) r2.f_82480_, (float) r2.f_82481_, rArr[i + 1], gArr[i + 1], bArr[i + 1], alpha[i + 1]);
            vertex(buffer, pose, (float) l2.f_82479_, (float) l2.f_82480_, (float) l2.f_82481_, rArr[i + 1], gArr[i + 1], bArr[i + 1], alpha[i + 1]);
        }
    }

    /**
     * Each 8-bit channel is blended linearly and bounded to 0 to 255. With 0x40B8FF, 0x22DAFF and
     * t = 0.5, red is 64 - 15 = 49, green is 184 + 17 = 201, and the result is 0x31C9FF. Alpha
     * bits are dropped.
     */
    private static int lerpColor(int c1, int c2, float t)
    {
        int r = Mth.m_14045_((int) (((c1 >> 16) & 0xFF) + (((c2 >> 16) & 0xFF) - ((c1 >> 16) & 0xFF)) * t), 0, 255);
        int g = Mth.m_14045_((int) (((c1 >> 8) & 0xFF) + (((c2 >> 8) & 0xFF) - ((c1 >> 8) & 0xFF)) * t), 0, 255);
        int b = Mth.m_14045_((int) ((c1 & 0xFF) + ((c2 & 0xFF) - (c1 & 0xFF)) * t), 0, 255);
        return (r << 16) | (g << 8) | b;
    }

    private static void vertex(VertexConsumer buffer, Matrix4f pose, Vec3 v, int r, int g, int b, int a)
    {
        buffer.m_252986_(pose, (float) v.f_82479_, (float) v.f_82480_, (float) v.f_82481_).m_6122_(r, g, b, a).m_5752_();
    }

    private static void vertex(VertexConsumer buffer, Matrix4f pose, float x, float y, float z, int r, int g, int b, int alpha)
    {
        buffer.m_252986_(pose, x, y, z).m_6122_(r, g, b, alpha).m_5752_();
    }

    public static class StarBuilder
    {
        /**
         * Boxed position fields stay null until pos is called, and spawn relies on that to reject
         * stars with no position.
         */
        private Double posX, posY, posZ;
        private double mx, my, mz;
        private float roll;
        private int life;
        /**
         * These defaults match Data's field defaults.
         */
        private int trailCount = 30;
        private double trailSpacing = 0.28;
        private boolean gravity = true;
        private double gravityAmount = 0.015;
        private double drag = 0.996;
        private float scale = 1.0f;
        /**
         * Null means a free-moving star; any id switches ticking and rendering to follow that
         * entity.
         */
        private Integer bindEntityId;
        private int starColor1 = 0x54B6FF;
        private int starColor2 = 0x68ECFF;
        private int starColor3 = 0xFFFFFF;
        private int starAlpha1 = 72;
        private int starAlpha2 = 238;
        private int starAlpha3 = 245;
        private int trailStartColor = 0x40B8FF;
        private int trailEndColor = 0x22DAFF;

        public StarBuilder pos(double x, double y, double z)
        {
            this.posX = x;
            this.posY = y;
            this.posZ = z;
            return this;
        }

        public StarBuilder motion(double mx, double my, double mz)
        {
            this.mx = mx;
            this.my = my;
            this.mz = mz;
            return this;
        }

        public StarBuilder roll(float roll)
        {
            this.roll = roll;
            return this;
        }

        public StarBuilder life(int ticks)
        {
            this.life = ticks;
            return this;
        }

        public StarBuilder trailCount(int count)
        {
            this.trailCount = count;
            return this;
        }

        public StarBuilder trailSpacing(double spacing)
        {
            this.trailSpacing = spacing;
            return this;
        }

        public StarBuilder gravity(boolean gravity)
        {
            this.gravity = gravity;
            return this;
        }

        public StarBuilder gravityAmount(double amount)
        {
            this.gravityAmount = amount;
            return this;
        }

        public StarBuilder drag(double drag)
        {
            this.drag = drag;
            return this;
        }

        public StarBuilder scale(float s)
        {
            this.scale = s;
            return this;
        }

        public StarBuilder bindEntity(int entityId)
        {
            this.bindEntityId = entityId;
            return this;
        }

        public StarBuilder starColors(int c1, int c2, int c3)
        {
            this.starColor1 = c1;
            this.starColor2 = c2;
            this.starColor3 = c3;
            return this;
        }

        public StarBuilder starAlphas(int a1, int a2, int a3)
        {
            this.starAlpha1 = a1;
            this.starAlpha2 = a2;
            this.starAlpha3 = a3;
            return this;
        }

        public StarBuilder trailColors(int start, int end)
        {
            this.trailStartColor = start;
            this.trailEndColor = end;
            return this;
        }

        public int spawn()
        {
            // Without a full position, no id is used up and nothing is stored.
            if (posX == null || posY == null || posZ == null) return -1;

            // The id is taken before the entry is stored, so the returned value is the key that fx
            // holds.
            int id = nextId++;
            Data d = new Data(posX, posY, posZ);
            d.motion = new Vec3(mx, my, mz);
            d.roll = roll;
            d.lifeTime = life;
            d.maxTrail = trailCount;
            d.trailSpacing = trailSpacing;
            d.hasGravity = gravity;
            d.gravityAmount = gravityAmount;
            d.drag = drag;
            d.scale = scale;
            d.bindEntityId = bindEntityId;
            d.starColor1 = starColor1;
            d.starColor2 = starColor2;
            d.starColor3 = starColor3;
            d.starAlpha1 = starAlpha1;
            d.starAlpha2 = starAlpha2;
            d.starAlpha3 = starAlpha3;
            d.trailStartColor = trailStartColor;
            d.trailEndColor = trailEndColor;
            // Settings are copied field by field, so the builder can be changed or reused without
            // affecting stars already spawned.
            fx.put(id, d);
            return id;
        }
    }


    private static class Data
    {
        double x, y, z;
        double prevX, prevY, prevZ;
        /**
         * Starts as the m_82478_ constant of Vec3 and is replaced by spawn, or on each tick while
         * the star is bound.
         */
        Vec3 motion = Vec3.f_82478_;
        float roll;
        /**
         * Ticks since spawn; it is compared with lifeTime and also drives pulse, spin and shader
         * time.
         */
        int alive;
        int lifeTime;
        int maxTrail = 30;
        double trailSpacing = 0.28;
        boolean hasGravity = true;
        double gravityAmount = 0.015;
        double drag = 0.996;
        Integer bindEntityId;
        float scale = 1.0f;
        int starColor1 = 0x54B6FF;
        int starColor2 = 0x68ECFF;
        int starColor3 = 0xFFFFFF;
        int starAlpha1 = 72;
        int starAlpha2 = 238;
        int starAlpha3 = 245;
        int trailStartColor = 0x40B8FF;
        int trailEndColor = 0x22DAFF;
        /**
         * Each star owns its trail deque, which is filled by recordTrail and read by renderTrail.
         */
        final ArrayDeque<Vec3> trail = new ArrayDeque<>();

        Data(double x, double y, double z)
        {
            this.x = x;
            this.y = y;
            this.z = z;
            // prev starts equal to the spawn position, so the first frame interpolates without a
            // streak from the origin.
            this.prevX = x;
            this.prevY = y;
            this.prevZ = z;
        }
    }
}
