/*
 * Replaces the look of the title screen while it is open. Opening a TitleScreen with the feature
 * enabled sets isActive, clears cached checks and seeds 20 petals, and closing it clears the
 * petals. During Render.Pre each frame the handler smooths the mouse parallax and, when the
 * background texture exists, draws it with the buttons and cancels the event. It then draws the
 * logo, the petals and the Forge branding. All state is static and shared by the three event
 * handlers, and the resource checks are cached until the next opening.
 */
package com.core.dream_sakura.client;

import com.core.dream_sakura.config.DreamSakuraConfig;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.internal.BrandingControl;

/**
 * 梦樱 · 主菜单处理
 *
 * 关闭主菜单后，特效（樱花、视差背景、Logo等）都会立刻清空；
 * 只有再次重新进入主菜单时，才重新粒子发射。
 */
@Mod.EventBusSubscriber(modid = "dream_sakura", value = Dist.CLIENT)
public class DreamSakuraMainMenuHandler {

    /**
     * One generator shared by every petal's random start values.
     */
    private static final Random RANDOM = new Random();

    // 纹理
    private static final ResourceLocation CUSTOM_BG =
            new ResourceLocation("dream_sakura", "textures/screens/dream_sakura_love.png");
    private static final ResourceLocation CUSTOM_LOGO =
            new ResourceLocation("dream_sakura", "textures/gui/dream_sakura_title.png");
    /**
     * Each petal picks one of these at random.
     */
    private static final ResourceLocation[] SAKURA_TEX = {
            new ResourceLocation("dream_sakura", "textures/misc/sakura_1.png"),
            new ResourceLocation("dream_sakura", "textures/misc/sakura_2.png"),
            new ResourceLocation("dream_sakura", "textures/misc/sakura_3.png"),
            new ResourceLocation("dream_sakura", "textures/misc/sakura_4.png"),
            new ResourceLocation("dream_sakura", "textures/misc/sakura_5.png"),
            new ResourceLocation("dream_sakura", "textures/misc/sakura_6.png")
    };

    // 参数
    private static final long FADE_DURATION = 2000L;
    /**
     * Cleared on open and close; new petals are appended, so index 0 is the oldest.
     */
    private static final List<MenuParticle> particles = new ArrayList<>();

    // 视差平滑速率
    private static final float SMOOTH_RATE = 6.0f;

    // 状态
    private static long openTime = 0L;
    /**
     * Set only when the feature was enabled as the title screen opened; render and close do
     * nothing without it.
     */
    private static boolean isActive = false;
    /**
     * The smoothed parallax position that drawing uses, in -1..1; the target fields below hold the
     * raw mouse position it eases toward.
     */
    private static float mouseNormX = 0.0f;
    private static float mouseNormY = 0.0f;
    private static float targetNormX = 0.0f;
    private static float targetNormY = 0.0f;
    /**
     * Zero means no previous frame, so the next delta is zero instead of a jump.
     */
    private static long lastFrameTime = 0L;

    // 资源存在性缓存
    private static Boolean hasBackgroundFile = null;
    /**
     * Null means not checked yet; each opening resets both to null so the next render looks the
     * texture up again.
     */
    private static Boolean hasLogoFile = null;

    // 粒子更新时间轴
    private static long lastParticleTickTime = 0L;

    // 粒子发射累加器
    private static float spawnAccumulator = 0.0f;

    @SubscribeEvent
    public static void onScreenOpen(ScreenEvent.Opening event) {
        if (event.getScreen() instanceof TitleScreen) {
            if (!DreamSakuraConfig.getEnableCustomMainMenuSafely()) return;
            isActive = true;
            openTime = System.currentTimeMillis();
            particles.clear();               // 重新进入菜单时重置粒子
            hasBackgroundFile = null;
            hasLogoFile = null;
            // 重置视差鼠标坐标
            mouseNormX = 0f;
            mouseNormY = 0f;
            // Seeds 20 petals at once so the menu is not empty while the spawn rate builds up
            // more.
            for (int i = 0; i < 20; i++) particles.add(new MenuParticle());
        }
    }

    @SubscribeEvent
    public static void onScreenClose(ScreenEvent.Closing event) {
        if (event.getScreen() instanceof TitleScreen && isActive) {
            isActive = false;
            particles.clear();               // 关闭菜单时立即清空所有粒子
        }
    }

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render event) {
        if (!(event.getScreen() instanceof TitleScreen) || !isActive) return;
        // Drawn in Pre only; once the background is drawn (with the buttons over it) Pre is cancelled,
        // so the title screen's own render, panorama included, does not paint over it.
        if (event instanceof ScreenEvent.Render.Post) return;
        // Checked again each frame, so turning the option off stops the overlay and leaves the
        // screen to draw itself.
        if (!DreamSakuraConfig.getEnableCustomMainMenuSafely()) return;

        GuiGraphics g = event.getGuiGraphics();
        // Fades from 0 to 1 over two seconds after opening; 500 ms in gives 0.25.
        float fadeAlpha = Mth.clamp((System.currentTimeMillis() - openTime) / (float) FADE_DURATION, 0f, 1f);
        int w = event.getScreen().width;
        int h = event.getScreen().height;

        // ---------- 视差处理（基于 nanoTime 的 dt） ----------
        if (DreamSakuraConfig.getEnableMainMenuParallaxSafely()) {
            long now = System.nanoTime();
            if (lastFrameTime == 0) lastFrameTime = now;
            float deltaSec = (now - lastFrameTime) / 1_000_000_000.0f;
            lastFrameTime = now;

            // 目标鼠标位置（规范化到 -1..1）
            targetNormX = Mth.clamp((float) (event.getMouseX() - w / 2.0) / (w / 2.0f), -1f, 1f);
            targetNormY = Mth.clamp((float) (event.getMouseY() - h / 2.0) / (h / 2.0f), -1f, 1f);

            // time-based 插值系数（保证平滑且不会过冲）
            float t = 1.0f - (float) Math.exp(-SMOOTH_RATE * deltaSec); // 0..1
            t = Mth.clamp(t, 0f, 0.9f);

            // 指数平滑
            mouseNormX += (targetNormX - mouseNormX) * t;
            mouseNormY += (targetNormY - mouseNormY) * t;
        } else {
            // 功能关闭时，重置视差状态
            lastFrameTime = 0L;
            mouseNormX = 0f;
            mouseNormY = 0f;
        }

        // ---------- 背景绘制（先背景） ----------
        if (checkBackgroundExists()) {
            // Black under the background so transparent texture areas do not show the panorama.
            g.fill(0, 0, w, h, 0xFF000000);
            drawCustomBackground(g, w, h);
            // 小按钮，以及大按钮的阴影和文字，绘制到背景之后、粒子之前
            drawSmallButtons(g, event.getScreen(), event.getMouseX(), event.getMouseY());
            drawButtonShadowsAndText(g, event.getScreen(), event.getMouseX(), event.getMouseY());
            // Cancelled only when the background exists; otherwise the title screen still runs its
            // own render.
            event.setCanceled(true);
        }

        // ---------- Logo 在背景上（在按钮下方） ----------
        if (checkLogoExists()) {
            drawCustomLogo(g, w, h, fadeAlpha);
        }

        // ---------- 粒子最上层 ----------
        if (DreamSakuraConfig.getEnableMainMenuParticlesSafely()) updateAndDrawParticles(g, fadeAlpha);

        // 最后绘制 Forge 品牌
        drawForgeBranding(g);
    }

    /* ================= 资源存在性检测 ================= */
    @SuppressWarnings("deprecation")
    private static boolean checkBackgroundExists() {
        // After the first lookup the cached answer is reused until the next opening, and a failed
        // lookup counts as absent.
        if (hasBackgroundFile != null) return hasBackgroundFile;
        try {
            hasBackgroundFile = Minecraft.getInstance().getResourceManager()
                    .getResource(CUSTOM_BG).isPresent();
        } catch (Exception e) {
            hasBackgroundFile = false;
        }
        return hasBackgroundFile;
    }

    @SuppressWarnings("deprecation")
    private static boolean checkLogoExists() {
        if (hasLogoFile != null) return hasLogoFile;
        try {
            hasLogoFile = Minecraft.getInstance().getResourceManager()
                    .getResource(CUSTOM_LOGO).isPresent();
        } catch (Exception e) {
            hasLogoFile = false;
        }
        return hasLogoFile;
    }

    /* ================= 背景（视差方向为负反馈）与裁切 ================= */
    private static void drawCustomBackground(GuiGraphics g, int w, int h) {
        RenderSystem.enableBlend();
        g.setColor(1.0f, 1.0f, 1.0f, 1.0f); // 显式确保混合时不受前面残留 color 影响
        if (DreamSakuraConfig.getEnableMainMenuParallaxSafely()) {
            // The texture is sampled as if stretched to (w + 48) by (h + 48), and a w by h window
            // is cut out starting at 24 + offset. Mouse fully right gives u = 48 and fully left u
            // = 0, so the image shifts opposite to the mouse and never leaves the texture.
            final int maxOff = 24; // 最大视差（像素）
            float offX = mouseNormX * maxOff;
            float offY = mouseNormY * maxOff;
            // 负反馈：鼠标向右时背景向左移动
            g.blit(CUSTOM_BG, 0, 0,
                    (float) (maxOff + offX),
                    (float) (maxOff + offY),
                    w, h, w + 2 * maxOff, h + 2 * maxOff);
        } else {
            // Without parallax the whole texture is stretched over the screen.
            g.blit(CUSTOM_BG, 0, 0, 0.0f, 0.0f, w, h, w, h);
        }
        g.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.disableBlend();
    }

    /* ================= Logo 绘制 ================= */
    private static void drawCustomLogo(GuiGraphics g, int sw, int h, float a) {
        RenderSystem.enableBlend();
        // The logo fades in with fadeAlpha and is reset to opaque white afterward.
        g.setColor(1f, 1f, 1f, a);
        PoseStack pose = g.pose();
        pose.pushPose();
        // The logo is 625 by 256 scaled by 0.45, about 281 by 115 pixels, so shifting left by 140
        // roughly centres it.
        pose.translate(sw / 2 - 140, h / 28, 0);
        pose.scale(0.45f, 0.45f, 1.0f);
        g.blit(CUSTOM_LOGO, 0, 0, 0.0f, 0.0f, 625, 256, 625, 256);
        pose.popPose();
        g.setColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }

    /* ================= Forge 品牌 ================= */
    private static void drawForgeBranding(GuiGraphics g) {
        try {
            Minecraft mc = Minecraft.getInstance();
            Font font = mc.font;
            int sw = mc.getWindow().getGuiScaledWidth();
            int sh = mc.getWindow().getGuiScaledHeight();
            BrandingControl.forEachLine(true, true, (brdline, brd) ->
                    g.drawString(font, brd, 2, sh - (10 + brdline * (font.lineHeight + 1)), 0xFFFFFFFF));
            BrandingControl.forEachAboveCopyrightLine((brdline, brd) ->
                    g.drawString(font, brd, sw - font.width(brd), sh - (10 + (brdline + 1) * (font.lineHeight + 1)), 0xFFFFFFFF));
        } catch (Exception ignored) {}
    }

    /* ================= 小按钮（Mod列表、语言等）绘制 ================= */
    private static void drawSmallButtons(GuiGraphics g, Screen s, int mx, int my) {
        for (Renderable r : s.renderables) {
            if (r instanceof AbstractWidget w) {
                int bw = w.getWidth(), bh = w.getHeight();
                // Widgets at most 40 wide or 15 high, and image buttons, are drawn by their own
                // render method.
                if (bw <= 40 || bh <= 15 || r instanceof ImageButton) {
                    w.render(g, mx, my, 0.0f);
                }
            }
        }
    }

    /* ---------- 大按钮阴影+文字 ---------- */
    private static void drawButtonShadowsAndText(GuiGraphics g, Screen s, int mx, int my) {
        Font font = Minecraft.getInstance().font;
        for (Renderable r : s.renderables) {
            if (r instanceof AbstractWidget w) {
                int x = w.getX(), y = w.getY(), bw = w.getWidth(), bh = w.getHeight();
                // Wider buttons get only a shadow, a hover frame and a label from here, not the
                // widget's own texture.
                if (bw < 10 || bh < 10 || bw <= 40) continue;
                if (r instanceof ImageButton) continue;

                // The shadow extends 2 pixels past each edge in translucent black.
                int shadowOffset = 2, shadowColor = 0x60000000;
                g.fill(x - shadowOffset, y - shadowOffset,
                        x + bw + shadowOffset, y + bh + shadowOffset, shadowColor);

                // Hover test includes the edges; the frame is an outer ring 2 pixels out in ic1
                // and an inner ring 1 pixel out in ic2.
                if (mx >= x && mx <= x + bw && my >= y && my <= y + bh) {
                    int ic1 = 0xCCFF69B4;
                    int ic2 = 0xAAFFB5D9;

                    g.fill(x - 2, y - 2, x - 1, y + bh + 2, ic1);
                    g.fill(x + bw + 1, y - 2, x + bw + 2, y + bh + 2, ic1);
                    g.fill(x - 2, y - 2, x + bw + 2, y - 1, ic1);
                    g.fill(x - 2, y + bh + 1, x + bw + 2, y + bh + 2, ic1);

                    g.fill(x - 1, y - 1, x, y + bh + 1, ic2);
                    g.fill(x + bw, y - 1, x + bw + 1, y + bh + 1, ic2);
                    g.fill(x - 1, y - 1, x + bw + 1, y, ic2);
                    g.fill(x - 1, y + bh, x + bw + 1, y + bh + 1, ic2);
                }

                Component msg = w.getMessage();
                if (msg != null && !msg.getString().isEmpty()) {
                    // Centres the label, taking the text as 8 pixels high; a 20 high button puts
                    // it 6 pixels down.
                    g.drawString(font, msg, x + (bw - font.width(msg)) / 2, y + (bh - 8) / 2, 0xFFFFFFFF);
                }
            }
        }
    }

    /* ================= 粒子系统 ================= */
    private static void updateAndDrawParticles(GuiGraphics g, float fadeAlpha) {
        // This timeline is separate from the parallax one; dt is capped at 0.1 s so a stall
        // neither jumps petals far nor spawns a burst.
        long now = System.nanoTime();
        if (lastParticleTickTime == 0) lastParticleTickTime = now;
        float deltaSec = (now - lastParticleTickTime) / 1_000_000_000.0f;
        lastParticleTickTime = now;
        if (deltaSec > 0.1f) deltaSec = 0.1f;

        // About 6 petals per second; at 60 fps the accumulator gains 0.1 per frame, so one petal
        // arrives every 10 frames and the remainder carries over.
        spawnAccumulator += 6.0f * deltaSec;
        while (spawnAccumulator >= 1.0f) {
            particles.add(new MenuParticle());
            spawnAccumulator -= 1.0f;
        }

        // Above the configured maximum (mainMenuParticleCount) the oldest petals are dropped first.
        while (particles.size() > DreamSakuraConfig.getMainMenuParticleCountSafely()) {
            particles.remove(0);
        }

        // Dead petals are collected and removed after the loop, since removing from the list while
        // iterating it would fail.
        List<MenuParticle> rem = new ArrayList<>();
        for (MenuParticle p : particles) {
            // tick takes milliseconds and converts back to seconds.
            p.tick(deltaSec * 1000.0f);
            if (p.isDead()) rem.add(p);
            else p.draw(g, fadeAlpha);
        }
        particles.removeAll(rem);
    }

    private static class MenuParticle {
        float x, y, sx, sy, size, angle, am, rotX, rotY, rotZ;
        ResourceLocation tex;
        long bornTime;

        MenuParticle() {
            Minecraft mc = Minecraft.getInstance();
            int sw = mc.getWindow().getGuiScaledWidth(), sh = mc.getWindow().getGuiScaledHeight();
            // Petals start between x = -20 and 40% of the width minus 20, and up to 20 pixels
            // above the top edge.
            x = RANDOM.nextFloat() * sw * 0.4f - 20f;
            y = -RANDOM.nextFloat() * 20f;
            // Speeds of 1 to 3 pixels per sixtieth of a second, 60 to 180 pixels per second; size
            // is a half-extent from 6 to 14.
            sx = RANDOM.nextFloat() * 2f + 1f;
            sy = RANDOM.nextFloat() * 2f + 1f;
            size = RANDOM.nextFloat() * 8f + 6f;
            angle = RANDOM.nextFloat() * 360f;
            am = (RANDOM.nextFloat() - .5f) * 2f;
            rotX = RANDOM.nextFloat() * 360f - 180f;
            rotY = RANDOM.nextFloat() * 360f - 180f;
            rotZ = RANDOM.nextFloat() * 360f - 180f;
            tex = SAKURA_TEX[RANDOM.nextInt(SAKURA_TEX.length)];
            bornTime = System.currentTimeMillis();
        }

        void tick(float deltaMs) {
            float dt = deltaMs / 1000f;
            // Scaling by 60 makes sx pixels per frame at 60 fps: sx = 2 over 0.5 s moves 60
            // pixels.
            x += sx * dt * 60f;
            y += sy * dt * 60f;
            angle += am * dt * 60f;
        }

        boolean isDead() {
            int sw = Minecraft.getInstance().getWindow().getGuiScaledWidth(),
                    sh = Minecraft.getInstance().getWindow().getGuiScaledHeight();
            // Age alone never removes a petal. After 6 s it is skipped when drawing but stays in
            // the list until it passes the right or bottom edge by 30 px, or the count cap drops it.
            return x > sw + 30 || y > sh + 30;
        }

        void draw(GuiGraphics g, float ga) {
            // life runs from 0 to 1 over 6 s; at 3 s with full fade, alpha is 0.5 * 0.8 = 0.4.
            float life = (System.currentTimeMillis() - bornTime) / 6000f;
            float alpha = Mth.clamp((1 - life) * 0.8f * ga, 0f, 1f);
            // Nearly invisible petals are skipped without drawing.
            if (alpha <= 0.01f) return;

            Mth.clamp((int) (alpha * 255), 0, 255);
            float s = size;
            // A square of side twice size, truncated, centred on the petal's position.
            int rx = (int) (x - s), ry = (int) (y - s), rw = (int) (s * 2f);
            g.setColor(1f, 1f, 1f, alpha);
            // The whole petal texture is scaled into that square, tinted by alpha, and the colour
            // is reset to opaque white afterward.
            g.blit(tex, rx, ry, 0f, 0f, rw, rw, rw, rw);
            g.setColor(1f, 1f, 1f, 1f);
        }
    }
}
