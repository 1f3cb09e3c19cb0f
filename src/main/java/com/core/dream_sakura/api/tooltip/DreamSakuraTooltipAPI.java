/*
 * Draws an item's registered halo picture beside its tooltip and recolours the tooltip box from a
 * per-item config held in a concurrent map. renderHaloTooltipBackground picks the current picture
 * with mainIndex, shrinks it with fit, bobs it on a sine wave and, when enabled, circles it with
 * rotating fox-blade layers drawn at one shared alpha. setHaloTooltipColor copies the config's
 * four colours into a colour event.
 */
package com.core.dream_sakura.api.tooltip;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderTooltipEvent;

/**
 * 光环提示框：为物品注册一张贴图，绘制在提示框旁（按最大尺寸等比缩放、上下浮动），
 * 可选环绕的「狐刃」图层与定时换图，并设置提示框的背景/边框颜色。
 */
public final class DreamSakuraTooltipAPI {

    private static final Map<String, DreamSakuraTextureConfig> HALO_TOOLTIPS = new ConcurrentHashMap<>();

    private DreamSakuraTooltipAPI() {}

    /** 按物品 Id 注册；再次注册会替换。 */
    public static void registerHaloTooltip(String itemId, DreamSakuraTextureConfig config) {
        HALO_TOOLTIPS.put(itemId, config);
    }

    @Nullable
    public static DreamSakuraTextureConfig getConfigForItemStack(String itemId, ItemStack stack) {
        // The null check is needed because ConcurrentHashMap throws on a null key.
        return itemId == null ? null : HALO_TOOLTIPS.get(itemId);
    }

    public static void renderHaloTooltipBackground(RenderTooltipEvent.Pre event, DreamSakuraTextureConfig c, ItemStack stack) {
        // Milliseconds; this one reading drives the texture swap, the bob and the orbit, so they
        // stay in step within a frame.
        long now = Util.m_137550_();
        int main = c.mainIndex(now);
        ResourceLocation mainTex = c.texture(main);
        // With no usable main texture nothing is drawn at all, fox blades included.
        if (mainTex == null) return;
        // Tooltip body size: the width is the widest component and the height is the sum of their
        // heights minus 2, so lines of 10 and 12 px give h = 20.
        int w = 0, h = -2;
        for (ClientTooltipComponent comp : event.getComponents()) {
            w = Math.max(w, comp.m_142069_(event.getFont()));
            h += comp.m_142103_();
        }
        int tipX = event.getX() + 12;
        int tipY = event.getY() - 12;
        // Example: a 64x32 texture with a 32x32 maximum is drawn at 32x16.
        int[] size = fit(c.textureWidths[main], c.textureHeights[main], c.maxWidth, c.maxHeight);
        // Bob in pixels, with floatPeriod in ms: period 2000 and amplitude 3 give +3 at 500 ms
        // into the cycle and -3 at 1500. A period of 0 or less turns it off.
        float bob = c.floatPeriod > 0 ? (float) Math.sin(2 * Math.PI * (now % (long) c.floatPeriod) / c.floatPeriod) * c.floatAmplitude : 0;
        // Beside the tooltip: on its left, or on its right when the left has no room.
        int x = tipX - size[0] - 6;
        // Example: tipX 20 with a 32 px picture gives x = -18, so the picture moves to tipX + w +
        // 6. The X offset is added after the side is chosen.
        if (x < 0) x = tipX + w + 6;
        x += Math.round(c.mainTextureOffsetX);
        // Centred on the tooltip's height, then shifted by the Y offset and the bob.
        int y = tipY + (h - size[1]) / 2 + Math.round(c.mainTextureOffsetY + bob);
        GuiGraphics g = event.getGraphics();
        // The whole texture, from UV 0,0 to its full size, is squeezed into the fitted size.
        g.m_280411_(mainTex, x, y, size[0], size[1], 0, 0, c.textureWidths[main], c.textureHeights[main], c.textureWidths[main], c.textureHeights[main]);
        if (!c.enableFoxBlade || c.foxBladeLayerCount <= 0) return;
        float cx = x + size[0] / 2f + c.foxBladeCenterOffsetX;
        float cy = y + size[1] / 2f + c.foxBladeCenterOffsetY;
        // One alpha for every layer.
        RenderSystem.setShaderColor(1, 1, 1, c.foxBladeAlpha);
        for (int i = 0; i < c.foxBladeLayerCount; i++) {
            // Independent textures take the paths after the main one and wrap round, so 3 paths
            // with main 2 give layers 0 and 1. Otherwise every layer repeats the main texture.
            int idx = c.foxBladeUseIndependentTextures ? (main + 1 + i) % c.texturePaths.length : main;
            ResourceLocation tex = c.texture(idx);
            if (tex == null) continue;
            // Layers sit evenly round the circle, for example 3 layers at 0, 120 and 240 degrees.
            // All of them turn by foxBladeRotationSpeed radians per second.
            double angle = now / 1000.0 * c.foxBladeRotationSpeed + 2 * Math.PI * i / c.foxBladeLayerCount;
            int[] s = fit(c.textureWidths[idx], c.textureHeights[idx], c.foxBladeMaxWidth, c.foxBladeMaxHeight);
            // Each layer is centred on its orbit point, foxBladeOrbitRadius from the centre.
            int bx = Math.round(cx + (float) Math.cos(angle) * c.foxBladeOrbitRadius - s[0] / 2f);
            int by = Math.round(cy + (float) Math.sin(angle) * c.foxBladeOrbitRadius - s[1] / 2f);
            g.m_280411_(tex, bx, by, s[0], s[1], 0, 0, c.textureWidths[idx], c.textureHeights[idx], c.textureWidths[idx], c.textureHeights[idx]);
        }
        // Restores opaque white so later GUI drawing is not faded.
        RenderSystem.setShaderColor(1, 1, 1, 1);
    }

    public static void setHaloTooltipColor(RenderTooltipEvent.Color event, DreamSakuraTextureConfig c) {
        event.setBackgroundStart(c.backgroundStart);
        event.setBackgroundEnd(c.backgroundEnd);
        event.setBorderStart(c.borderStart);
        event.setBorderEnd(c.borderEnd);
    }

    /** 等比缩放到不超过 max 的尺寸（不放大）。 */
    private static int[] fit(int w, int h, int maxW, int maxH) {
        // A zero or negative texture size falls back to the full maximum box.
        if (w <= 0 || h <= 0) return new int[]{maxW, maxH};
        // The scale is capped at 1, so 64x32 into 32x32 scales by 0.5 to 32x16 while 16x16 stays
        // 16x16. Each side stays at least 1 px.
        float s = Math.min(1f, Math.min(maxW / (float) w, maxH / (float) h));
        return new int[]{Math.max(1, Math.round(w * s)), Math.max(1, Math.round(h * s))};
    }

    public static class DreamSakuraTextureConfig {
        public final int maxWidth, maxHeight;
        public final float floatAmplitude, floatPeriod;
        public final int backgroundStart, backgroundEnd, borderStart, borderEnd;
        public final float mainTextureOffsetX, mainTextureOffsetY;
        public final boolean enableFoxBlade;
        public final String[] texturePaths;
        public final int[] textureWidths, textureHeights;
        public final int foxBladeMaxWidth, foxBladeMaxHeight;
        public final float foxBladeCenterOffsetX, foxBladeCenterOffsetY;
        public final int foxBladeOrbitRadius;
        public final float foxBladeAlpha, foxBladeRotationSpeed;
        public final int foxBladeLayerCount;
        public final long textureSwapInterval;
        public final boolean swapWithMainTexture, foxBladeUseIndependentTextures;

        public DreamSakuraTextureConfig(int maxWidth, int maxHeight, float floatAmplitude, float floatPeriod,
                                        int backgroundStart, int backgroundEnd, int borderStart, int borderEnd,
                                        float mainTextureOffsetX, float mainTextureOffsetY, boolean enableFoxBlade,
                                        String[] texturePaths, int[] textureWidths, int[] textureHeights,
                                        int foxBladeMaxWidth, int foxBladeMaxHeight, float foxBladeCenterOffsetX,
                                        float foxBladeCenterOffsetY, int foxBladeOrbitRadius, float foxBladeAlpha,
                                        float foxBladeRotationSpeed, int foxBladeLayerCount, long textureSwapInterval,
                                        boolean swapWithMainTexture, boolean foxBladeUseIndependentTextures) {
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
            this.floatAmplitude = floatAmplitude;
            this.floatPeriod = floatPeriod;
            this.backgroundStart = backgroundStart;
            this.backgroundEnd = backgroundEnd;
            this.borderStart = borderStart;
            this.borderEnd = borderEnd;
            this.mainTextureOffsetX = mainTextureOffsetX;
            this.mainTextureOffsetY = mainTextureOffsetY;
            this.enableFoxBlade = enableFoxBlade;
            // The arrays are cloned, so later changes to the caller's arrays do not reach the
            // config.
            this.texturePaths = texturePaths.clone();
            this.textureWidths = textureWidths.clone();
            this.textureHeights = textureHeights.clone();
            this.foxBladeMaxWidth = foxBladeMaxWidth;
            this.foxBladeMaxHeight = foxBladeMaxHeight;
            this.foxBladeCenterOffsetX = foxBladeCenterOffsetX;
            this.foxBladeCenterOffsetY = foxBladeCenterOffsetY;
            this.foxBladeOrbitRadius = foxBladeOrbitRadius;
            this.foxBladeAlpha = foxBladeAlpha;
            this.foxBladeRotationSpeed = foxBladeRotationSpeed;
            this.foxBladeLayerCount = foxBladeLayerCount;
            this.textureSwapInterval = textureSwapInterval;
            this.swapWithMainTexture = swapWithMainTexture;
            this.foxBladeUseIndependentTextures = foxBladeUseIndependentTextures;
        }

        /** 主贴图序号：开启换图时按间隔轮换。 */
        public int mainIndex(long nowMs) {
            // Rotation needs swapping on, a positive interval and at least two paths; otherwise
            // the index is 0.
            if (swapWithMainTexture && textureSwapInterval > 0 && texturePaths.length > 1) {
                // Example: interval 500, 3 paths and nowMs 1700 give 3 % 3 = 0.
                return (int) (nowMs / textureSwapInterval % texturePaths.length);
            }
            return 0;
        }

        @Nullable
        public ResourceLocation texture(int index) {
            // An index past the end, or a null or empty path, yields null, which the renderer
            // skips.
            String path = index < texturePaths.length ? texturePaths[index] : null;
            return path == null || path.isEmpty() ? null : ResourceLocation.m_135820_(path);
        }
    }
}
