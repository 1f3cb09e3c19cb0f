/*
 * Draws a replacement health bar on the HUD just above the vanilla hearts, using values read from
 * ClientHealthCache. The nested Overlay class registers a callback above the player-health
 * overlay, and that callback calls renderCustomHealth each frame. renderCustomHealth checks
 * shouldShowCustomHealth, advances the static flash counter, and draws the icon, gradient bar and
 * number at a height taken from ForgeGui.leftHeight. It then raises leftHeight so later left-side
 * overlays stack above the bar. healthAnimationTicks and lastHealthValue are static, so animation
 * state carries across frames.
 */
package com.core.dream_sakura.client;

import com.core.dream_sakura.items.RegistryItem;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * 梦樱生命值渲染器
 */
public class DreamSakuraHealthRenderer {

    /**
     * Drawn unscaled at ICON_SIZE, so the texture is treated as a 12 by 12 image.
     */
    public static final ResourceLocation DREAM_HEALTH_ICON =
            new ResourceLocation("dream_sakura", "textures/screens/dream_sakura_health.png");

    /**
     * Both the drawn icon size and the amount the left HUD stack grows after the bar is drawn.
     */
    private static final int ICON_SIZE = 12;
    /**
     * The bar spans 72 GUI pixels, and the fill fraction is multiplied by this to get filled
     * columns.
     */
    private static final int BAR_WIDTH = 72;
    private static final int BAR_HEIGHT = 5;
    private static final int BAR_MARGIN = 1;

    /**
     * The divisor for the fill fraction instead of the maxHealth argument; 512 health fills half
     * the bar, 36 of 72 pixels.
     */
    public static final float DREAM_SAKURA_MAX_HEALTH = 1024.0f;

    // 动画状态
    private static int healthAnimationTicks = 0;
    /**
     * Starts at -1 so the first frame, whose health is above 0 once shouldShowCustomHealth passes,
     * only records the value and triggers no flash.
     */
    private static float lastHealthValue = -1;

    /**
     * Each call draws one frame and returns at once when the player is missing or the bar should
     * not show, leaving profiler and leftHeight untouched.
     */
    @SuppressWarnings("unused")
    public static void renderCustomHealth(GuiGraphics guiGraphics, int screenWidth, int screenHeight, Minecraft minecraft) {
        Player player = minecraft.player;
        if (player == null || !shouldShowCustomHealth(player)) return;

        minecraft.getProfiler().push("dreamSakuraHealth");

        float currentHealth = ClientHealthCache.getCurrentHealth();
        float maxHealth = ClientHealthCache.getMaxHealth();

        updateHealthAnimation(currentHealth);

        // The bar starts 100 pixels left of centre; on a 427 wide screen baseX is 113.
        int baseX = screenWidth / 2 - 100;
        // leftHeight is how far the left HUD stack already reaches up from the bottom, so the bar
        // sits on top of it.
        int baseY = screenHeight - getLeftHeightOffset(minecraft);

        // After drawing, leftHeight grows by ICON_SIZE; skipping that would let the next left-side
        // overlay overlap the bar.
        renderNewHealthSystem(guiGraphics, baseX, baseY, currentHealth, maxHealth, minecraft);
        ((ForgeGui) minecraft.gui).leftHeight += ICON_SIZE;

        minecraft.getProfiler().pop();
    }

    private static void renderNewHealthSystem(GuiGraphics guiGraphics, int baseX, int baseY,
                                              float currentHealth, float maxHealth, Minecraft minecraft) {
        // 启用混合并确保正确的颜色状态
        RenderSystem.enableBlend();

        // 渲染生命图标 - 重置颜色确保图标正常显示
        renderHealthIcon(guiGraphics, baseX, baseY, 1.0f);

        // 渲染生命条
        int barX = baseX + ICON_SIZE + BAR_MARGIN;
        // Centres the bar on the icon vertically: (12 - 5) / 2 = 3 with integer division.
        int barY = baseY + (ICON_SIZE - BAR_HEIGHT) / 2;

        renderGradientHealthBar(guiGraphics, barX, barY, currentHealth, maxHealth);

        // 渲染生命值文字
        String healthText = String.format("%.0f", currentHealth);
        int textWidth = minecraft.font.width(healthText);
        // Centres the number over the bar; textY one pixel above barY makes the text overlap the
        // bar.
        int textX = barX + (BAR_WIDTH - textWidth) / 2;
        int textY = barY - 1;

        guiGraphics.drawString(minecraft.font, healthText, textX, textY, 0xFFFFFF, true);

        // 重置渲染状态
        RenderSystem.disableBlend();
    }

    private static void renderGradientHealthBar(GuiGraphics guiGraphics, int x, int y,
                                                float currentHealth, float maxHealth) {
        // Clamped to 0..1, so 1500 health gives a full bar and negative health an empty one.
        float healthPercentage = Math.max(0, Math.min(1, currentHealth / DREAM_SAKURA_MAX_HEALTH));
        // Truncates toward zero: 0.5 gives 36 columns, 0.01 gives 0.
        int filledWidth = (int) (BAR_WIDTH * healthPercentage);

        // 背景边框
        guiGraphics.fill(x - 1, y - 1, x + BAR_WIDTH + 1, y + BAR_HEIGHT + 1, 0xFF333333);
        // 背景
        guiGraphics.fill(x, y, x + BAR_WIDTH, y + BAR_HEIGHT, 0xFF555555);

        // 渐变填充
        if (filledWidth > 0) {
            // Each filled column is a one-pixel fill whose colour runs from (255,192,203) at the
            // left edge to (128,0,128) at the far end. Progress is measured against the full
            // BAR_WIDTH, so a partly filled bar shows only the pink side. At column 36 progress is
            // 0.5, giving red 191, green 96, blue 165.
            for (int i = 0; i < filledWidth; i++) {
                float progress = (float) i / BAR_WIDTH;

                int red = (int) (255 * (1 - progress) + 128 * progress);
                int green = (int) (192 * (1 - progress) + 0 * progress);
                int blue = (int) (203 * (1 - progress) + 128 * progress);

                // Packs the channels into ARGB with full alpha.
                int color = 0xFF000000 | (red << 16) | (green << 8) | blue;

                guiGraphics.fill(x + i, y, x + i + 1, y + BAR_HEIGHT, color);
            }
        }

        // 动画效果
        if (healthAnimationTicks > 0) {
            // Alpha oscillates between 0 and 0.6; with 20 ticks, sin(16) is about -0.288, giving
            // alpha about 0.214, or 54 out of 255.
            float alpha = (float)Math.sin(healthAnimationTicks * 0.8f) * 0.3f + 0.3f;
            int overlayColor = (int)(255 * alpha) << 24 | 0xFFFFFF;
            // Only the filled part gets the white flash.
            guiGraphics.fill(x, y, x + filledWidth, y + BAR_HEIGHT, overlayColor);
        }
    }

    /**
     * Tints the icon during a flash and resets the shader colour to white at the end so later
     * draws are not tinted. A fillAmount below 1 draws only the left part; 0.5 gives 6 of 12
     * columns.
     */
    private static void renderHealthIcon(GuiGraphics guiGraphics, int x, int y, float fillAmount) {
        // 设置正确的着色器颜色
        if (healthAnimationTicks > 0) {
            // Brightness pulses between 0.8 and 1.0.
            float pulse = (float)Math.sin(healthAnimationTicks * 0.5f) * 0.1f + 0.9f;
            RenderSystem.setShaderColor(pulse, pulse, pulse, 1.0f);
        }

        if (fillAmount >= 1.0f) {
            guiGraphics.blit(DREAM_HEALTH_ICON, x, y, 0, 0, ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE);
        } else {
            int halfWidth = (int) (ICON_SIZE * fillAmount);
            guiGraphics.blit(DREAM_HEALTH_ICON, x, y, 0, 0, halfWidth, ICON_SIZE, ICON_SIZE, ICON_SIZE);
        }

        // 重置颜色
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * Called once per rendered frame, so the 20-step flash counts frames, not game ticks.
     */
    private static void updateHealthAnimation(float currentHealth) {
        if (lastHealthValue != currentHealth) {
            // Only a drop in health starts the flash; a rise just records the new value.
            if (lastHealthValue > currentHealth) {
                healthAnimationTicks = 20;
            }
            lastHealthValue = currentHealth;
        }

        if (healthAnimationTicks > 0) {
            healthAnimationTicks--;
        }
    }

    /**
     * Shared by renderCustomHealth and getCurrentHealthBarY so both agree on when the bar exists.
     * It needs valid, registered cache data, health above 0, and a player in neither creative nor
     * spectator mode.
     */
    @SuppressWarnings("unused")
    public static boolean shouldShowCustomHealth(Player player) {
        if (player == null || !ClientHealthCache.hasValidData()) {
            return false;
        }

        if (!ClientHealthCache.isRegistered()) {
            return false;
        }

        float dreamHealth = ClientHealthCache.getCurrentHealth();
        if (dreamHealth <= 0) {
            return false;
        }

        return !player.isCreative() && !player.isSpectator();
    }

    /**
     * Scans every slot of every curio slot type for the DREAM_FINALE item, and needs an
     * AtomicBoolean because the lambdas cannot assign a local.
     */
    @SuppressWarnings("unused")
    private static boolean hasDreamFinaleCurio(Player player) {
        AtomicBoolean hasCurio = new AtomicBoolean(false);

        Optional<ICuriosItemHandler> curiosHandler =
                CuriosApi.getCuriosInventory(player).resolve();

        curiosHandler.ifPresent(handler -> {
            handler.getCurios().forEach((id, handlerData) -> {
                for (int i = 0; i < handlerData.getStacks().getSlots(); i++) {
                    ItemStack stack = handlerData.getStacks().getStackInSlot(i);
                    if (stack.getItem() == RegistryItem.DREAM_FINALE.get()) {
                        hasCurio.set(true);
                        // This return leaves only the callback for the current slot type; the
                        // other types are still visited.
                        return;
                    }
                }
            });
        });

        return hasCurio.get();
    }

    private static int getLeftHeightOffset(Minecraft minecraft) {
        return ((ForgeGui) minecraft.gui).leftHeight;
    }

    /**
     * Returns -1 when the bar is hidden. The value reads leftHeight at call time, which changes as
     * overlays render, so the result depends on when it is called.
     */
    public static int getCurrentHealthBarY(Minecraft minecraft) {
        if (minecraft.player != null && shouldShowCustomHealth(minecraft.player)) {
            int screenHeight = minecraft.getWindow().getGuiScaledHeight();
            return screenHeight - getLeftHeightOffset(minecraft);
        }
        return -1;
    }

    /** Draws the bar as the HUD overlay just above the hearts. */
    @Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class Overlay {
        @SubscribeEvent
        public static void register(RegisterGuiOverlaysEvent event) {
            // registerAbove places this callback after the vanilla health overlay in render order.
            event.registerAbove(VanillaGuiOverlay.PLAYER_HEALTH.id(), "dream_sakura_health",
                    (gui, guiGraphics, partialTick, width, height) -> renderCustomHealth(guiGraphics, width, height, gui.getMinecraft()));
        }
    }
}
