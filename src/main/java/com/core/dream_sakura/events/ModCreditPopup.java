/*
 * Shows a sequence of credit cards that slide in at the top right of the screen after the player
 * enters a world. `init` registers two bilingual entries with `CreditPopupAPI`. The client tick
 * handler notices when a world is entered or left, starts the clock and loads the display order.
 * The overlay handler then turns elapsed time into the current card and its slide progress, and
 * draws it. Static fields shared by both handlers hold the timing state and a single cached
 * layout, which is dropped whenever the popup list changes.
 */
package com.core.dream_sakura.events;

import com.core.dream_sakura.api.CreditPopupAPI;
import com.core.dream_sakura.client.ui.RoundedPanelRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ModCreditPopup {

    /**
     * All timings are in milliseconds. Each card takes one `PER_POPUP_MS` slot: it slides in
     * during the first 500 ms and slides out during the last 400 ms.
     */
    private static final long PER_POPUP_MS = 7000L;
    private static final long DELAY_MS = 5000L;
    private static final long SLIDE_IN_MS = 500L;
    private static final long SLIDE_OUT_MS = 400L;
    private static final int SCREEN_MARGIN = 12;
    private static final int CARD_MAX_WIDTH = 320;
    private static final int CARD_MIN_WIDTH = 220;
    private static final int CARD_PADDING = 12;
    private static final float CARD_CORNER_RADIUS = 9.0F;
    private static final float CARD_BORDER_WIDTH = 1.25F;

    /**
     * Written by the tick handler and read or cleared by the render handler; `enterWorldTime` of 0
     * means nothing is showing.
     */
    private static long enterWorldTime = 0L;
    private static int currentPopup = 0;
    private static boolean wasInWorld = false;
    private static List<CreditPopupAPI.PopupData> popups = List.of();
    /**
     * Holds one layout, keyed by popup index, screen width and language; see `getLayout`.
     */
    private static PopupLayout cachedLayout;
    private static int cachedPopup = -1;
    private static int cachedScreenWidth = -1;
    private static boolean cachedChinese;

    /**
     * Each `register` call takes a title in two languages, title, background and border colours,
     * then the Chinese and English body lines, in that order.
     */
    public static void init() {
        int white = 0xFFFFFF;
        int cardBg = 0xBB1E1E2E;
        int cardBorder = 0xFFBB88FF;

        CreditPopupAPI.register(
                "§f§lDream Sakura API Mod",
                "§f§lDream Sakura API Mod",
                white,
                cardBg,
                cardBorder,
                new String[] {
                        "§7dream_sakura_api 的相关内容都由",
                        "§dMaple(Lantern)§7、§5RiverStone§7、§bquietfox§7 ",
                        "§8NightOwl§7、§eTwoBirch§7 作者/贡献者提供",
                        "§8感谢所有使用者的支持"
                },
                new String[] {
                        "§7All dream_sakura_api content is provided by",
                        "§dMaple(Lantern)§7, §5RiverStone§7, §bquietfox§7 ",
                        "§8NightOwl§7, and §eTwoBirch§7",
                        "§8Thank you for your support"
                });

        CreditPopupAPI.register(
                "§f§l鸣谢 / 致谢与吉祥物",
                "§f§lThanks / Acknowledgments & Mascot",
                white,
                cardBg,
                cardBorder,
                new String[] {
                        "§7鸣谢 MIT 协议作者: §dCopperLeaf§7、§dambertide§7、§dfernbrook",
                        "§e特别鸣谢: §dSilverMoth§7、§dpinecrest§7、§dHollyBerry§7、§dStarling_OvO",
                        "§8吉祥物: §bSnowdrop﹑Bun§7、§bsea_and_sky§7、§bmaple_owo§7、§bBiscotti"
                },
                new String[] {
                        "§7MIT License Authors: §dCopperLeaf§7, §dambertide§7, §dfernbrook",
                        "§eSpecial Thanks: §dStarling_OvO§7, §dpinecrest§7, §dHollyBerry§7, §dSilverMoth",
                        "§8Mascot: §bSnowdrop﹑Bun§7, §bsea_and_sky§7, §bmaple_owo§7, §bBiscotti"
                });

        // The 2 matches the number of `register` calls above.
        CreditPopupAPI.setOurCount(2);
    }

    // Turns '§' formatting codes into styled components; unknown codes are skipped.
    private static Component buildStyledText(String raw) {
        MutableComponent root = net.minecraft.network.chat.Component.m_237113_("");
        int i = 0;
        net.minecraft.network.chat.Style current = net.minecraft.network.chat.Style.f_131099_;
        StringBuilder buf = new StringBuilder();
        while (i < raw.length()) {
            // A '§' that is the last character has no code after it, so it is kept as plain text.
            if (raw.charAt(i) == '§' && i + 1 < raw.length()) {
                if (buf.length() > 0) {
                    String seg = buf.toString();
                    root.m_7220_(net.minecraft.network.chat.Component.m_237113_(seg).m_130948_(current));
                    buf = new StringBuilder();
                }
                // Colour codes replace the whole style, so bold set earlier is lost, while 'l'
                // adds bold to the current style: "§f§l" gives bold white, but "§l§f" gives plain
                // white.
                char code = raw.charAt(i + 1);
                if (code == 'r') {
                    current = net.minecraft.network.chat.Style.f_131099_;
                } else if (code == '0') {
                    current = net.minecraft.network.chat.Style.f_131099_;
                } else if (code == 'd') {
                    current = net.minecraft.network.chat.Style.f_131099_.m_178520_(0xFF55FF);
                } else if (code == '5') {
                    current = net.minecraft.network.chat.Style.f_131099_.m_178520_(0xAA00AA);
                } else if (code == '7') {
                    current = net.minecraft.network.chat.Style.f_131099_.m_178520_(0xAAAAAA);
                } else if (code == '8') {
                    current = net.minecraft.network.chat.Style.f_131099_.m_178520_(0x555555);
                } else if (code == 'e') {
                    current = net.minecraft.network.chat.Style.f_131099_.m_178520_(0xFFFF55);
                } else if (code == 'b') {
                    current = net.minecraft.network.chat.Style.f_131099_.m_178520_(0x55FFFF);
                } else if (code == 'f') {
                    current = net.minecraft.network.chat.Style.f_131099_.m_178520_(0xFFFFFF);
                } else if (code == 'l') {
                    current = current.m_131136_(true);
                }
                i += 2;
                continue;
            }
            buf.append(raw.charAt(i));
            i++;
        }
        if (buf.length() > 0) {
            root.m_7220_(net.minecraft.network.chat.Component.m_237113_(buf.toString()).m_130948_(current));
        }
        return root;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Acting only in the END phase keeps this to one run per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        boolean inWorld = mc.f_91073_ != null && mc.f_91074_ != null;

        if (inWorld) {
            // Only the tick that first sees a world restarts the clock and reloads the order, so
            // the sequence plays once per world entry.
            if (!wasInWorld) {
                enterWorldTime = System.currentTimeMillis();
                currentPopup = 0;
                popups = CreditPopupAPI.getDisplayOrder();
                invalidateLayout();
            }
        } else {
            enterWorldTime = 0L;
            popups = List.of();
            invalidateLayout();
        }
        wasInWorld = inWorld;
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // Draws once per frame, after the hotbar overlay.
        if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type()) return;
        if (enterWorldTime == 0L || popups.isEmpty()) return;

        long now = System.currentTimeMillis();
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91066_.f_92062_) {
            return;
        }

        // Example: 16,000 ms after entry, elapsed is 11,000, so card index 1 shows at t = 4,000,
        // fully slid in.
        long elapsed = now - enterWorldTime - DELAY_MS;
        if (elapsed < 0) return;

        currentPopup = (int) (elapsed / PER_POPUP_MS);
        // Once every slot has passed, clearing `enterWorldTime` stops all later frames at the
        // earlier check.
        if (currentPopup >= popups.size()) {
            enterWorldTime = 0L;
            popups = List.of();
            invalidateLayout();
            return;
        }

        long t = elapsed % PER_POPUP_MS;
        CreditPopupAPI.PopupData data = popups.get(currentPopup);
        int sw = mc.m_91268_().m_85445_();
        boolean zh = isChinese();
        PopupLayout layout = getLayout(mc, data, zh, sw);
        int popupW = layout.width;
        int popupH = layout.height;

        float progress;
        // Example: t = 250 gives 0.5 and easeOutCubic gives 0.875. Slide-out starts at t > 6,600
        // and mirrors this with easeInCubic.
        if (t < SLIDE_IN_MS) {
            progress = easeOutCubic(t / (float) SLIDE_IN_MS);
        } else if (t > PER_POPUP_MS - SLIDE_OUT_MS) {
            float out = (t - (PER_POPUP_MS - SLIDE_OUT_MS)) / (float) SLIDE_OUT_MS;
            progress = 1.0F - easeInCubic(out);
        } else {
            progress = 1.0F;
        }
        progress = Math.max(0.0F, Math.min(1.0F, progress));

        // Interpolates from just off the right edge (sw + 12) to the resting spot. With sw = 480
        // and width 220 the card moves from x 492 to 248.
        float targetX = sw - popupW - SCREEN_MARGIN;
        float posX = sw + SCREEN_MARGIN + ((targetX - sw - SCREEN_MARGIN) * progress);
        float posY = SCREEN_MARGIN;

        GuiGraphics gui = event.getGuiGraphics();
        // Every early return happens before this push, so it is always matched by the pop at the
        // end.
        gui.m_280168_().m_85836_();
        gui.m_280168_().m_252880_(posX, posY, 400.0F);

        int alpha = (int) (255.0F * progress);
        // The background fades from its own alpha, while text and border fade from fully opaque.
        int backgroundAlpha = (int) (((data.bgColor >>> 24) & 255) * progress);
        drawLightweightPanel(gui, popupW, popupH, withAlpha(data.bgColor, backgroundAlpha), withAlpha(data.borderColor, alpha));

        int textX = CARD_PADDING;
        int textY = CARD_PADDING;
        gui.m_280614_(mc.f_91062_, layout.title, textX, textY, withAlpha(data.titleColor, alpha), false);
        // The "n / m" counter is right-aligned on the title row, using the width cached in the
        // layout.
        gui.m_280056_(mc.f_91062_, layout.pageText, popupW - CARD_PADDING - layout.pageWidth, CARD_PADDING, withAlpha(0xA8A8B8, alpha), false);

        textY = layout.bodyTop;
        for (FormattedCharSequence line : layout.bodyLines) {
            gui.m_280649_(mc.f_91062_, line, textX, textY, withAlpha(0xE4E4EC, alpha), false);
            textY += layout.lineStep;
        }

        // The bar shrinks from full to empty over the slot. At t = 3,500 the coloured part covers
        // half the track, a 2 px strip just above the bottom edge.
        float remaining = 1.0F - (t / (float) PER_POPUP_MS);
        int barLeft = CARD_PADDING;
        int barRight = popupW - CARD_PADDING;
        int filledRight = barLeft + Math.round((barRight - barLeft) * remaining);
        gui.m_280509_(barLeft, popupH - 5, barRight, popupH - 3, withAlpha(0x3A3A48, alpha));
        gui.m_280509_(barLeft, popupH - 5, filledRight, popupH - 3, withAlpha(data.borderColor, alpha));
        gui.m_280168_().m_85849_();
    }

    private static float easeOutCubic(float t) {
        float inv = 1.0F - t;
        return 1.0F - inv * inv * inv;
    }

    private static float easeInCubic(float t) {
        return t * t * t;
    }

    /**
     * Replaces the colour's top byte with the alpha clamped to 0..255, keeping the RGB.
     */
    private static int withAlpha(int color, int alpha) {
        return (color & 0xFFFFFF) | (Math.max(0, Math.min(255, alpha)) << 24);
    }

    private static PopupLayout getLayout(Minecraft minecraft, CreditPopupAPI.PopupData data, boolean chinese, int screenWidth) {
        // The key does not include the popup data itself, so the callers that replace `popups`
        // must call `invalidateLayout`.
        if (cachedLayout != null
                && cachedPopup == currentPopup
                && cachedScreenWidth == screenWidth
                && cachedChinese == chinese) {
            return cachedLayout;
        }

        // The card is at most 320 wide and keeps a 12 px margin on each side. Text wraps at the
        // card width minus padding, but never narrower than 120.
        int maxCardWidth = Math.min(CARD_MAX_WIDTH, screenWidth - SCREEN_MARGIN * 2);
        int maxTextWidth = Math.max(120, maxCardWidth - CARD_PADDING * 2);
        Component title = buildStyledText(data.getTitle(chinese));
        List<FormattedCharSequence> bodyLines = new ArrayList<>();
        int textWidth = minecraft.f_91062_.m_92852_(title);
        for (String line : data.getLines(chinese)) {
            List<FormattedCharSequence> wrapped = minecraft.f_91062_.m_92923_(buildStyledText(line), maxTextWidth);
            bodyLines.addAll(wrapped);
            for (FormattedCharSequence sequence : wrapped) {
                textWidth = Math.max(textWidth, minecraft.f_91062_.m_92724_(sequence));
            }
        }

        String pageText = (currentPopup + 1) + " / " + popups.size();
        int pageWidth = minecraft.f_91062_.m_92895_(pageText);
        // Reserves room for the title, the page counter and a 16 px gap so they cannot overlap.
        textWidth = Math.max(textWidth, minecraft.f_91062_.m_92852_(title) + pageWidth + 16);

        // The width is the text width plus padding, clamped between 220 and the maximum card
        // width. On a 200-wide screen the maximum is 176, so the card is 176 wide.
        int width = Math.min(maxCardWidth, Math.max(Math.min(CARD_MIN_WIDTH, maxCardWidth), textWidth + CARD_PADDING * 2));
        int lineStep = minecraft.f_91062_.f_92710_ + 3;
        int bodyTop = CARD_PADDING + minecraft.f_91062_.f_92710_ + 8;
        // With the font's `f_92710_` value H, rows are H + 3 apart and the body starts at 12 + H +
        // 8. Padding plus 3 px at the bottom leaves room for the progress bar.
        int height = bodyTop + (bodyLines.size() * lineStep) + CARD_PADDING + 3;

        cachedPopup = currentPopup;
        cachedScreenWidth = screenWidth;
        cachedChinese = chinese;
        cachedLayout = new PopupLayout(title, List.copyOf(bodyLines), pageText, pageWidth, width, height, bodyTop, lineStep);
        return cachedLayout;
    }

    private static void drawLightweightPanel(GuiGraphics gui, int width, int height, int backgroundColor, int borderColor) {
        RoundedPanelRenderer.render(gui, 0.0F, 0.0F, width, height, CARD_CORNER_RADIUS, CARD_BORDER_WIDTH, backgroundColor, borderColor);
    }

    /**
     * A -1 index never equals `currentPopup`, so the next `getLayout` call rebuilds the layout.
     */
    private static void invalidateLayout() {
        cachedLayout = null;
        cachedPopup = -1;
        cachedScreenWidth = -1;
    }

    /**
     * Any language code beginning with "zh", in any case, selects the Chinese texts.
     */
    private static boolean isChinese() {
        return Minecraft.m_91087_().f_91066_.f_92075_.toLowerCase(Locale.ROOT).startsWith("zh");
    }

    private record PopupLayout(
            Component title,
            List<FormattedCharSequence> bodyLines,
            String pageText,
            int pageWidth,
            int width,
            int height,
            int bodyTop,
            int lineStep) {
    }
}
