/*
 * Spawns short-lived heart bursts at world positions, ages them each client tick and draws each
 * one twice from an OBJ heart mesh: once with a base render type and once with a glow type at
 * reduced alpha. spawn adds a Burst to a shared, insertion-ordered map. onClientTick grows each
 * burst and fades its intensity, removing it when the fade ends. renderAllPending interpolates
 * between the previous and current tick values and flushes both buffers. The mesh is parsed lazily
 * on the first render and cached, and all bursts are dropped whenever the client has no level.
 */
package com.core.dream_sakura.client.render.particle;

import com.core.dream_sakura.client.render.DreamSakuraRenderTypes;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector3f;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class AshBurialHeartBurstHandler {
    private static final ResourceLocation HEART_MODEL = ResourceLocation.fromNamespaceAndPath("dream_sakura", "models/obj/heart.obj");
    private static final ResourceLocation WHITE_TEXTURE = ResourceLocation.fromNamespaceAndPath("dream_sakura", "textures/images/white.png");
    /**
     * Packed RGB colours, one picked uniformly in spawn; white appears twice, so it is chosen with
     * twice the odds of each other entry.
     */
    private static final int[] HEART_COLORS = {0xFFFFFF, 0xF87EFF, 0xFF00A8, 0xFFFFFF};
    /**
     * Live bursts keyed by an ever-increasing id; LinkedHashMap keeps spawn order, so bursts are
     * drawn in the order they appeared.
     */
    private static final Map<Integer, Burst> BURSTS = new LinkedHashMap<>();
    private static final RandomSource RANDOM = RandomSource.m_216327_();
    /**
     * Private buffer for the glow pass, so its vertices are batched and flushed separately from
     * the shared buffer source used for the base pass.
     */
    private static final BufferBuilder GLOW_BUILDER = new BufferBuilder(256);
    /**
     * Parsed heart mesh with four consecutive entries per quad face; paired with
     * modelLoadAttempted so the resource is read at most once.
     */
    private static List<ObjVertex> heartVertices;
    private static boolean modelLoadAttempted;
    private static int nextId = 1;

    private AshBurialHeartBurstHandler() {
    }

    /**
     * Stores the burst under a fresh id; rendering places it one block above this point.
     */
    public static void spawn(double x, double y, double z) {
        Burst burst = new Burst(x, y, z);
        burst.color = HEART_COLORS[RANDOM.m_188503_(HEART_COLORS.length)];
        BURSTS.put(nextId++, burst);
    }

    /**
     * Only the END phase ages bursts. With the Burst defaults (size 0.5, max 0.5, speed 0.25, fade
     * 8), the first tick grows the size to 0.75 and switches to fading. Each later tick adds 0.25
     * size and one fadeTick, so intensity goes 0.875, 0.75 and so on. At fadeTick 8 it reaches 0
     * and the entry is removed, nine ticks after spawning, at size 2.75.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            // Leaving a world drops every burst so none carry over into the next one.
            BURSTS.clear();
            return;
        }
        Iterator<Map.Entry<Integer, Burst>> it = BURSTS.entrySet().iterator();
        while (it.hasNext()) {
            Burst burst = it.next().getValue();
            // Previous values are saved before updating so the renderer can interpolate within the
            // tick.
            burst.prevSize = burst.currentSize;
            burst.prevIntensity = burst.currentIntensity;
            // Size keeps growing during the fade as well.
            burst.currentSize += burst.expandSpeed;
            if (burst.fading) {
                burst.fadeTick++;
                float fadeProgress = (float) burst.fadeTick / (float) burst.fadeDuration;
                // Clamped to the 0 to 1 range so a fadeTick beyond fadeDuration cannot yield a
                // negative intensity.
                burst.currentIntensity = Math.max(1.0F - Math.min(fadeProgress, 1.0F), 0.0F);
                if (burst.fadeTick >= burst.fadeDuration) {
                    // Removal goes through the iterator, which is required while walking the map's
                    // entry set.
                    it.remove();
                }
            } else if (burst.currentSize >= burst.maxSize) {
                burst.fading = true;
                burst.fadeTick = 0;
            }
        }
    }

    /**
     * Takes the frame's partial tick and draws every burst within 256 blocks, then flushes both
     * render types itself, so callers need no extra flush.
     */
    public static void renderAllPending(float partialTicks, PoseStack poseStack) {
        if (BURSTS.isEmpty()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            BURSTS.clear();
            return;
        }
        // Empty when the model failed to load or has no quad faces; nothing is drawn then, but
        // bursts keep ageing in the tick handler.
        List<ObjVertex> model = getHeartVertices(mc);
        if (model.isEmpty()) {
            return;
        }
        Vec3 camera = mc.f_91063_.m_109153_().m_90583_();
        MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();
        RenderType baseType = RenderType.m_110473_(WHITE_TEXTURE);
        RenderType glowType = DreamSakuraRenderTypes.finaleGlowEyes(WHITE_TEXTURE);
        VertexConsumer baseConsumer = bufferSource.m_6299_(baseType);
        MultiBufferSource.BufferSource glowSource = MultiBufferSource.m_109898_(GLOW_BUILDER);
        VertexConsumer glowConsumer = glowSource.m_6299_(glowType);
        // The angle advances 2.5 per tick from world time, so all hearts spin in step; e.g. 40
        // ticks plus a partial of 0.5 gives 40.5 / 20 * 50 = 101.25.
        float rotation = ((float) mc.f_91073_.m_46467_() + partialTicks) / 20.0F * 50.0F;
        for (Burst burst : BURSTS.values()) {
            double dx = burst.x - camera.f_82479_;
            double dy = burst.y - camera.f_82480_;
            double dz = burst.z - camera.f_82481_;
            // Squared-distance test; 65536 is 256 squared, which avoids a square root.
            if (dx * dx + dy * dy + dz * dz > 65536.0D) {
                continue;
            }
            // Linear interpolation; e.g. prev 1.0, current 1.25 and partial 0.4 give a size of
            // 1.1.
            float size = burst.prevSize + (burst.currentSize - burst.prevSize) * partialTicks;
            float intensity = burst.prevIntensity + (burst.currentIntensity - burst.prevIntensity) * partialTicks;
            // Skips bursts that have faded to almost nothing, such as the zero intensity on the
            // final removal tick.
            if (intensity <= 0.001F) {
                continue;
            }
            // Intensity 0.875 gives alpha 223, and the glow pass below then uses (int)(223 * 0.65)
            // = 144.
            int alpha = Math.max(0, Math.min(255, (int) (intensity * 255.0F)));
            int r = burst.color >> 16 & 0xFF;
            int g = burst.color >> 8 & 0xFF;
            int b = burst.color & 0xFF;
            poseStack.m_85836_();
            // Offsets are camera-relative, so the incoming pose stack must already be in camera
            // space; the heart is lifted one block above the spawn point.
            poseStack.m_85837_(dx, dy + 1.0D, dz);
            poseStack.m_85841_(size, size, size);
            poseStack.m_252781_(Axis.f_252436_.m_252961_(rotation));
            Matrix4f matrix = poseStack.m_85850_().m_252922_();
            Matrix3f normal = poseStack.m_85850_().m_252943_();
            renderModel(model, baseConsumer, matrix, normal, r, g, b, alpha);
            // The same vertices are emitted again into the glow buffer at 65% alpha.
            renderModel(model, glowConsumer, matrix, normal, r, g, b, (int) (alpha * 0.65F));
            poseStack.m_85849_();
        }
        // Both batches are flushed after the loop, so all hearts share one flush per render type.
        bufferSource.m_109912_(baseType);
        glowSource.m_109912_(glowType);
    }

    /**
     * Emits every model vertex with the burst colour, a fixed light value and the model normals
     * run through the current normal matrix; the list holds four vertices per face, in file order.
     */
    private static void renderModel(List<ObjVertex> model, VertexConsumer consumer, Matrix4f matrix, Matrix3f normal, int r, int g, int b,
                                    int alpha) {
        for (ObjVertex vertex : model) {
            consumer.m_252986_(matrix, vertex.x, vertex.y, vertex.z)
                    .m_6122_(r, g, b, alpha)
                    .m_7421_(vertex.u, vertex.v)
                    .m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(15728880)
                    .m_252939_(normal, vertex.nx, vertex.ny, vertex.nz)
                    .m_5752_();
        }
    }

    /**
     * Loading is attempted only once. Later calls return the cached list, or an empty one if the
     * field is null, and a failed load is never retried.
     */
    private static List<ObjVertex> getHeartVertices(Minecraft mc) {
        if (modelLoadAttempted) {
            return heartVertices == null ? List.of() : heartVertices;
        }
        modelLoadAttempted = true;
        heartVertices = loadObj(mc);
        return heartVertices;
    }

    /**
     * Minimal Wavefront OBJ reader. Lines starting with v, vt and vn fill lookup lists, and each f
     * line with exactly four vertex tokens appends four ObjVertex entries; triangles and larger
     * polygons are skipped. Faces resolve their indices immediately, so any data they reference
     * must appear earlier in the file.
     */
    private static List<ObjVertex> loadObj(Minecraft mc) {
        Optional<Resource> resource = mc.m_91098_().m_213713_(HEART_MODEL);
        if (resource.isEmpty()) {
            return List.of();
        }
        List<Vector3f> positions = new ArrayList<>();
        List<Vector2f> uvs = new ArrayList<>();
        List<Vector3f> normals = new ArrayList<>();
        List<ObjVertex> vertices = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(resource.get().m_215507_(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("v ")) {
                    String[] p = line.trim().split("\\s+");
                    positions.add(new Vector3f(Float.parseFloat(p[1]), Float.parseFloat(p[2]), Float.parseFloat(p[3])));
                } else if (line.startsWith("vt ")) {
                    String[] p = line.trim().split("\\s+");
                    // V is flipped to 1 - v, so 0.25 in the file becomes 0.75.
                    uvs.add(new Vector2f(Float.parseFloat(p[1]), 1.0F - Float.parseFloat(p[2])));
                } else if (line.startsWith("vn ")) {
                    String[] p = line.trim().split("\\s+");
                    normals.add(new Vector3f(Float.parseFloat(p[1]), Float.parseFloat(p[2]), Float.parseFloat(p[3])));
                } else if (line.startsWith("f ")) {
                    String[] p = line.trim().split("\\s+");
                    if (p.length == 5) {
                        for (int i = 1; i <= 4; i++) {
                            addFaceVertex(vertices, positions, uvs, normals, p[i]);
                        }
                    }
                }
            }
        } catch (IOException | RuntimeException ignored) {
            return List.of();
        }
        return vertices;
    }

    /**
     * A token is position/uv/normal with 1-based indices: 3/2/1 takes the third position, the
     * second UV and the first normal. 3//1 or a bare 3 falls back to UV (0,0), and a missing
     * normal falls back to (0,1,0). Negative relative indices throw, which voids the model.
     */
    private static void addFaceVertex(List<ObjVertex> out, List<Vector3f> positions, List<Vector2f> uvs, List<Vector3f> normals, String token) {
        String[] idx = token.split("/");
        Vector3f pos = positions.get(Integer.parseInt(idx[0]) - 1);
        Vector2f uv = idx.length > 1 && !idx[1].isEmpty() ? uvs.get(Integer.parseInt(idx[1]) - 1) : new Vector2f(0, 0);
        Vector3f normal = idx.length > 2 && !idx[2].isEmpty() ? normals.get(Integer.parseInt(idx[2]) - 1) : new Vector3f(0, 1, 0);
        out.add(new ObjVertex(pos.x, pos.y, pos.z, uv.x, uv.y, normal.x, normal.y, normal.z));
    }

    /**
     * Per-burst state; the defaults make a burst start fading on its first tick, as traced in
     * onClientTick.
     */
    private static final class Burst {
        private final double x;
        private final double y;
        private final double z;
        private float prevSize = 0.5F;
        private float currentSize = 0.5F;
        private float prevIntensity = 1.0F;
        private float currentIntensity = 1.0F;
        private float expandSpeed = 0.25F;
        private float maxSize = 0.5F;
        private int fadeDuration = 8;
        private boolean fading;
        private int fadeTick;
        /**
         * Overwritten by spawn with a value from HEART_COLORS.
         */
        private int color = 0xFFFFFF;

        private Burst(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    /**
     * One fully resolved mesh vertex, already carrying its UV and normal.
     */
    private static final class ObjVertex {
        private final float x;
        private final float y;
        private final float z;
        private final float u;
        private final float v;
        private final float nx;
        private final float ny;
        private final float nz;

        private ObjVertex(float x, float y, float z, float u, float v, float nx, float ny, float nz) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.u = u;
            this.v = v;
            this.nx = nx;
            this.ny = ny;
            this.nz = nz;
        }
    }
}
