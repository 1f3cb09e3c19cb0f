/*
 * Draws a fading trail behind the mouse cursor on GUI screens with a custom shader, which is
 * created when shaders are registered on the mod event bus. Each renderTrail call samples the
 * cursor position, scaled to the 0 to 1 range, into a newest-first list of up to 12 timestamped
 * points and drops points that are too old. It then hands the points, their times and the active
 * preset's parameters to the shader and draws one full-screen quad, clipped by a scissor box
 * around the points. The active preset is shared static state: cyclePreset changes it and saves it
 * to a JSON file, and renderTrail polls that file at most every two seconds to pick up edits. None
 * of the static state is synchronized.
 */
package com.core.dream_sakura.client;

import com.core.dream_sakura.config.DreamSakuraConfig;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Only onRegisterShaders handles an event; renderTrail, cyclePreset and clearTrail are plain
 * public static methods.
 */
@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class CursorTrailRenderer {
    /**
     * Stays null until the registration callback runs, and renderTrail returns early while it is
     * null, so nothing is drawn before then.
     */
    private static ShaderInstance cursorTrailShader;

    /**
     * The shader is given 16 point slots (8 entries of two points) and 16 time slots (4 entries of
     * four), so with this cap of 12 the last four slots of each are always zero.
     */
    private static final int MAX_TRAIL_POINTS = 12;
    /**
     * Index 0 is the newest point; coordinates are the cursor position divided by the screen width
     * and height.
     */
    private static final float[][] trailPoints = new float[MAX_TRAIL_POINTS][2];
    /**
     * Seconds since START_TIME_SEC, kept parallel to trailPoints by index.
     */
    private static final float[] trailTimesSec = new float[MAX_TRAIL_POINTS];
    /**
     * Number of valid leading entries in trailPoints and trailTimesSec, between 0 and
     * MAX_TRAIL_POINTS.
     */
    private static int trailCount = 0;

    /**
     * Pruning uses this fixed lifetime plus the delay (0.57 s in all), not the preset's life
     * value, so a preset such as SMOKE_TENDRIL with life 0.92 still loses its points after 0.57 s.
     */
    private static final float TRAIL_LIFETIME_SEC = 0.55f;
    private static final float TRAIL_PRUNE_DELAY_SEC = 0.02f;
    /**
     * Captured once at class load; render times are taken relative to it so they stay small enough
     * for a float to keep their fractional part.
     */
    private static final float START_TIME_SEC = System.nanoTime() / 1_000_000_000f;

    /**
     * Interpolation spacing in normalized units. With MAX_INTERP_STEPS at 2, a move of 0.01 gives
     * ceil(0.01 / 0.0035) = 3 steps, clamped to 2, so a single frame adds at most two points.
     */
    private static final float SAMPLE_SPACING = 0.0035f;
    private static final int MAX_INTERP_STEPS = 2;

    /**
     * Scissor box as x, y, width and height in framebuffer pixels, with y measured from the
     * bottom; computeScissor refills it before each draw.
     */
    private static final int[] SCISSOR = new int[4];

    @SubscribeEvent
    public static void onRegisterShaders(RegisterShadersEvent event) throws IOException {
        // The same vertex format constant is used when the quad is built in renderTrail, so the
        // buffer layout matches what this shader was created with.
        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                new ResourceLocation("dream_sakura", "cursor_trail"),
                DefaultVertexFormat.f_85814_
        ), shader -> cursorTrailShader = shader);
    }

    /**
     * Milliseconds between config polls. The last check time starts at 0, so the first render
     * polls at once, and Long.MIN_VALUE forces an existing file to be read on that first poll.
     */
    private static final long PRESET_CONFIG_CHECK_INTERVAL = 2000;
    private static long lastPresetConfigCheck = 0;
    private static long lastPresetConfigModified = Long.MIN_VALUE;
    private static TrailPreset activePreset = TrailPreset.SAKURA_RIBBON;

    /**
     * Steps through the presets with wrap-around in either direction: from ordinal 0 with
     * direction -1, floorMod(-1, 51) gives 50, FALLING_PARTICLES. It then saves the choice, shows
     * the new id in a message when f_91065_ is non-null, and returns that id.
     */
    public static String cyclePreset(int direction) {
        TrailPreset[] presets = TrailPreset.values();
        int index = Math.floorMod(activePreset.ordinal() + direction, presets.length);
        activePreset = presets[index];
        Minecraft mc = Minecraft.m_91087_();
        // Saving records the file's new modification time, so the next poll does not re-read this
        // write.
        savePresetConfig(mc);
        if (mc.f_91065_ != null) {
            mc.f_91065_.m_93063_(Component.m_237113_("Trail preset: " + activePreset.id), false);
        }
        return activePreset.id;
    }

    /**
     * Splits a 0xRRGGBB color into channels from 0 to 1: 0xFF86D9 gives 1.0, 134/255 ≈ 0.525 and
     * 217/255 ≈ 0.851. The top byte is ignored and alpha comes from the argument.
     */
    private static void setColorUniform(String uniformName, int color, float alpha) {
        cursorTrailShader.m_173356_(uniformName).m_5805_(
                ((color >> 16) & 0xFF) / 255f,
                ((color >> 8) & 0xFF) / 255f,
                (color & 0xFF) / 255f,
                alpha);
    }

    /**
     * A value of -1 marks that there is no previous sample; on-screen positions divided by screen
     * size are never negative.
     */
    private static float lastNormX = -1f;
    private static float lastNormY = -1f;
    private static float lastSampleTimeSec = 0f;
    private static boolean hasLastSample = false;
    /**
     * Equals 0.0025 squared, so the cursor must move more than 0.25% of the screen to add points,
     * for example about 4.8 units across a 1920-wide screen.
     */
    private static final float MIN_DISTANCE_SQ = 6.25e-6f;

    /**
     * Shifts entries one slot toward the end to make room at index 0. When the list is full, the
     * copy starts at index 11, so the oldest point is overwritten and the count stays at 12.
     */
    private static void pushTrailPoint(float x, float y, float nowSec) {
        int insertCount = Math.min(trailCount, MAX_TRAIL_POINTS - 1);
        for (int i = insertCount; i > 0; i--) {
            trailPoints[i][0] = trailPoints[i - 1][0];
            trailPoints[i][1] = trailPoints[i - 1][1];
            trailTimesSec[i] = trailTimesSec[i - 1];
        }
        trailPoints[0][0] = x;
        trailPoints[0][1] = y;
        trailTimesSec[0] = nowSec;
        if (trailCount < MAX_TRAIL_POINTS) {
            trailCount++;
        }
    }

    /**
     * Samples the cursor, prunes old points and, when at least two remain, sets the shader inputs
     * and draws. Render state is saved and restored around the draw.
     */
    public static void renderTrail(float mouseX, float mouseY, int screenWidth, int screenHeight, float partialTicks) {
        if (!DreamSakuraConfig.getEnableCursorTrailSafely()) return;
        if (cursorTrailShader == null) return;

        Minecraft mc = Minecraft.m_91087_();
        // Polling is throttled inside this call, so calling it every frame costs only a time
        // comparison most of the time.
        checkAndReloadPresetConfig(mc);

        float normX = mouseX / screenWidth;
        float normY = mouseY / screenHeight;
        float nowSec = (float) (System.nanoTime() / 1_000_000_000.0 - START_TIME_SEC);
        float dx = normX - lastNormX;
        float dy = normY - lastNormY;
        // Points are added on the first sample or after enough movement. A still cursor adds
        // nothing, so pruning empties the trail within 0.57 s and rendering stops.
        if (lastNormX < 0f || (dx * dx + dy * dy) > MIN_DISTANCE_SQ) {
            // The first sample after a clear pushes one point directly, because there is no
            // previous position to interpolate from.
            if (!hasLastSample) {
                pushTrailPoint(normX, normY, nowSec);
                hasLastSample = true;
            } else {
                // Steps run from 1 to steps with t = step / steps, so the last pushed point equals
                // the current position and the previous sample is not pushed again. Times are
                // interpolated the same way between the last sample time and nowSec.
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                int steps = Math.max(1, Math.min(MAX_INTERP_STEPS,
                        (int) Math.ceil(distance / SAMPLE_SPACING)));
                for (int step = 1; step <= steps; step++) {
                    float t = step / (float) steps;
                    float sampledX = lastNormX + (normX - lastNormX) * t;
                    float sampledY = lastNormY + (normY - lastNormY) * t;
                    float sampledTime = lastSampleTimeSec + (nowSec - lastSampleTimeSec) * t;
                    pushTrailPoint(sampledX, sampledY, sampledTime);
                }
            }
            // The last-sample fields change only when points were pushed, so slow movement builds
            // up distance until it crosses the threshold.
            lastNormX = normX;
            lastNormY = normY;
            lastSampleTimeSec = nowSec;
        }

        // Two points are the minimum for a drawable segment; with fewer, the frame draws nothing.
        pruneExpiredTrailPoints(nowSec);
        if (trailCount < 2) return;

        // Read once into a local so every value below comes from the same preset.
        TrailPreset preset = activePreset;

        cursorTrailShader.m_173356_("CurrentTime").m_5985_(nowSec);
        cursorTrailShader.m_173356_("TrailLife").m_5985_(preset.life);
        cursorTrailShader.m_173356_("TrailLen").m_5985_(trailCount);
        cursorTrailShader.m_173356_("GlowRadius").m_5985_(preset.glowRadius);
        cursorTrailShader.m_173356_("TrailStyle").m_5985_(preset.style);
        cursorTrailShader.m_173356_("TrailWidth").m_5985_(preset.width);
        cursorTrailShader.m_173356_("TrailPulse").m_5985_(preset.pulseSpeed);
        cursorTrailShader.m_173356_("TrailDensity").m_5985_(preset.density);
        cursorTrailShader.m_173356_("TrailAlpha").m_5985_(preset.alpha);
        setColorUniform("TrailColorA", preset.colorA, preset.alpha);
        setColorUniform("TrailColorB", preset.colorB, preset.alpha);
        // Screen size is given in GUI units, the same units as the quad vertices and the
        // orthographic projection.
        cursorTrailShader.m_173356_("ScreenSize").m_7971_(screenWidth, screenHeight);

        // Each Trail entry packs two consecutive points as x1, y1, x2, y2: Trail0 holds points 0
        // and 1 and Trail5 holds 10 and 11. Slots beyond trailCount are zero, and trailCount
        // itself goes out as TrailLen.
        for (int i = 0; i < 8; i++) {
            int idx = i * 2;
            float x1 = idx < trailCount ? trailPoints[idx][0] : 0f;
            float y1 = idx < trailCount ? trailPoints[idx][1] : 0f;
            float x2 = (idx + 1) < trailCount ? trailPoints[idx + 1][0] : 0f;
            float y2 = (idx + 1) < trailCount ? trailPoints[idx + 1][1] : 0f;
            cursorTrailShader.m_173356_("Trail" + i).m_5805_(x1, y1, x2, y2);
        }
        // Each TrailTime entry packs four consecutive times: TrailTime0 holds times 0 to 3, and
        // TrailTime3 is always zero because at most 12 points exist.
        for (int i = 0; i < 4; i++) {
            int idx = i * 4;
            float t0 = idx < trailCount ? trailTimesSec[idx] : 0f;
            float t1 = (idx + 1) < trailCount ? trailTimesSec[idx + 1] : 0f;
            float t2 = (idx + 2) < trailCount ? trailTimesSec[idx + 2] : 0f;
            float t3 = (idx + 3) < trailCount ? trailTimesSec[idx + 3] : 0f;
            cursorTrailShader.m_173356_("TrailTime" + i).m_5805_(t0, t1, t2, t3);
        }

        // A copy is taken because the projection is replaced below and must be put back after the
        // draw.
        Matrix4f savedProj = new Matrix4f(RenderSystem.getProjectionMatrix());
        // The scissor restricts the full-screen quad to the area around the points.
        computeScissor(mc, screenWidth, screenHeight);
        RenderSystem.enableScissor(SCISSOR[0], SCISSOR[1], SCISSOR[2], SCISSOR[3]);

        // An identity model-view is pushed so the quad's vertices map straight through the
        // orthographic projection; the pop further down restores the caller's matrix.
        PoseStack modelViewStack = RenderSystem.getModelViewStack();
        modelViewStack.m_85836_();
        modelViewStack.m_85850_().m_252922_().identity();
        RenderSystem.applyModelViewMatrix();

        // Depth testing is off so the overlay is not hidden by depth already written. SRC_ALPHA,
        // ONE blending adds the trail color on top of what is behind it.
        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        RenderSystem.setShader(() -> cursorTrailShader);

        // Top 0 and bottom screenHeight make y grow downward like GUI coordinates. Near 1000 and
        // far 3000 take in the quad's z of -2000.
        Matrix4f projMatrix = new Matrix4f().setOrtho(0, screenWidth, screenHeight, 0, 1000, 3000);
        RenderSystem.setProjectionMatrix(projMatrix, VertexSorting.f_276633_);

        // Only positions are written, one per corner, and they cover the whole GUI screen; the
        // scissor limits the shaded area.
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        buffer.m_5483_(0.0, 0.0, -2000.0).m_5752_();
        buffer.m_5483_(0.0, screenHeight, -2000.0).m_5752_();
        buffer.m_5483_(screenWidth, screenHeight, -2000.0).m_5752_();
        buffer.m_5483_(screenWidth, 0.0, -2000.0).m_5752_();

        BufferUploader.m_231202_(buffer.m_231175_());

        // Teardown undoes the setup and finishes with default blending off and depth testing on,
        // whatever the state was before.
        modelViewStack.m_85849_();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.setProjectionMatrix(savedProj, VertexSorting.f_276633_);
        RenderSystem.disableScissor();
        RenderSystem.enableDepthTest();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    /**
     * Finds the bounding box of the points, which starts inverted at min 1 and max 0. It pads and
     * clamps that box to the screen in GUI units, then scales it to framebuffer pixels.
     */
    private static void computeScissor(Minecraft minecraft, int screenWidth, int screenHeight) {
        float minX = 1.0f;
        float minY = 1.0f;
        float maxX = 0.0f;
        float maxY = 0.0f;
        for (int i = 0; i < trailCount; i++) {
            minX = Math.min(minX, trailPoints[i][0]);
            minY = Math.min(minY, trailPoints[i][1]);
            maxX = Math.max(maxX, trailPoints[i][0]);
            maxY = Math.max(maxY, trailPoints[i][1]);
        }
        // Padding is 2.5% of the height with a floor of 12: a height of 480 gives 12, and 1080
        // gives 27.
        int padding = Math.max(12, Math.round(screenHeight * 0.025f));
        int left = Math.max(0, (int) Math.floor(minX * screenWidth) - padding);
        int top = Math.max(0, (int) Math.floor(minY * screenHeight) - padding);
        int right = Math.min(screenWidth, (int) Math.ceil(maxX * screenWidth) + padding);
        int bottom = Math.min(screenHeight, (int) Math.ceil(maxY * screenHeight) + padding);
        // Scale factors are the ratio of the m_91268_() values to screenWidth and screenHeight,
        // converting GUI units to scissor pixels.
        float scaleX = minecraft.m_91268_().m_85441_() / (float) screenWidth;
        float scaleY = minecraft.m_91268_().m_85442_() / (float) screenHeight;
        // GL scissor coordinates start at the bottom-left corner of the framebuffer
        SCISSOR[0] = Math.round(left * scaleX);
        // The bottom edge becomes a distance from the bottom: with height 240, bottom 200 and
        // scaleY 4.5, y = 40 × 4.5 = 180.
        SCISSOR[1] = Math.round((screenHeight - bottom) * scaleY);
        // Width and height are at least 1, so a box around points at one spot still has an area.
        SCISSOR[2] = Math.max(1, Math.round((right - left) * scaleX));
        SCISSOR[3] = Math.max(1, Math.round((bottom - top) * scaleY));
    }

    /**
     * Compacts the arrays in place, keeping entries no older than 0.57 s in their original
     * newest-first order and only copying once a gap has been skipped.
     */
    private static void pruneExpiredTrailPoints(float nowSec) {
        float maxAge = TRAIL_LIFETIME_SEC + TRAIL_PRUNE_DELAY_SEC;
        int write = 0;
        for (int i = 0; i < trailCount; i++) {
            if (nowSec - trailTimesSec[i] > maxAge) continue;
            if (write != i) {
                trailPoints[write][0] = trailPoints[i][0];
                trailPoints[write][1] = trailPoints[i][1];
                trailTimesSec[write] = trailTimesSec[i];
            }
            write++;
        }
        trailCount = write;
    }

    /**
     * Resetting the sampling state as well makes the next render start a new trail at the cursor
     * rather than interpolating from a stale position.
     */
    public static void clearTrail() {
        trailCount = 0;
        lastNormX = -1f;
        lastNormY = -1f;
        lastSampleTimeSec = 0f;
        hasLastSample = false;
    }

    /**
     * When the file is missing it is created from the current preset and nothing is read.
     * Otherwise the file is read only when its modification time changed. An unknown id falls back
     * through fromId, and a missing "preset" key keeps the current preset.
     */
    private static void checkAndReloadPresetConfig(Minecraft mc) {
        long now = System.currentTimeMillis();
        if (now - lastPresetConfigCheck < PRESET_CONFIG_CHECK_INTERVAL) return;
        lastPresetConfigCheck = now;
        Path configFile = getPresetConfigFile(mc);
        try {
            if (!Files.exists(configFile)) {
                Files.createDirectories(configFile.getParent());
                JsonObject config = new JsonObject();
                config.addProperty("preset", activePreset.id);
                // The preset count is written for readers of the file; this class never reads it
                // back.
                config.addProperty("available_presets", TrailPreset.values().length);
                try (FileWriter writer = new FileWriter(configFile.toFile())) {
                    new GsonBuilder().setPrettyPrinting().create().toJson(config, writer);
                }
                updatePresetConfigModified(configFile);
                return;
            }
            long modified = Files.getLastModifiedTime(configFile).toMillis();
            if (modified == lastPresetConfigModified) return;
            try (FileReader reader = new FileReader(configFile.toFile())) {
                JsonObject config = JsonParser.parseReader(reader).getAsJsonObject();
                if (config.has("preset")) {
                    String nextPreset = config.get("preset").getAsString();
                    activePreset = TrailPreset.fromId(nextPreset);
                }
            }
            // The time is stored only after a successful read. After an exception it is left as it
            // was, so the file is read again on the next poll.
            lastPresetConfigModified = modified;
        } catch (Exception e) {
            // Any failure, including IO errors, malformed JSON or a non-object root, resets the
            // preset to the default.
            activePreset = TrailPreset.SAKURA_RIBBON;
        }
    }

    /**
     * Long.MIN_VALUE on failure never equals a real modification time, so the next poll reads the
     * file again.
     */
    private static void updatePresetConfigModified(Path configFile) {
        try {
            lastPresetConfigModified = Files.getLastModifiedTime(configFile).toMillis();
        } catch (Exception e) {
            lastPresetConfigModified = Long.MIN_VALUE;
        }
    }

    private static Path getPresetConfigFile(Minecraft mc) {
        // Resolves dream_sakura/gui/cursor_trail_config.json under the directory held in f_91069_.
        return mc.f_91069_.toPath().resolve("dream_sakura").resolve("gui").resolve("cursor_trail_config.json");
    }

    /**
     * Write failures are ignored, so the in-memory preset still changes even when nothing is
     * saved.
     */
    private static void savePresetConfig(Minecraft mc) {
        try {
            Path configFile = getPresetConfigFile(mc);
            Files.createDirectories(configFile.getParent());
            JsonObject config = new JsonObject();
            config.addProperty("preset", activePreset.id);
            config.addProperty("available_presets", TrailPreset.values().length);
            try (FileWriter writer = new FileWriter(configFile.toFile())) {
                new GsonBuilder().setPrettyPrinting().create().toJson(config, writer);
            }
            updatePresetConfigModified(configFile);
        } catch (Exception ignored) {
        }
    }

    /**
     * Arguments are id, style, colorA, colorB (0xRRGGBB), life, glowRadius, width, pulseSpeed,
     * density and alpha. The style values run from 0 to 50 in declaration order, each equal to its
     * constant's ordinal.
     */
    private enum TrailPreset {
        SAKURA_RIBBON("sakura_ribbon", 0, 0xFF86D9, 0xFFA8E6, 0.52f, 0.006f, 1.0f, 1.1f, 1.0f, 0.78f),
        COMET("comet", 1, 0xBDEBFF, 0x4A8CFF, 0.38f, 0.0045f, 1.15f, 2.8f, 1.2f, 0.88f),
        AURORA_RIBBON("aurora_ribbon", 2, 0x4DFFE1, 0xA78BFA, 0.70f, 0.007f, 1.25f, 1.35f, 1.35f, 0.72f),
        BEADS("beads", 3, 0xFFF1A8, 0xFF8AD8, 0.56f, 0.005f, 1.25f, 2.2f, 1.8f, 0.86f),
        ORBIT_BUBBLES("orbit_bubbles", 4, 0xA8E8FF, 0xFFFFFF, 0.80f, 0.0065f, 1.35f, 1.8f, 1.5f, 0.68f),
        DIAMOND("diamond", 5, 0xFFD6F6, 0x9B7BFF, 0.58f, 0.005f, 1.35f, 1.6f, 1.8f, 0.84f),
        STARBURST("starburst", 6, 0xFFF3B0, 0xFF7BB8, 0.62f, 0.006f, 1.2f, 2.4f, 1.8f, 0.84f),
        SPARK_CROSS("spark_cross", 7, 0xD7FFFF, 0x63B3FF, 0.42f, 0.004f, 1.1f, 3.2f, 2.2f, 0.82f),
        RINGS("rings", 8, 0x9CF6FF, 0xB88CFF, 0.68f, 0.005f, 1.25f, 1.5f, 1.6f, 0.72f),
        SQUARES("squares", 9, 0xFFFFFF, 0x7AE7FF, 0.58f, 0.0045f, 1.15f, 1.2f, 1.5f, 0.80f),
        HEXAGONS("hexagons", 10, 0xB5FFDA, 0x50B7FF, 0.64f, 0.0055f, 1.25f, 1.4f, 1.4f, 0.80f),
        PIXEL_CHAIN("pixel_chain", 11, 0xD6F7FF, 0x6C8CFF, 0.48f, 0.0035f, 1.1f, 0.8f, 2.6f, 0.78f),
        FLAME("flame", 12, 0xFFE49A, 0xFF5C8A, 0.55f, 0.007f, 1.3f, 3.5f, 1.8f, 0.86f),
        ICE_SHARDS("ice_shards", 13, 0xF0FFFF, 0x69C9FF, 0.62f, 0.004f, 1.1f, 2.2f, 2.4f, 0.80f),
        NEBULA("nebula", 14, 0xD3A7FF, 0xFF8FD8, 0.76f, 0.009f, 1.5f, 1.0f, 1.0f, 0.64f),
        VORTEX("vortex", 15, 0x74F7FF, 0xA970FF, 0.68f, 0.006f, 1.3f, 2.8f, 1.8f, 0.74f),
        PULSE_DOT("pulse_dot", 16, 0xFFFFFF, 0x55C7FF, 0.50f, 0.0045f, 1.15f, 4.8f, 1.4f, 0.84f),
        BUBBLE_OUTLINE("bubble_outline", 17, 0xC4FFFF, 0xFFB5E8, 0.72f, 0.0055f, 1.4f, 1.6f, 1.3f, 0.70f),
        DOUBLE_RAIL("double_rail", 18, 0xFFB1DD, 0x8FD7FF, 0.60f, 0.004f, 1.25f, 1.1f, 1.2f, 0.78f),
        LOW_SPEC("low_spec", 19, 0xD9F7FF, 0xFFFFFF, 0.26f, 0.0022f, 0.65f, 0.4f, 0.8f, 0.62f),
        WAVE_LACE("wave_lace", 20, 0xFFB6E6, 0x9CFFF3, 0.64f, 0.0052f, 1.1f, 2.3f, 1.6f, 0.78f),
        SPLIT_TAIL("split_tail", 21, 0xFFD18A, 0xFF6E9D, 0.50f, 0.0048f, 1.3f, 2.0f, 1.3f, 0.82f),
        TWIST_RIBBON("twist_ribbon", 22, 0xA4B5FF, 0xFF9DE3, 0.68f, 0.006f, 1.25f, 1.8f, 1.8f, 0.76f),
        LIGHTNING("lightning", 23, 0xFFFFFF, 0x6CD7FF, 0.34f, 0.0042f, 1.15f, 5.2f, 2.4f, 0.88f),
        DASHED_STITCH("dashed_stitch", 24, 0xFFE8A3, 0xFF99D8, 0.46f, 0.0038f, 1.00f, 1.6f, 3.2f, 0.82f),
        CHAIN_LINK("chain_link", 25, 0xF8FDFF, 0x8EB6FF, 0.76f, 0.005f, 1.28f, 1.2f, 1.7f, 0.72f),
        SAWTOOTH("sawtooth", 26, 0xFFCC7A, 0xFF527A, 0.44f, 0.0045f, 1.20f, 4.0f, 2.0f, 0.84f),
        RAIN_DROPS("rain_drops", 27, 0xB8F4FF, 0x6E9BFF, 0.54f, 0.004f, 1.15f, 2.6f, 2.2f, 0.76f),
        SNOWFLAKE("snowflake", 28, 0xFFFFFF, 0x8EEBFF, 0.72f, 0.0052f, 1.22f, 1.4f, 2.4f, 0.78f),
        PETAL_SWIRL("petal_swirl", 29, 0xFFB6C9, 0xFFD6F1, 0.82f, 0.006f, 1.35f, 1.1f, 1.2f, 0.68f),
        BUTTERFLY("butterfly", 30, 0xFFA8F0, 0x83F6FF, 0.62f, 0.0055f, 1.40f, 2.2f, 1.8f, 0.76f),
        FISHBONE("fishbone", 31, 0xFFF2C2, 0xFF9C72, 0.50f, 0.004f, 1.12f, 2.8f, 2.4f, 0.80f),
        SNAKE_WAVE("snake_wave", 32, 0xB2FFAF, 0x59D7FF, 0.78f, 0.006f, 1.30f, 1.7f, 1.5f, 0.72f),
        SPIRAL("spiral", 33, 0xD3B5FF, 0xFF8CCB, 0.66f, 0.005f, 1.20f, 2.6f, 1.6f, 0.78f),
        CONSTELLATION("constellation", 34, 0xFFFFFF, 0xA1BFFF, 0.86f, 0.004f, 1.10f, 0.9f, 2.8f, 0.72f),
        CLOCKWORK("clockwork", 35, 0xFFD988, 0xC18CFF, 0.72f, 0.0054f, 1.30f, 1.8f, 2.2f, 0.74f),
        RIPPLE_STACK("ripple_stack", 36, 0x8CFFF5, 0x76B6FF, 0.74f, 0.005f, 1.30f, 1.7f, 1.8f, 0.70f),
        INK_BLOT("ink_blot", 37, 0xD0B5FF, 0x6C4B9E, 0.88f, 0.009f, 1.65f, 0.6f, 1.4f, 0.54f),
        SMOKE_TENDRIL("smoke_tendril", 38, 0xD8D0FF, 0x9FB8D6, 0.92f, 0.0100f, 1.70f, 0.8f, 1.0f, 0.48f),
        GLITCH_BARS("glitch_bars", 39, 0xFF5CDA, 0x67FFF2, 0.38f, 0.0036f, 1.30f, 6.0f, 3.8f, 0.82f),
        SCANLINE("scanline", 40, 0xDFFBFF, 0x5EA8FF, 0.52f, 0.0030f, 1.00f, 3.5f, 4.0f, 0.70f),
        ELECTRIC_ARC("electric_arc", 41, 0xEFFFFF, 0xFFF36E, 0.40f, 0.0045f, 1.15f, 7.0f, 3.0f, 0.88f),
        ORBIT_COMET("orbit_comet", 42, 0xB6E8FF, 0xD89CFF, 0.58f, 0.0055f, 1.25f, 3.8f, 1.7f, 0.78f),
        FLOWER_BURST("flower_burst", 43, 0xFFB7D5, 0xFFF2A6, 0.70f, 0.0056f, 1.35f, 1.8f, 2.6f, 0.74f),
        METEOR_SHOWER("meteor_shower", 44, 0xFFF0BD, 0xFF7E51, 0.46f, 0.0042f, 1.25f, 4.6f, 2.8f, 0.84f),
        SPECTRUM_LATTICE("spectrum_lattice", 45, 0x8CFFDA, 0xFF8ACB, 0.74f, 0.0050f, 1.35f, 1.5f, 2.8f, 0.70f),
        CANDY_SWIRL("candy_swirl", 46, 0xFF9DBD, 0x8BE7FF, 0.68f, 0.0065f, 1.45f, 2.0f, 1.7f, 0.72f),
        GHOST_ECHO("ghost_echo", 47, 0xD9E8FF, 0xB6A2FF, 0.90f, 0.0065f, 1.25f, 1.2f, 1.3f, 0.54f),
        HALO_RING("halo_ring", 48, 0xFFFFFF, 0x9EDCFF, 0.70f, 0.0050f, 1.45f, 1.4f, 1.8f, 0.74f),
        LOW_SPEC_DOTS("low_spec_dots", 49, 0xD9F7FF, 0xFFFFFF, 0.30f, 0.0020f, 0.70f, 0.7f, 1.6f, 0.64f),
        FALLING_PARTICLES("falling_particles",50, 0xFFD3EA, 0x9EEBFF, 0.62f, 0.0045f, 1.05f, 1.7f, 1.4f, 0.72f);

        private final String id;
        private final int style;
        private final int colorA;
        private final int colorB;
        private final float life;
        private final float glowRadius;
        private final float width;
        private final float pulseSpeed;
        private final float density;
        private final float alpha;

        TrailPreset(String id, int style, int colorA, int colorB, float life, float glowRadius,
                    float width, float pulseSpeed, float density, float alpha) {
            this.id = id;
            this.style = style;
            this.colorA = colorA;
            this.colorB = colorB;
            this.life = life;
            this.glowRadius = glowRadius;
            this.width = width;
            this.pulseSpeed = pulseSpeed;
            this.density = density;
            this.alpha = alpha;
        }

        /**
         * Matching ignores case, so "Comet" selects COMET. A null or unknown id matches nothing
         * and yields SAKURA_RIBBON.
         */
        private static TrailPreset fromId(String id) {
            for (TrailPreset preset : values()) {
                if (preset.id.equalsIgnoreCase(id)) return preset;
            }
            return SAKURA_RIBBON;
        }
    }
}
