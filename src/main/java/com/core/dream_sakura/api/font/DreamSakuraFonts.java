/*
 * Static facade for font effect styling. It holds fixed effect ids, prebuilt Styles made from
 * those ids, and one built-in gradient spec. It also keeps two concurrent maps keyed by item id
 * string: one from item to name style, and one from item to line index to tooltip style. The
 * register methods write to those maps, and the get and has methods read them. Effect registration
 * is passed to FontEffectRegistry, and custom gradients come from GradientEffect.Builder.
 */
package com.core.dream_sakura.api.font;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

/**
 * 字体效果门面：注册/获取字体效果样式，构建自定义渐变，以及为物品注册名称与提示的按行/按名称效果。
 *
 * <pre>
 *   MutableComponent free = Component.literal("free").withStyle(FINALE);
 *   MutableComponent root = Component.literal("root.").withStyle(DreamSakuraFonts.styleOf(MIKU_ID));
 *
 *   // 自定义渐变（自动注册并可立即使用）
 *   Style mine = DreamSakuraFonts.gradient().colors(0xFF0000, 0xFFAA00, 0x00FF00).speed(2).build();
 *   MutableComponent grass = Component.literal("grass").withStyle(mine);
 * </pre>
 *
 * <h3>物品名称与提示</h3>
 * <p>为物品注册逐行提示效果，或为物品名称注册效果：</p>
 * <pre>
 *   DreamSakuraFonts.registerItemTooltip("dream_sakura:aurora_blade", 0, FINALE);
 *   DreamSakuraFonts.registerItemTooltip("dream_sakura:aurora_blade", 1, MEGA);
 *
 *   DreamSakuraFonts.registerItemName("dream_sakura:moon_blade", MIKU);
 * </pre>
 */
public final class DreamSakuraFonts {

    /**
     * No instances; everything is static.
     */
    private DreamSakuraFonts() {}

    private static final String NAMESPACE = "dream_sakura";

    // ======== 效果 Id ========
    public static final ResourceLocation CIORAST_ID  = new ResourceLocation(NAMESPACE, "ciorast");
    public static final ResourceLocation FINALE_ID   = new ResourceLocation(NAMESPACE, "finale");
    public static final ResourceLocation MIKU_ID     = new ResourceLocation(NAMESPACE, "miku");
    public static final ResourceLocation MEGA_ID     = new ResourceLocation(NAMESPACE, "mega");
    public static final ResourceLocation TLIPOCA_ID  = new ResourceLocation(NAMESPACE, "tlipoca");

    /**
     * Seven colours with identical first and last entries, so the cycle wraps without a jump. The
     * three-argument constructor derives glyphSpan from 0.15: 0.15 × 3 = 0.45, inside [0.42,
     * 0.75], so it stays 0.45.
     */
    public static final GradientSpec CIORAST_GRADIENT = new GradientSpec(
            new int[]{ 0xFFFFB7C5, 0xFFFBC2EB, 0xFFD1BBFF, 0xFFB39DDB, 0xFF9575CD, 0xFFE0F7FA, 0xFFFFB7C5 },
            0.001f,
            0.15f
    );

    // ======== 预构建样式（按效果 Id） ========
    public static final Style CIORAST = Style.f_131099_.m_131150_(CIORAST_ID);
    /**
     * Each is the empty Style with this id applied through m_131150_, the same thing styleOf
     * returns for that id, built once when the class loads.
     */
    public static final Style FINALE  = Style.f_131099_.m_131150_(FINALE_ID);
    public static final Style MIKU    = Style.f_131099_.m_131150_(MIKU_ID);
    public static final Style MEGA    = Style.f_131099_.m_131150_(MEGA_ID);
    public static final Style TLIPOCA = Style.f_131099_.m_131150_(TLIPOCA_ID);

    // 物品按行/按名称效果映射（itemId -> 行号/effect）
    private static final Map<String, Style> ITEM_NAME_EFFECTS = new ConcurrentHashMap<>();
    /**
     * Outer key is the item id and inner key the line index; the inner maps are concurrent as
     * well.
     */
    private static final Map<String, Map<Integer, Style>> ITEM_TOOLTIP_EFFECTS = new ConcurrentHashMap<>();

    /**
     * 注册一个字体效果（按 {@link FontEffect#id()}）。
     */
    public static void register(FontEffect effect) {
        // Nothing is stored here; the call is passed straight through.
        FontEffectRegistry.register(effect);
    }

    /** 取得以指定效果 Id 为字体的样式。 */
    public static Style styleOf(ResourceLocation effectId) {
        // Builds a new Style on each call and does not check that the id has been registered.
        return Style.f_131099_.m_131150_(effectId);
    }

    /** 构建自定义渐变——{@link GradientEffect.Builder#build()} 自动注册并返回可立即使用的样式。 */
    public static GradientEffect.Builder gradient() {
        // Registration happens later in Builder.build, not here.
        return GradientEffect.builder();
    }

    // =====================================================================
    //  物品名称与提示的按行/按名称效果
    // =====================================================================

    /**
     * 为物品的<b>逐行提示</b>中特定行注册字体效果。
     * <p>行号从 0 开始。例如 {@code (0, FINALE)} 使第一行使用 FINALE 渲染。</p>
     */
    public static void registerItemTooltip(String itemId, int lineIndex, Style effect) {
        ITEM_TOOLTIP_EFFECTS.computeIfAbsent(itemId, k -> new ConcurrentHashMap<>()).put(lineIndex, effect);
    }

    /**
     * 为物品<b>名称</b>注册字体效果。
     */
    public static void registerItemName(String itemId, Style effect) {
        // A later call for the same item replaces the earlier style.
        ITEM_NAME_EFFECTS.put(itemId, effect);
    }

    /** 内部使用：获取物品名称效果。 */
    public static Style getItemNameEffect(String itemId) {
        // Returns null when the item has no name style.
        return ITEM_NAME_EFFECTS.get(itemId);
    }

    /** 内部使用：获取物品指定行的提示效果。 */
    public static Style getItemTooltipEffect(String itemId, int lineIndex) {
        Map<Integer, Style> lines = ITEM_TOOLTIP_EFFECTS.get(itemId);
        return lines == null ? null : lines.get(lineIndex);
    }

    /** 内部使用：检查物品是否有提示效果注册。 */
    public static boolean hasItemTooltipEffects(String itemId) {
        // True once any line is registered; nothing in this class removes entries, so it stays
        // true.
        return ITEM_TOOLTIP_EFFECTS.containsKey(itemId);
    }

    /** 内部使用：检查物品是否有名称效果注册。 */
    public static boolean hasItemNameEffect(String itemId) {
        // True once registerItemName has been called for this id.
        return ITEM_NAME_EFFECTS.containsKey(itemId);
    }
}
