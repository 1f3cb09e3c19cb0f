/*
 * Declares the mod's settings as three Forge config specs, one client and two common, and hands
 * out their values through static getters that fall back to a fixed value. A static initializer
 * fills each builder in turn. It opens a category, defines every entry with a two-language comment
 * and a default (plus a range where the value is bounded), closes the category and builds the
 * spec. So every public value field is set once the class loads. register hands the three specs to
 * Forge so it creates and loads their TOML files; until then, or if a field is null, the getters
 * return their fallback instead of throwing.
 */
package com.core.dream_sakura.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

public class DreamSakuraConfig {

    /**
     * Each spec is assigned once, at the end of its builder's section in the static block, and
     * register passes it to Forge.
     */
    public static final ForgeConfigSpec CLIENT_SPEC;
    public static final ForgeConfigSpec SERVER_SPEC;
    public static final ForgeConfigSpec FINALE_SPEC;

    /**
     * The builders are declared above the static block so they already exist when it runs; Java
     * rejects reading a static field by simple name in an initializer placed before its
     * declaration.
     */
    private static final ForgeConfigSpec.Builder CLIENT_BUILDER = new ForgeConfigSpec.Builder();
    private static final ForgeConfigSpec.Builder SERVER_BUILDER = new ForgeConfigSpec.Builder();
    private static final ForgeConfigSpec.Builder FINALE_BUILDER = new ForgeConfigSpec.Builder();

    // ── 客户端配置 ────────────────────────────────────────────────────────

    public static ForgeConfigSpec.BooleanValue CLIENT_ENABLE_BA_HALO_GUI_CLICK_PARTICLES;
    public static ForgeConfigSpec.BooleanValue CLIENT_ENABLE_CURSOR_TRAIL;
    public static ForgeConfigSpec.BooleanValue CLIENT_ENABLE_HIDE_ITEM_FRAME;
    public static ForgeConfigSpec.BooleanValue CLIENT_ENABLE_RAIN_SHADER_EFFECT;
    public static ForgeConfigSpec.BooleanValue CLIENT_ENABLE_DAMAGE_HUD;
    public static ForgeConfigSpec.BooleanValue CLIENT_ENABLE_DAMAGE_FLOATING;
    public static ForgeConfigSpec.BooleanValue CLIENT_ENABLE_RITUAL_EFFECT;
    public static ForgeConfigSpec.BooleanValue CLIENT_ENABLE_CUSTOM_MAIN_MENU;
    public static ForgeConfigSpec.BooleanValue CLIENT_ENABLE_MAIN_MENU_PARALLAX;
    public static ForgeConfigSpec.BooleanValue CLIENT_ENABLE_MAIN_MENU_PARTICLES;
    /**
     * Bounded to 0..100 by defineInRange, with a default of 30; a file value outside that range
     * fails the spec's range check when the file loads.
     */
    public static ForgeConfigSpec.IntValue CLIENT_MAIN_MENU_PARTICLE_COUNT;

    // ── 服务端配置 ────────────────────────────────────────────────────────

    public static ForgeConfigSpec.BooleanValue SERVER_NO_INVULN_FRAME;
    /**
     * Its comment makes it depend on SERVER_NO_INVULN_FRAME, but the two are read through separate
     * getters and nothing here combines them.
     */
    public static ForgeConfigSpec.BooleanValue SERVER_NO_INVULN_FRAME_BLACKLIST;

    public static ForgeConfigSpec.BooleanValue SERVER_DISABLE_LOST_ENGINE_DURABILITY;
    public static ForgeConfigSpec.BooleanValue SERVER_ENABLE_PLAYER_LADDER;
    public static ForgeConfigSpec.BooleanValue SERVER_ENABLE_IRON_CROWN_SYNC;
    public static ForgeConfigSpec.BooleanValue SERVER_ENABLE_EXPLORERS_COMPASS_TELEPORT;
    public static ForgeConfigSpec.BooleanValue SERVER_ENABLE_ITEM_MERGE;
    public static ForgeConfigSpec.BooleanValue SERVER_ENABLE_XP_MERGE;
    public static ForgeConfigSpec.BooleanValue SERVER_ENABLE_PLAYER_LADDER_CROUCH_DISMOUNT;

    // ── 梦幻终序配置 ──────────────────────────────────────────────────────

    public static ForgeConfigSpec.IntValue FINALE_REVIVE_BAN_TIME;
    /**
     * In seconds; its comment documents 0 as permanent until death, and the range rejects only
     * negatives.
     */
    public static ForgeConfigSpec.IntValue FINALE_HEAL_NEGATION_DURATION;
    /**
     * The lower bound equals the default of 20.0, so the cap can be raised but never set below 20.
     */
    public static ForgeConfigSpec.DoubleValue FINALE_DAMAGE_LIMIT;
    public static ForgeConfigSpec.BooleanValue FINALE_ENABLE_PROTECTION;
    public static ForgeConfigSpec.BooleanValue FINALE_ENABLE_BAN_IMMUNITY;
    /**
     * Same pattern as the damage limit: the minimum and the default are both 1024.0.
     */
    public static ForgeConfigSpec.DoubleValue FINALE_DEFAULT_HEALTH;
    /**
     * List of strings; the element validator in defineList accepts only String entries.
     */
    public static ForgeConfigSpec.ConfigValue<List<? extends String>> FINALE_VISUAL_ANIMATION;
    /**
     * Typed as the generic ConfigValue<Boolean>; define still returns a BooleanValue, which can be
     * assigned here.
     */
    public static ForgeConfigSpec.ConfigValue<Boolean> FINALE_ENABLE_PARTICLE;
    public static ForgeConfigSpec.BooleanValue FINALE_ENABLE_EXTRA_RENDER;

    static {
        // ── CLIENT ────────────────────────────────────────────────────────
        CLIENT_BUILDER.push("Dream Sakura");

        // The builder splits a dotted key into path segments, so each entry sits one table deeper,
        // under dream_sakura, inside the pushed "Dream Sakura" category.
        CLIENT_ENABLE_BA_HALO_GUI_CLICK_PARTICLES = CLIENT_BUILDER
                .comment(
                "Enable BA halo GUI click particle burst",
                "启用BA光环GUI点击粒子爆发效果"
                )
                .define("dream_sakura.enableBaHaloGuiClickParticles", true);

        CLIENT_ENABLE_CURSOR_TRAIL = CLIENT_BUILDER
                .comment(
                "Enable glowing cursor trail in GUI screens",
                "在GUI界面中启用发光光标拖尾效果"
                )
                .define("dream_sakura.enableCursorTrail", true);

        CLIENT_ENABLE_HIDE_ITEM_FRAME = CLIENT_BUILDER
                .comment(
                "Hide item frame border when it contains an item",
                "当物品展示架中有物品时隐藏边框，仅显示物品"
                )
                .define("dream_sakura.enableHideItemFrame", true);

        CLIENT_ENABLE_RAIN_SHADER_EFFECT = CLIENT_BUILDER
                .comment(
                "Enable rain shader post-processing during thunderstorms",
                "启用雷暴天气下的屏幕滤镜效果"
                )
                .define("dream_sakura.enableRainShaderEffect", true);

        CLIENT_ENABLE_DAMAGE_HUD = CLIENT_BUILDER
                .comment(
                "Enable HUD damage display",
                "启用HUD伤害显示"
                )
                .define("dream_sakura.enableDamageHud", true);

        CLIENT_ENABLE_DAMAGE_FLOATING = CLIENT_BUILDER
                .comment(
                "Enable floating damage numbers when attacking entities",
                "攻击实体时显示浮动伤害数字"
                )
                .define("dream_sakura.enableDamageFloating", true);

        CLIENT_ENABLE_RITUAL_EFFECT = CLIENT_BUILDER
                .comment(
                "Enable dark altar ritual hexagram effect",
                "启用暗黑祭坛仪式六芒星特效"
                )
                .define("dream_sakura.enableRitualEffect", true);

        CLIENT_ENABLE_CUSTOM_MAIN_MENU = CLIENT_BUILDER
                .comment(
                "Enable custom Dream Sakura main menu with parallax background and particles",
                "启用自定义梦樱主界面，包含视差背景和粒子效果"
                )
                .define("dream_sakura.enableCustomMainMenu", true);

        CLIENT_ENABLE_MAIN_MENU_PARALLAX = CLIENT_BUILDER
                .comment(
                "Enable parallax background movement on the main menu",
                "启用主界面视差背景跟随鼠标移动效果"
                )
                .define("dream_sakura.enableMainMenuParallax", true);

        CLIENT_ENABLE_MAIN_MENU_PARTICLES = CLIENT_BUILDER
                .comment(
                "Enable floating sakura particles on the main menu",
                "启用主界面浮动樱花粒子效果"
                )
                .define("dream_sakura.enableMainMenuParticles", true);

        CLIENT_MAIN_MENU_PARTICLE_COUNT = CLIENT_BUILDER
                .comment(
                "Maximum number of floating particles on the main menu (0-100)",
                "主界面浮动粒子的最大数量 (0-100)"
                )
                .defineInRange("dream_sakura.mainMenuParticleCount", 30, 0, 100);

        // pop returns the builder's path to the root before build, balancing the push at the top
        // of this section.
        CLIENT_BUILDER.pop();
        CLIENT_SPEC = CLIENT_BUILDER.build();

        // ── SERVER ──────────────────────────────────────────────────────
        SERVER_BUILDER.push("Dream Sakura");

        // Defaults to false, so the invulnerability bypass stays off unless the server file
        // enables it.
        SERVER_NO_INVULN_FRAME = SERVER_BUILDER
                .comment(
                "Non-player sourced attacks (mob-to-mob) bypass invulnerability. Player attacks and environmental damage keep normal invulnerability.",
                "非玩家攻击来源（怪物互殴）绕过无敌帧。玩家攻击和环境伤害保持原有无敌帧。"
                )
                .define("dream_sakura.noInvulnFrame", false);

        // Only the on/off switch is stored; the hit count and time window in its comment are not
        // settings here.
        SERVER_NO_INVULN_FRAME_BLACKLIST = SERVER_BUILDER
                .comment(
                "Prerequisite: noInvulnFrame must be enabled. Attackers hitting more than 3 times in 0.5s are blacklisted, keeping normal invulnerability to prevent tick-by-tick kill.",
                "前置条件：必须开启noInvulnFrame。0.5秒内命中超过3次的攻击者会被拉黑。"
                )
                .define("dream_sakura.noInvulnFrameBlacklist", true);

        SERVER_DISABLE_LOST_ENGINE_DURABILITY = SERVER_BUILDER
                .comment(
                "Disable Lost Engine durability consumption when taking lightning damage",
                "禁止失落引擎在受到雷击时必杀和雷击的隐藏负面效果"
                )
                .define("dream_sakura.disableLostEngineDurability", false);

        SERVER_ENABLE_PLAYER_LADDER = SERVER_BUILDER
                .comment(
                "Allow players to ride on other players by right-clicking with empty hand",
                "允许玩家空手右键骑乘到其他玩家头上（未完善）"
                )
                .define("dream_sakura.enablePlayerLadder", true);

        SERVER_ENABLE_PLAYER_LADDER_CROUCH_DISMOUNT = SERVER_BUILDER
                .comment(
                "Allow the vehicle player to dismount the passenger by crouching",
                "允许下方的载体玩家通过蹲下让上方的骑乘者下来"
                )
                .define("dream_sakura.enablePlayerLadderCrouchDismount", false);

        SERVER_ENABLE_IRON_CROWN_SYNC = SERVER_BUILDER
                .comment(
                "Sync Iron's Spellbooks crown attributes (spell power, cooldown) from HEAD slot to custom crown curios slot",
                "将Iron's Spellbooks王冠的法强、冷却等属性从HEAD槽同步到自定义crown饰品槽"
                )
                .define("dream_sakura.enableIronCrownSync", true);

        SERVER_ENABLE_EXPLORERS_COMPASS_TELEPORT = SERVER_BUILDER
                .comment(
                "Allow all players to teleport using Explorer's Compass without OP/cheat mode. Requires ExplorersCompass mod.",
                "允许所有玩家使用探险家指南针传送，无需 OP/作弊模式。需要安装ExplorersCompass模组。"
                )
                .define("dream_sakura.enableExplorersCompassTeleport", false);

        SERVER_ENABLE_ITEM_MERGE = SERVER_BUILDER
                .comment(
                "Auto-merge nearby dropped items of the same type. Reduces lag from many small stacks.",
                "自动合并16格范围内的同类型掉落物，减少地面小堆物品导致的卡顿。"
                )
                .define("dream_sakura.enableItemMerge", true);

        SERVER_ENABLE_XP_MERGE = SERVER_BUILDER
                .comment(
                "Auto-merge nearby XP orbs. Reduces lag from many small XP orbs.",
                "自动合并16格范围内的经验球，减少大量小经验球导致的卡顿。"
                )
                .define("dream_sakura.enableXpMerge", true);

        SERVER_BUILDER.pop();
        SERVER_SPEC = SERVER_BUILDER.build();

        // ── 梦幻终序配置 ────────────────────────────────────────────────────
        FINALE_BUILDER.push("Dream Finale");

        FINALE_REVIVE_BAN_TIME = FINALE_BUILDER
                .comment("Revive ban time in seconds for DreamSakura damage",
                        "梦幻终序伤害的复活禁止时间（秒）")
                .defineInRange("dream_sakura.reviveBanTime", 5, 0, Integer.MAX_VALUE);

        FINALE_HEAL_NEGATION_DURATION = FINALE_BUILDER
                .comment("Heal negation duration in seconds (0 = permanent until death)",
                        "梦幻终序伤害的治疗禁止持续时间（秒，0=永久至死亡）")
                .defineInRange("dream_sakura.healNegationDuration", 30, 0, Integer.MAX_VALUE);

        // For example, a file value of 10.0 is below the minimum of 20.0 and fails the range check
        // when the file loads.
        FINALE_DAMAGE_LIMIT = FINALE_BUILDER
                .comment("Maximum damage limit for single DreamSakura attack",
                        "单次梦幻终序攻击的伤害上限")
                .defineInRange("dream_sakura.damageLimit", 20.0, 20.0, Double.MAX_VALUE);

        FINALE_ENABLE_PROTECTION = FINALE_BUILDER
                .comment("Enable DreamSakura protection system (prevents inventory clearing, kicking, etc.)",
                        "启用梦幻终序保护系统（防止清包、踢出等）")
                .define("dream_sakura.enableProtection", true);

        FINALE_ENABLE_BAN_IMMUNITY = FINALE_BUILDER
                .comment("Enable Dream Finale player IP ban immunity",
                        "启用终序玩家 IP 封禁免疫（自动解封、拦截封禁指令）")
                .define("dream_sakura.enableBanImmunity", true);

        FINALE_DEFAULT_HEALTH = FINALE_BUILDER
                .comment("Default special health amount when player first equips Dream Finale",
                        "玩家首次装备梦幻终序时的默认特殊血量")
                .defineInRange("dream_sakura.defaultHealth", 1024.0, 1024.0, Double.MAX_VALUE);

        // The default is a one-element list whose single string is stored exactly as written.
        FINALE_VISUAL_ANIMATION = FINALE_BUILDER
                .comment("Visual animation effects for turning off fires and frostbite",
                        "熄灭火焰和冻伤的视觉动画效果列表")
                .defineList("dream_sakura.visualAnimation",
                        Arrays.asList("dream_sakura:dream_finale{fire,ice}"),
                        item -> item instanceof String);

        FINALE_ENABLE_PARTICLE = FINALE_BUILDER
                .comment("Enable cherry blossom particles when wearing Dream Finale",
                        "佩戴梦幻终序时启用樱花粒子效果")
                .define("dream_sakura.enableDreamFinaleParticle", true);

        FINALE_ENABLE_EXTRA_RENDER = FINALE_BUILDER
                .comment("Enable extra render layer for entities with positive Dream Sakura health",
                        "为拥有梦幻终序血量的实体启用额外渲染层")
                .define("dream_sakura.enableDreamFinaleExtraRender", true);

        FINALE_BUILDER.pop();
        // The finale entries get their own "Dream Finale" category and spec, which register maps
        // to a separate file.
        FINALE_SPEC = FINALE_BUILDER.build();
    }

    
    /**
     * Each client getter passes its value field and the same default used in its define call, so
     * the result matches the defined default whether or not the client file has loaded.
     */
    public static boolean getEnableBaHaloGuiClickParticlesSafely() {
        return safeGet(CLIENT_ENABLE_BA_HALO_GUI_CLICK_PARTICLES, true);
    }

    public static boolean getEnableCursorTrailSafely() {
        return safeGet(CLIENT_ENABLE_CURSOR_TRAIL, true);
    }

    public static boolean getEnableRainShaderEffectSafely() {
        return safeGet(CLIENT_ENABLE_RAIN_SHADER_EFFECT, true);
    }

    public static boolean getEnableDamageHudSafely() {
        return safeGet(CLIENT_ENABLE_DAMAGE_HUD, true);
    }

    public static boolean getEnableDamageFloatingSafely() {
        return safeGet(CLIENT_ENABLE_DAMAGE_FLOATING, true);
    }

    public static boolean getEnableRitualEffectSafely() {
        return safeGet(CLIENT_ENABLE_RITUAL_EFFECT, true);
    }

    public static boolean getEnableCustomMainMenuSafely() {
        return safeGet(CLIENT_ENABLE_CUSTOM_MAIN_MENU, true);
    }

    public static boolean getEnableMainMenuParallaxSafely() {
        return safeGet(CLIENT_ENABLE_MAIN_MENU_PARALLAX, true);
    }

    public static boolean getEnableMainMenuParticlesSafely() {
        return safeGet(CLIENT_ENABLE_MAIN_MENU_PARTICLES, true);
    }

    /**
     * Resolves to the IntValue overload of safeGet and returns a primitive int: 30 before loading,
     * otherwise the loaded value that passed the range check.
     */
    public static int getMainMenuParticleCountSafely() {
        return safeGet(CLIENT_MAIN_MENU_PARTICLE_COUNT, 30);
    }

    
    /**
     * Server getters follow the same rule, with the defined default as fallback, for example false
     * here and true for the player ladder.
     */
    public static boolean getDisableLostEngineDurabilitySafely() {
        return safeGet(SERVER_DISABLE_LOST_ENGINE_DURABILITY, false);
    }

    public static boolean getEnablePlayerLadderSafely() {
        return safeGet(SERVER_ENABLE_PLAYER_LADDER, true);
    }

    public static boolean getEnablePlayerLadderCrouchDismountSafely() {
        return safeGet(SERVER_ENABLE_PLAYER_LADDER_CROUCH_DISMOUNT, false);
    }

    public static boolean getEnableIronCrownSyncSafely() {
        return safeGet(SERVER_ENABLE_IRON_CROWN_SYNC, true);
    }

    public static boolean getEnableExplorersCompassTeleportSafely() {
        return safeGet(SERVER_ENABLE_EXPLORERS_COMPASS_TELEPORT, false);
    }

    public static boolean getEnableItemMergeSafely() {
        return safeGet(SERVER_ENABLE_ITEM_MERGE, true);
    }

    public static boolean getEnableXpMergeSafely() {
        return safeGet(SERVER_ENABLE_XP_MERGE, true);
    }

    /**
     * Same pattern as the getters above, though the name has no Safely suffix.
     */
    public static boolean getNoInvulnFrameEnabled() {
        return safeGet(SERVER_NO_INVULN_FRAME, false);
    }

    public static boolean getNoInvulnFrameBlacklistEnabled() {
        return safeGet(SERVER_NO_INVULN_FRAME_BLACKLIST, true);
    }

    // ── 梦幻终序安全访问器 ──────────────────────────────────────────

    public static int getDreamSakuraReviveBanTimeSafely() {
        // The fallbacks here mirror the define defaults: 5 seconds, 20.0 damage and 1024.0 health.
        return safeGet(FINALE_REVIVE_BAN_TIME, 5);
    }

    public static double getDreamSakuraDamageLimitSafely() {
        return safeGet(FINALE_DAMAGE_LIMIT, 20.0);
    }

    /**
     * Returns false whenever the value cannot be read, for example before the common file has
     * loaded; after loading it returns the file value, whose defined default is true.
     */
    public static boolean getEnableDreamSakuraProtectionSafely() {
        return safeGet(FINALE_ENABLE_PROTECTION, false);
    }

    public static boolean getEnableBanImmunitySafely() {
        return safeGet(FINALE_ENABLE_BAN_IMMUNITY, true);
    }

    public static boolean getDreamFinaleEnableExtraRenderLayerSafely() {
        return safeGet(FINALE_ENABLE_EXTRA_RENDER, true);
    }

    public static double getDefaultDreamSakuraHealthSafely() {
        return safeGet(FINALE_DEFAULT_HEALTH, 1024.0);
    }

    /**
     * Copies the loaded list into a new ArrayList, so callers get a mutable list of their own. The
     * fallback from Arrays.asList is fixed-size, so adding to it or removing from it throws
     * UnsupportedOperationException.
     */
    public static List<String> getVisualAnimationSafely() {
        try {
            // A null field and a null result from get both lead to the default list rather than an
            // exception.
            List<? extends String> list = FINALE_VISUAL_ANIMATION != null ? FINALE_VISUAL_ANIMATION.get() : null;
            return list != null ? new ArrayList<>(list) :
                    Arrays.asList("dream_sakura:dream_finale{fire,ice}");
        } catch (IllegalStateException | NullPointerException e) {
            return Arrays.asList("dream_sakura:dream_finale{fire,ice}");
        }
    }

    /**
     * The file names put all three files under a dream_sakura folder in the config directory.
     * Reading CLIENT_SPEC here runs the static initializer if the class has not yet loaded. Forge
     * loads the CLIENT file only on the physical client.
     */
    public static void register(ModLoadingContext context) {
        context.registerConfig(ModConfig.Type.CLIENT, CLIENT_SPEC, "dream_sakura/dream_sakura_client.toml");
        context.registerConfig(ModConfig.Type.COMMON, SERVER_SPEC, "dream_sakura/dream_sakura_server.toml");
        // Two COMMON specs are registered under distinct file names, so each keeps its own file.
        context.registerConfig(ModConfig.Type.COMMON, FINALE_SPEC, "dream_sakura/dream_finale.toml");
    }

    /**
     * Generic fallback for any ConfigValue<T>. Java picks the more specific overloads below for
     * IntValue, DoubleValue and BooleanValue arguments, so this one serves only fields declared as
     * plain ConfigValue.
     */
    private static <T> T safeGet(ForgeConfigSpec.ConfigValue<T> configValue, T defaultValue) {
        try {
            return configValue != null ? configValue.get() : defaultValue;
        } catch (IllegalStateException | NullPointerException e) {
            return defaultValue;
        }
    }

    /**
     * In the primitive overloads the ternary unboxes the value from get. A null result would unbox
     * into a NullPointerException, and the catch turns that into the default as well.
     */
    private static int safeGet(ForgeConfigSpec.IntValue configValue, int defaultValue) {
        try {
            return configValue != null ? configValue.get() : defaultValue;
        } catch (IllegalStateException | NullPointerException e) {
            return defaultValue;
        }
    }

    private static double safeGet(ForgeConfigSpec.DoubleValue configValue, double defaultValue) {
        try {
            return configValue != null ? configValue.get() : defaultValue;
        } catch (IllegalStateException | NullPointerException e) {
            return defaultValue;
        }
    }

    /**
     * Same unboxing rule for boolean: a null from get becomes defaultValue through the caught
     * NullPointerException.
     */
    private static boolean safeGet(ForgeConfigSpec.BooleanValue configValue, boolean defaultValue) {
        try {
            return configValue != null ? configValue.get() : defaultValue;
        } catch (IllegalStateException | NullPointerException e) {
            return defaultValue;
        }
    }
}
