/*
 * Maps a fixed set of player UUIDs to a default title translation key, a title color and a font
 * style, and maps title translation keys to font styles. All lookups read immutable Map.of tables.
 * Every lookup except the color lookup returns null when nothing matches. applyDefaultTitle
 * combines the key and color lookups and writes the result through PlayerDataStore only for a
 * listed player who has no title yet.
 */
package com.core.dream_sakura.config;

import com.core.dream_sakura.api.font.DreamSakuraFonts;

import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;

/**
 * 特殊头衔注册表：集中维护特定玩家的固定头衔、颜色与字体。
 */
public final class SpecialTitleRegistry {
    /**
     * These fixed UUIDs are the keys shared by every per-player map below.
     */
    public static final UUID MIKU_SUPREME = UUID.fromString("85f1b302-9b3b-4a55-a4d2-cfffec87061a");
    public static final UUID MEGA = UUID.fromString("76878eaf-d034-4c14-82bc-330a2b0fa81d");
    public static final UUID ELYSIAN_FALL = UUID.fromString("837141f7-cf97-4bb9-b64a-019c53592431");
    public static final UUID DREAMSAKURA_CIORAST = UUID.fromString("c3783bb8-677a-40f1-9955-e04a2ba3f402");
    public static final UUID PLAYER_7 = UUID.fromString("7c621bf8-a19d-4f3a-8e5b-8a75e6d81cfd");

    private static final Map<UUID, String> SPECIAL_TITLES = Map.of(
            MIKU_SUPREME, "title.dream_sakura.miku_supreme",
            MEGA, "title.dream_sakura.mega",
            ELYSIAN_FALL, "title.dream_sakura.elysian_fall",
            DREAMSAKURA_CIORAST, "title.dream_sakura.dreamsakura_ciorast",
            PLAYER_7, "title.dream_sakura.Player__7"
    );

    // 珍宝栏专属头衔覆盖：不在此 Map 中的玩家没有覆盖
    private static final Map<UUID, String> CURIO_TITLE_OVERRIDES = Map.of(
            MIKU_SUPREME, "title.dream_sakura.miku_sakura"
    );

    /**
     * Every entry is "white", the same as the fallback in getDefaultTitleColor, so listed and
     * unlisted players currently resolve to the same color.
     */
    private static final Map<UUID, String> SPECIAL_TITLE_COLORS = Map.of(
            MIKU_SUPREME, "white",
            MEGA, "white",
            ELYSIAN_FALL, "white",
            DREAMSAKURA_CIORAST, "white",
            PLAYER_7, "white"
    );

    // 按玩家 UUID 指定的头衔字体样式
    private static final Map<UUID, Style> SPECIAL_TITLE_FONT_STYLES = Map.of(
            MIKU_SUPREME, DreamSakuraFonts.MIKU,
            MEGA, DreamSakuraFonts.MEGA,
            ELYSIAN_FALL, DreamSakuraFonts.FINALE,
            DREAMSAKURA_CIORAST, DreamSakuraFonts.MIKU,
            PLAYER_7, DreamSakuraFonts.TLIPOCA
    );

    // 头衔翻译 Key -> 字体样式 映射表
    private static final Map<String, Style> TITLE_FONT_STYLES = Map.of(
            "title.dream_sakura.dream_finale", DreamSakuraFonts.CIORAST,
            "title.dream_sakura.miku_supreme", DreamSakuraFonts.MIKU,
            "title.dream_sakura.miku_sakura", DreamSakuraFonts.MIKU,
            "title.dream_sakura.mega", DreamSakuraFonts.MEGA,
            "title.dream_sakura.elysian_fall", DreamSakuraFonts.FINALE,
            "title.dream_sakura.dreamsakura_ciorast", DreamSakuraFonts.MIKU,
            "title.dream_sakura.Player__7", DreamSakuraFonts.TLIPOCA
    );

    /**
     * The class has only static members, so it is never instantiated.
     */
    private SpecialTitleRegistry() {
    }

    /**
     * 获取玩家的珍宝栏专属头衔覆盖
     * @param uuid 玩家 UUID
     * @return 覆盖的头衔 key，如果没有覆盖返回 null
     */
    public static String getCurioTitleKey(UUID uuid) {
        // Only MIKU_SUPREME has an override, so every other UUID gets null here.
        return CURIO_TITLE_OVERRIDES.get(uuid);
    }

    /**
     * 根据 UUID 获取该玩家专属的头衔字体样式，没有则返回 null
     */
    public static Style getFontStyle(UUID uuid) {
        return SPECIAL_TITLE_FONT_STYLES.get(uuid);
    }

    /**
     * 根据头衔翻译 Key 获取字体样式
     */
    public static Style getFontStyleForTranslationKey(String translationKey) {
        // The null guard is needed because a Map.of map throws NullPointerException when queried
        // with a null key.
        return translationKey != null ? TITLE_FONT_STYLES.get(translationKey) : null;
    }

    public static boolean isSpecialPlayer(UUID uuid) {
        // Same guard: a null UUID returns false instead of reaching the Map.of lookup.
        return uuid != null && SPECIAL_TITLES.containsKey(uuid);
    }

    public static String getDefaultTitleKey(UUID uuid) {
        return SPECIAL_TITLES.get(uuid);
    }

    public static String getDefaultTitleColor(UUID uuid) {
        // For example, an unlisted UUID gets "white" from the fallback and MEGA gets "white" from
        // its entry, so this method never returns null for a non-null UUID.
        return SPECIAL_TITLE_COLORS.getOrDefault(uuid, "white");
    }

    public static void applyDefaultTitle(ServerPlayer player) {
        UUID uuid = player.m_20148_();
        String titleText = getDefaultTitleKey(uuid);
        // Players without a default key are left untouched.
        if (titleText == null) {
            return;
        }
        PlayerTitleData data = PlayerDataStore.getOrCreate(player);
        // A title the player already has is never replaced, so calling this again after a title
        // exists changes nothing.
        if (!data.hasTitle()) {
            // 翻译键（以 title. 开头）加上 trans: 前缀
            String title = titleText.startsWith("title.") ? "trans:" + titleText : titleText;
            PlayerDataStore.setTitle(player, title, getDefaultTitleColor(uuid));
        }
    }
}
