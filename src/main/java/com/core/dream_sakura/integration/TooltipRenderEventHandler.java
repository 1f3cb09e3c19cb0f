/*
 * Forge client event handlers that restyle item tooltips. On each pre-render event, the handler
 * records the tooltip's screen rectangle and advances the scroll and animation trackers. It then
 * either draws two rotating, flattened rings for gradient-registered items or passes the item to
 * the halo texture API. The colour event makes the same choice: gradient items get a fixed
 * background and a border cycling through their colours, and other items take colours from their
 * halo config. Gradient registrations sit in a static map, and ring rotation is kept in static
 * fields that carry over from frame to frame.
 */
package com.core.dream_sakura.integration;

import com.core.dream_sakura.api.font.DreamSakuraFonts;
import com.core.dream_sakura.api.tooltip.DreamSakuraTooltipAPI;
import com.core.dream_sakura.client.ScreenTextBoundsTracker;
import com.core.dream_sakura.client.gui.TooltipScrollTracker;
import com.core.dream_sakura.client.render.DreamSakuraRenderTypes;
import com.core.dream_sakura.client.tooltip.animation.LegendaryTooltipsAnimator;
import com.core.dream_sakura.client.tooltip.animation.TooltipAnimationHandler;
import com.core.dream_sakura.client.tooltip.animation.TooltipState;
import com.core.dream_sakura.client.ui.GradientConfig;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class TooltipRenderEventHandler {

    /**
     * Keyed by registry-name string; registering the same id again replaces the entry. Both render
     * events check this map first, so an item found here never reaches the halo path.
     */
    private static final Map<String, GradientTooltipConfig> GRADIENT_TOOLTIP_CONFIGS = new HashMap<>();

    @SubscribeEvent
    public static void onRenderTooltipPre(RenderTooltipEvent.Pre event) {
        // These three calls run before the registry check, so bounds, scrolling and animation
        // update for every tooltip, even one whose item has no registry name.
        recordTooltipBounds(event);
        TooltipScrollTracker.tick(event.getComponents());
        TooltipAnimationHandler.update(event);

        Item item = event.getItemStack().m_41720_();
        ResourceLocation itemRegistryName = ForgeRegistries.ITEMS.getKey(item);

        if (itemRegistryName == null) {
            return;
        }

        String itemId = itemRegistryName.toString();

        // Set on every event that gets past the null check, so the active flag from the previous
        // tooltip does not carry over.
        LegendaryTooltipsAnimator.setActive(GRADIENT_TOOLTIP_CONFIGS.containsKey(itemId));

        if (GRADIENT_TOOLTIP_CONFIGS.containsKey(itemId)) {
            event.getGraphics().m_280168_().m_85836_();
            event.getGraphics().m_280168_().m_252880_(0.0F, 0.0F, 400.0F);
            renderGradientRings(event.getGraphics(), event.getX(), event.getY());
            event.getGraphics().m_280168_().m_85849_();
            // Returning here means a gradient item never gets a halo background, even if a halo
            // config also exists for it.
            return;
        }

        DreamSakuraTooltipAPI.DreamSakuraTextureConfig config =
                DreamSakuraTooltipAPI.getConfigForItemStack(itemId, event.getItemStack());

        // A null config means no halo setup matches this stack, so the tooltip is drawn unchanged.
        if (config != null) {
            DreamSakuraTooltipAPI.renderHaloTooltipBackground(event, config, event.getItemStack());
        }
    }

    /**
     * Width is the widest component and height the sum of all heights, minus 2 for a single-line
     * tooltip. The box sits 12 right of the cursor and flips to its left when it would overflow.
     * Example: cursor x 300, width 100, screen 380 gives 312+100+4 = 416 > 380, so x = 300-16-100
     * = 184. The recorded rectangle adds 5 on every side, giving x 179 and width 110. An empty
     * component list records nothing.
     */
    private static void recordTooltipBounds(RenderTooltipEvent.Pre event) {
        List<ClientTooltipComponent> components = event.getComponents();
        if (components.isEmpty()) {
            return;
        }

        int w = 0;
        int h = components.size() == 1 ? -2 : 0;
        for (ClientTooltipComponent c : components) {
            w = Math.max(w, c.m_142069_(event.getFont()));
            h += c.m_142103_();
        }

        int x = event.getX() + 12;
        if (x + w + 4 > event.getScreenWidth()) {
            x = event.getX() - 16 - w;
        }
        int y = event.getY() - 12;
        // Only the bottom edge is clamped, keeping a 6-pixel margin; the top edge is not clamped.
        if (y + h + 6 > event.getScreenHeight()) {
            y = event.getScreenHeight() - h - 6;
        }

        ScreenTextBoundsTracker.record(x - 5, y - 5, w + 10, h + 10);
    }

    /**
     * Shared by every ring draw. A lastRingTime of 0 means no earlier frame, so the first draw
     * only records the time.
     */
    private static float ringAngle = 0f;
    private static long lastRingTime = 0L;

    /**
     * Tooltip lines with a style registered for the item (DreamSakuraFonts.registerItemTooltip)
     * take it; line 0 is the tooltip's first line, the name.
     */
    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        // String.valueOf turns a null key into the text "null" instead of throwing, and that text
        // is then looked up like any other id.
        String itemId = String.valueOf(ForgeRegistries.ITEMS.getKey(event.getItemStack().m_41720_()));
        if (!DreamSakuraFonts.hasItemTooltipEffects(itemId)) return;
        List<Component> lines = event.getToolTip();
        for (int i = 0; i < lines.size(); i++) {
            Style style = DreamSakuraFonts.getItemTooltipEffect(itemId, i);
            // The styled line replaces the original in the event's own list. Indexes with no
            // registered style keep their line unchanged.
            if (style != null) lines.set(i, lines.get(i).m_6881_().m_130948_(style));
        }
    }

    @SubscribeEvent
    public static void onRenderTooltipColor(RenderTooltipEvent.Color event) {
        Item item = event.getItemStack().m_41720_();
        ResourceLocation itemRegistryName = ForgeRegistries.ITEMS.getKey(item);

        if (itemRegistryName == null) {
            return;
        }

        String itemId = itemRegistryName.toString();

        if (GRADIENT_TOOLTIP_CONFIGS.containsKey(itemId)) {
            // Start and end are the same value, so the background has no gradient.
            event.setBackgroundStart(-1107296256);
            event.setBackgroundEnd(-1107296256);
            // The border colour cycles through the registered colours every 3000 / speed ms, for
            // example 750 ms into a 1500 ms cycle gives t=0.5, and the end colour runs 0.3 of a
            // cycle ahead of the start colour.
            GradientConfig gradient = GRADIENT_TOOLTIP_CONFIGS.get(itemId).gradientConfig;
            long period = (long) (3000.0 / gradient.speed);
            float t = System.currentTimeMillis() % period / (float) period;
            int c1 = sunColor(gradient.colors, t);
            int c2 = sunColor(gradient.colors, t + 0.3f);
            event.setBorderStart(c1);
            event.setBorderEnd(c2);
            return;
        }

        DreamSakuraTooltipAPI.DreamSakuraTextureConfig config =
                DreamSakuraTooltipAPI.getConfigForItemStack(itemId, event.getItemStack());

        if (config != null) {
            DreamSakuraTooltipAPI.setHaloTooltipColor(event, config);
        }
    }

    /**
     * Wraps t into [0,1], so t+0.3 and negative values work: -0.2 truncates to -0.2 and becomes
     * 0.8. Example: with seven colours, t=0.25 gives s=1.5, which is halfway between entries 1
     * and 2. Alpha is always forced to 0xFF.
     */
    private static int sunColor(List<Integer> colors, float t) {
        t = t - (int) t;
        if (t < 0) t += 1f;
        // With one colour the range is zero, s and i are 0, and the modulo below picks entry 0
        // again, so the result is that colour alone.
        float s = t * (colors.size() - 1);
        int i = (int) s;
        float frac = s - i;
        int a = colors.get(i);
        // A tiny negative t can round up to exactly 1.0f, giving the last index. The modulo then
        // wraps to index 0 instead of running past the list.
        int b = colors.get((i + 1) % colors.size());
        // Each channel is interpolated linearly and truncated. Example: red from 0 to 255 at frac
        // 0.5 gives 127. The input alpha bytes are ignored.
        int r = (int) (((a >> 16) & 0xFF) + (((b >> 16) & 0xFF) - ((a >> 16) & 0xFF)) * frac);
        int g = (int) (((a >> 8) & 0xFF) + (((b >> 8) & 0xFF) - ((a >> 8) & 0xFF)) * frac);
        int blue = (int) ((a & 0xFF) + ((b & 0xFF) - (a & 0xFF)) * frac);
        return 0xFF000000 | (r << 16) | (g << 8) | blue;
    }

    /**
     * The ring centre follows the animated tooltip state rather than the event's position. When
     * the box comes within 16 pixels of the right or bottom edge, it is moved to 20 pixels from
     * it. The 4-pixel top-left clamp runs last, so it wins on very small screens.
     */
    private static void renderGradientRings(GuiGraphics gui, float rawX, float rawY) {
        // use the animated state position and size for ring center
        TooltipState state = TooltipAnimationHandler.getState();
        int w = state.getWidthInt();
        int h = state.getHeightInt();
        int x = state.getRenderX();
        int y = state.getRenderY();
        int sw = Minecraft.m_91087_().m_91268_().m_85445_();
        int sh = Minecraft.m_91087_().m_91268_().m_85446_();
        if (x + w + 16 > sw) x = sw - w - 20;
        if (y + h + 16 > sh) y = sh - h - 20;
        if (x < 4) x = 4;
        if (y < 4) y = 4;
        float cx = x + w / 2f;
        float cy = y + h / 2f;

        long now = System.currentTimeMillis();
        if (lastRingTime != 0) {
            // The angle grows by 0.045 per elapsed millisecond, so a 20 ms frame adds 0.9. The 100
            // ms cap stops a long gap between tooltips from advancing it by more than 4.5 at once.
            // The wrap at 36000 keeps the value bounded.
            long dt = Math.min(now - lastRingTime, 100);
            if (dt > 0) {
                ringAngle += dt * 0.045F;
                if (ringAngle > 36000.0F) ringAngle -= 36000.0F;
            }
        }
        lastRingTime = now;

        float w2 = w / 2f;
        float h2 = h / 2f;
        float maxR = Math.max(w2, h2);
        PoseStack ps = gui.m_280168_();

        VertexConsumer vc = gui.m_280091_()
                .m_6299_(DreamSakuraRenderTypes.NEBULA_TRANSLUCENT);

        // The vertical radius is a tenth of the horizontal one; an outer radius of 100 spans only
        // 20 pixels top to bottom.
        float tiltScale = 0.1f; // flat ellipse, heavy top-down tilt

        // render full rings first, then the front halves again on top
        for (boolean front : new boolean[]{false, true}) {
            ps.m_85836_();
            ps.m_252880_(cx, cy, 0.0F);
            ps.m_252781_(Axis.f_252403_.m_252977_(ringAngle));
            renderTooltipRing(ps, vc, 0, 0, maxR + 30, maxR + 25, tiltScale, 64, front);
            ps.m_85849_();

            ps.m_85836_();
            ps.m_252880_(cx, cy, 0.0F);
            ps.m_252781_(Axis.f_252403_.m_252977_(-ringAngle * 0.7f));
            renderTooltipRing(ps, vc, 0, 0, maxR + 18, maxR + 13, tiltScale, 64, front);
            ps.m_85849_();
        }
    }

    /**
     * Writes six vertices per segment, two opaque white triangles, using the pose's matrices
     * captured once before the loop.
     */
    private static void renderTooltipRing(PoseStack ps,
                                           VertexConsumer vc,
                                           float cx, float cy, float outerR, float innerR,
                                           float tiltScale, int segments, boolean front) {
        Matrix4f matrix = ps.m_85850_().m_252922_();
        Matrix3f normal = ps.m_85850_().m_252943_();

        for (int i = 0; i < segments; i++) {
            float a1 = (float) (2 * Math.PI * i / segments);
            float a2 = (float) (2 * Math.PI * (i + 1) / segments);

            float x1o = cx + (float) Math.cos(a1) * outerR;
            float y1o = cy + (float) Math.sin(a1) * outerR * tiltScale;
            float x2o = cx + (float) Math.cos(a2) * outerR;
            float y2o = cy + (float) Math.sin(a2) * outerR * tiltScale;
            float x1i = cx + (float) Math.cos(a1) * innerR;
            float y1i = cy + (float) Math.sin(a1) * innerR * tiltScale;
            float x2i = cx + (float) Math.cos(a2) * innerR;
            float y2i = cy + (float) Math.sin(a2) * innerR * tiltScale;

            // z is the segment midpoint's vertical offset divided by the outer flattened radius,
            // times 2.5. At a1 = 90° with radii 130 and 125, that gives (127.5/130)·2.5 ≈ 2.45; at
            // 270° it gives about -2.45.
            float z1 = ((y1o + y1i) / 2f - cy) / (outerR * tiltScale) * 2.5f;
            float z2 = ((y2o + y2i) / 2f - cy) / (outerR * tiltScale) * 2.5f;
            float avgZ = (z1 + z2) / 2f;

            // In the front pass, segments with zero or negative average z are skipped, so only one
            // half of the ring is redrawn.
            if (front && avgZ <= 0) continue;

            int r = 255, g = 255, b = 255, a = 255;

            vc.m_252986_(matrix, x1o, y1o, z1).m_6122_(r, g, b, a).m_252939_(normal, 0, 0, 1).m_5752_();
            vc.m_252986_(matrix, x1i, y1i, z1).m_6122_(r, g, b, a).m_252939_(normal, 0, 0, 1).m_5752_();
            vc.m_252986_(matrix, x2i, y2i, z2).m_6122_(r, g, b, a).m_252939_(normal, 0, 0, 1).m_5752_();

            vc.m_252986_(matrix, x1o, y1o, z1).m_6122_(r, g, b, a).m_252939_(normal, 0, 0, 1).m_5752_();
            vc.m_252986_(matrix, x2i, y2i, z2).m_6122_(r, g, b, a).m_252939_(normal, 0, 0, 1).m_5752_();
            vc.m_252986_(matrix, x2o, y2o, z2).m_6122_(r, g, b, a).m_252939_(normal, 0, 0, 1).m_5752_();
        }
    }

    /**
     * Replaces any earlier config for the same id. The colour list must not be empty, because the
     * colour event interpolates between its entries.
     */
    public static void registerGradientTooltip(String itemId, List<Integer> gradientColors, float speed, float cornerRadius, float borderWidth) {
        GRADIENT_TOOLTIP_CONFIGS.put(itemId, new GradientTooltipConfig(
                new GradientConfig(gradientColors, speed, GradientConfig.GradientType.BORDER_CIRCULAR, true),
                cornerRadius,
                borderWidth
        ));
    }

    public static void registerGradientTooltip(String itemId, List<Integer> gradientColors) {
        // A speed of 2 gives a 1500 ms border colour cycle in the colour event.
        registerGradientTooltip(itemId, gradientColors, 2.0f, 8.0f, 2.0f);
    }

    private static class GradientTooltipConfig {
        final GradientConfig gradientConfig;
        final float cornerRadius;
        final float borderWidth;

        GradientTooltipConfig(GradientConfig gc, float cr, float bw) {
            this.gradientConfig = gc;
            this.cornerRadius = cr;
            this.borderWidth = bw;
        }
    }
}
