/*
 * Spawns particle bursts at the mouse on GUI clicks and advances, draws and clears the shared
 * TooltipParticleSystem on client screen and hotbar-overlay events. A click takes one of three
 * paths, checked in order: a single fixed sprite when usercache.json holds a given name, a
 * registered custom item config, or the default burst. The screen-render and hotbar-overlay
 * handlers both take their frame delta from the shared lastFrameTime, clamped to 0.05 s, then
 * update and render. Skipped screens and screen closing clear the particles and both trail
 * renderers.
 */
package com.core.dream_sakura.client;

import com.core.dream_sakura.api.particle.CustomClickParticleAPI;
import com.core.dream_sakura.api.particle.CustomClickParticleRegistry;
import com.core.dream_sakura.api.tooltip.tooltipparticle.PTID;
import com.core.dream_sakura.api.tooltip.tooltipparticle.TooltipParticleSystem;
import com.core.dream_sakura.client.render.shader.screen.post.PostProcessingShaders;
import com.core.dream_sakura.config.DreamSakuraConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handlers are static and registered on the Forge event bus for the client side only.
 */
@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class GuiEffectHandler {

    /**
     * Default click burst, spawned when neither the user-cache path nor a custom item config
     * produced particles; it caps total live particles at 40 and uses five colours with fades,
     * pulsing and glow.
     */
    private static final TooltipParticleSystem.ParticleConfig BA_GUI_CLICK_PARTICLE_CONFIG = new TooltipParticleSystem.ParticleConfig()
            .setTextures(PTID.BA_COSIT)
            .setParticleCount(3, 4)
            .setMaxTotalParticles(40)
            .setLife(0.35f, 1.0f)
            .setSpeed(18.0f, 28.0f)
            .setSize(3.5f, 6.5f)
            .setRandomSize(true)
            .setColors(0x87CEEB, 0xDFFFFF, 0xF8F8FF, 0xF2D3DB, 0xFFA7F7)
            .setMotionType(TooltipParticleSystem.MotionType.RANDOM_WALK)
            .setRadius(18.0f)
            .setFadeIn(true, 0.08f)
            .setFadeOut(true, 0.18f)
            .setPulsing(true, 2.5f, 0.2f)
            .setGlow(true, 2.0f);

    /**
     * Single motionless 24-size sprite with no fade, pulse or glow, used only when
     * hasMega32KInUserCache returns true.
     */
    private static final TooltipParticleSystem.ParticleConfig MEGA32K_CLICK_PARTICLE_CONFIG = new TooltipParticleSystem.ParticleConfig()
            .setTextures(PTID.MEGA32K)
            .setParticleCount(1, 1)
            .setMaxTotalParticles(1)
            .setLife(0.5f, 0.5f)
            .setSpeed(0.0f, 0.0f)
            .setSize(24.0f, 24.0f)
            .setRandomSize(false)
            .setColors(0xFFFFFF)
            .setMotionType(TooltipParticleSystem.MotionType.RANDOM_WALK)
            .setRadius(0f)
            .setFadeIn(false, 0.0f)
            .setFadeOut(false, 0.0f)
            .setPulsing(false, 0.0f, 0.0f)
            .setGlow(false, 0.0f);

    /**
     * Shared by both render handlers, so whichever runs measures its delta from the other's last
     * frame; the first delta counts from class load and is cut by the 0.05 s clamp.
     */
    private static long lastFrameTime = System.nanoTime();

    /** 从 usercache.json 检查是否有指定玩家的缓存 */
    private static boolean hasMega32KInUserCache(Minecraft mc) {
        // 缓存最后读取的时间和最后修改的时间，避免每次点击都读文件
        long now = System.currentTimeMillis();
        // lastUserCacheCheck starts at 0, so the first call always passes; after that, a click
        // 3000 ms after a check gets the cached answer without touching the file.
        if (now - lastUserCacheCheck < 5000) {
            // 5 秒内只读一次文件
            return cachedHasMega32K;
        }
        lastUserCacheCheck = now;

        try {
            // The file is resolved under the path held in mc.f_91069_.
            Path userCacheFile = mc.f_91069_.toPath().resolve("usercache.json");

            if (!Files.exists(userCacheFile)) {
                cachedHasMega32K = false;
                return false;
            }

            // lastUserCacheModified starts at Long.MIN_VALUE, so the first read of an existing
            // file always parses it.
            long modified = Files.getLastModifiedTime(userCacheFile).toMillis();
            if (modified == lastUserCacheModified) {
                // 文件没变化，返回之前的结果
                return cachedHasMega32K;
            }
            // The time is stored before parsing, so if parsing fails the false result from the
            // catch stays cached until the file changes again.
            lastUserCacheModified = modified;

            // 文件有变化，重新读取
            cachedHasMega32K = false;
            try (FileReader reader = new FileReader(userCacheFile.toFile())) {
                JsonArray array = JsonParser.parseReader(reader).getAsJsonArray();
                for (int i = 0; i < array.size(); i++) {
                    JsonObject entry = array.get(i).getAsJsonObject();
                    // Entries without a name compare as the empty string and never match.
                    String name = entry.has("name") ? entry.get("name").getAsString() : "";
                    if ("PlayerExample".equalsIgnoreCase(name)) {
                        cachedHasMega32K = true;
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
            cachedHasMega32K = false;
        }
        return cachedHasMega32K;
    }

    private static long lastUserCacheCheck = 0;
    private static long lastUserCacheModified = Long.MIN_VALUE;
    private static boolean cachedHasMega32K = false;

    @SubscribeEvent
    public static void onGuiMouseClick(ScreenEvent.MouseButtonPressed.Pre event) {
        // The skip policy and the config toggle both come before any particle work.
        if (ScreenEffectPolicy.shouldSkip(event.getScreen())) {
            return;
        }

        if (!DreamSakuraConfig.getEnableBaHaloGuiClickParticlesSafely()) return;

        if (event.getScreen() == null) return;

        // Mouse coordinates are truncated to ints to build the spawn box.
        int clickX = (int) event.getMouseX();
        int clickY = (int) event.getMouseY();

        Minecraft mc = Minecraft.m_91087_();

        // Highest priority: a 10x10 box centred on the click, with no other particles spawned.
        if (hasMega32KInUserCache(mc)) {
            TooltipParticleSystem.getInstance().spawnParticlesInTooltip(clickX - 5, clickY - 5, 10, 10, MEGA32K_CLICK_PARTICLE_CONFIG);
            return;
        }

        boolean hasCustomParticle = false;

        // Custom particles are looked up only when f_91074_ and f_91073_ are both non-null;
        // otherwise the default burst is used.
        if (mc.f_91074_ != null && mc.f_91073_ != null) {
            boolean globalForceEnable = CustomClickParticleRegistry.isGlobalForceEnable();
            String forceEnabledItem = null;

            // First pass: the first force-enabled item whose trigger holds wins, in the key-set's
            // iteration order.
            for (String itemRegistryName : CustomClickParticleRegistry.CONFIG_MAP.keySet()) {
                if (CustomClickParticleRegistry.isForceEnabled(itemRegistryName)) {
                    if (CustomClickParticleAPI.shouldTriggerCustomParticle(itemRegistryName)) {
                        forceEnabledItem = itemRegistryName;
                        break;
                    }
                }
            }

            if (forceEnabledItem != null) {
                CustomClickParticleAPI.ClickParticleConfig config = CustomClickParticleRegistry.getConfig(forceEnabledItem);
                spawnCustomClickParticles(clickX, clickY, config);
                hasCustomParticle = true;
            } else if (!globalForceEnable) {
                for (String itemRegistryName : CustomClickParticleRegistry.CONFIG_MAP.keySet()) {
                    if (CustomClickParticleAPI.shouldTriggerCustomParticle(itemRegistryName)) {
                        CustomClickParticleAPI.ClickParticleConfig config = CustomClickParticleRegistry.getConfig(itemRegistryName);
                        spawnCustomClickParticles(clickX, clickY, config);
                        hasCustomParticle = true;
                        break;
                    }
                }
            }
        }

        // Default burst in a 20x20 box centred on the click.
        if (!hasCustomParticle) {
            TooltipParticleSystem.getInstance().spawnParticlesInTooltip(clickX - 10, clickY - 10, 20, 20, BA_GUI_CLICK_PARTICLE_CONFIG);
        }
    }

    /**
     * Copies every field of the API config into a fresh ParticleConfig on each call and spawns in
     * the same 20x20 box as the default.
     */
    private static void spawnCustomClickParticles(int clickX, int clickY, CustomClickParticleAPI.ClickParticleConfig config) {
        TooltipParticleSystem.ParticleConfig particleConfig = new TooltipParticleSystem.ParticleConfig()
                .setTextures(config.textureKeys)
                .setParticleCount(config.minParticles, config.maxParticles)
                .setMaxTotalParticles(config.maxTotalParticles)
                .setLife(config.minLife, config.maxLife)
                .setSpeed(config.minSpeed, config.maxSpeed)
                .setSize(config.minSize, config.maxSize)
                .setRandomSize(config.randomSize)
                .setColors(config.colors)
                .setMotionType(config.motionType)
                .setRadius(config.radius)
                .setFadeIn(config.enableFadeIn, config.fadeInDuration)
                .setFadeOut(config.enableFadeOut, config.fadeOutDuration)
                .setPulsing(config.enablePulsing, config.pulseScale, config.pulseSpeed)
                .setGlow(config.enableGlow, config.glowIntensity);

        TooltipParticleSystem.getInstance().spawnParticlesInTooltip(clickX - 10, clickY - 10, 20, 20, particleConfig);
    }

    @SubscribeEvent
    public static void onScreenRenderPost(ScreenEvent.Render.Post event) {
        // Clearing here, not just returning, stops particles and trails from the last shown screen
        // from lingering.
        if (ScreenEffectPolicy.shouldSkip(event.getScreen())) {
            TooltipParticleSystem.getInstance().clear();
            CursorTrailRenderer.clearTrail();
            MouseTrailRenderer.resetTrailPosition();
            return;
        }

        long currentTime = System.nanoTime();
        // Nanoseconds to seconds, clamped so a 200 ms stall advances the particles only 50 ms.
        float deltaTime = (currentTime - lastFrameTime) / 1_000_000_000.0f;
        lastFrameTime = currentTime;
        deltaTime = Math.min(deltaTime, 0.05f);

        TooltipParticleSystem.getInstance().update(deltaTime);
        TooltipParticleSystem.getInstance().render(event.getGuiGraphics(), 1.0f);

        Minecraft mc = Minecraft.m_91087_();
        // The cursor trail is drawn only when f_91080_ is non-null, using the sizes from m_91268_.
        if (mc.f_91080_ != null) {
            CursorTrailRenderer.renderTrail(
                    event.getMouseX(),
                    event.getMouseY(),
                    mc.m_91268_().m_85445_(),
                    mc.m_91268_().m_85446_(),
                    event.getPartialTick()
            );
        }
    }

    /**
     * Clears the same state as a skipped screen, so no particles or trail carry into the next
     * screen.
     */
    @SubscribeEvent
    public static void onScreenClosing(ScreenEvent.Closing event) {
        // 在界面关闭时清除所有粒子效果和拖尾效果
        TooltipParticleSystem.getInstance().clear();
        CursorTrailRenderer.clearTrail();
        // 重置鼠标拖尾位置
        MouseTrailRenderer.resetTrailPosition();
    }

    @SubscribeEvent
    public static void onRenderGameOverlay(RenderGuiOverlayEvent.Post event) {
        // Runs after the hotbar overlay only when f_91080_ is null, so it drives the particle
        // system whenever onScreenRenderPost is not.
        if (event.getOverlay() == VanillaGuiOverlay.HOTBAR.type()) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91080_ == null) {
                long currentTime = System.nanoTime();

                float deltaTime = (currentTime - lastFrameTime) / 1_000_000_000.0f;
                lastFrameTime = currentTime;
                deltaTime = Math.min(deltaTime, 0.05f);

                // 驱动粒子渲染
                TooltipParticleSystem.getInstance().update(deltaTime);
                TooltipParticleSystem.getInstance().render(event.getGuiGraphics(), 1.0f);

                // The cursor trail is cleared on every frame of this path.
                CursorTrailRenderer.clearTrail();

                // Post-processing shaders are rendered with the partial tick after the particles.
                PostProcessingShaders.INSTANCE.renderShaders(event.getPartialTick());
            }
        }
    }
}
