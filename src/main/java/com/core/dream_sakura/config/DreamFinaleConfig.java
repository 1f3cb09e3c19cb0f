/*
 * Static front for per-player settings held in PlayerConfigData. Every getter fetches that
 * player's data object through PlayerConfigData.get and reads one field. Every setter fetches the
 * object, writes one field and then calls save with the player's persistent data. Boolean, string
 * and list settings go through the generic getConfigValue and setConfigValue helpers, while
 * numeric settings are clamped inline before saving. The class keeps no state of its own, so each
 * call works on whatever PlayerConfigData.get returns at that moment.
 */
package com.core.dream_sakura.config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.world.entity.player.Player;

/**
 * 梦之终章 配置 - 统一入口
 * 按玩家读写配置，修改后保存到玩家的持久化数据中
 */
public class DreamFinaleConfig {

    /**
     * Has no body. Every accessor below already looks up its player's data on demand, so calling
     * this changes nothing.
     */
    public static void init() {
        // Player config auto-loads per-player via PlayerConfigData.get()
    }

    /** 获取指定玩家的配置值（内部使用） */
    private static <T> T getConfigValue(Player player, Function<PlayerConfigData, T> getter) {
        // Applies the getter to the player's data object with no range check and no copy, so
        // getters returning mutable values must copy them themselves, as the list getters do.
        return getter.apply(PlayerConfigData.get(player));
    }

    /** 设置指定玩家的配置值并立即持久化 */
    private static <T> void setConfigValue(Player player, BiConsumer<PlayerConfigData, T> setter, T value) {
        // The steps run in a fixed order: fetch, mutate, then save. Saving before the setter ran
        // would persist the old value.
        PlayerConfigData config = PlayerConfigData.get(player);
        setter.accept(config, value);
        config.save(player.getPersistentData());
    }

    // === Dream Finale (Fly) Configuration ===

    public static double getFlySpeed(Player player) {
        return PlayerConfigData.get(player).flySpeed;
    }

    public static void setFlySpeed(Player player, double speed) {
        PlayerConfigData config = PlayerConfigData.get(player);
        // Clamps to [0.1, Integer.MAX_VALUE]; for example 0.05 becomes 0.1, 3.0 stays 3.0 and 1e12
        // becomes 2147483647.0.
        config.flySpeed = Math.max(0.1, Math.min(Integer.MAX_VALUE, speed));
        config.save(player.getPersistentData());
    }

    // === Mining Speed Configuration ===

    public static long getMiningSpeedMultiplier(Player player) {
        return PlayerConfigData.get(player).miningSpeedMultiplier;
    }

    public static void setMiningSpeedMultiplier(Player player, long multiplier) {
        PlayerConfigData config = PlayerConfigData.get(player);
        // Clamps to [1, Integer.MAX_VALUE] even though the value is a long: 0 or a negative number
        // becomes 1, and Long.MAX_VALUE becomes 2147483647.
        config.miningSpeedMultiplier = Math.max(1, Math.min(Integer.MAX_VALUE, multiplier));
        config.save(player.getPersistentData());
    }

    public static long getMiningIntervalMs(Player player) {
        return PlayerConfigData.get(player).miningIntervalMs;
    }

    public static void setMiningIntervalMs(Player player, long interval) {
        PlayerConfigData config = PlayerConfigData.get(player);
        // Unlike the multipliers, zero is allowed here; -5 becomes 0, and the upper bound is again
        // Integer.MAX_VALUE.
        config.miningIntervalMs = Math.max(0, Math.min(Integer.MAX_VALUE, interval));
        config.save(player.getPersistentData());
    }

    // === Drop Multiplier Configuration ===

    public static long getDropMultiplier(Player player) {
        return PlayerConfigData.get(player).dropMultiplier;
    }

    public static void setDropMultiplier(Player player, long multiplier) {
        PlayerConfigData config = PlayerConfigData.get(player);
        // Uses the same [1, Integer.MAX_VALUE] clamp as the mining multiplier, so this setter
        // cannot store a multiplier of 0.
        config.dropMultiplier = Math.max(1, Math.min(Integer.MAX_VALUE, multiplier));
        config.save(player.getPersistentData());
    }

    // === Bow Function Configuration ===

    // --- Auto Shoot ---
    public static boolean isBowAutoShootEnabled(Player player) {
        // Boolean toggles such as this one go through the generic helpers with no clamping; the
        // setter saves on every call, even when the value is unchanged.
        return getConfigValue(player, c -> c.enableAutoShoot);
    }
    public static void setBowAutoShootEnabled(Player player, boolean enabled) {
        setConfigValue(player, (c, v) -> c.enableAutoShoot = v, enabled);
    }

    // --- Homing ---
    public static boolean isBowHomingEnabled(Player player) {
        return getConfigValue(player, c -> c.enableHoming);
    }
    public static void setBowHomingEnabled(Player player, boolean enabled) {
        setConfigValue(player, (c, v) -> c.enableHoming = v, enabled);
    }

    public static long getBowHomingRange(Player player) {
        return PlayerConfigData.get(player).homingRange;
    }
    public static void setBowHomingRange(Player player, long range) {
        PlayerConfigData config = PlayerConfigData.get(player);
        // A range of 0 or below is stored as 1, and anything above Integer.MAX_VALUE is stored as
        // 2147483647.
        config.homingRange = Math.max(1, Math.min(Integer.MAX_VALUE, range));
        config.save(player.getPersistentData());
    }

    // --- Damage Multiplier ---
    public static long getBowDamageMultiplier(Player player) {
        return PlayerConfigData.get(player).damageMultiplier;
    }
    public static void setBowDamageMultiplier(Player player, long multiplier) {
        PlayerConfigData config = PlayerConfigData.get(player);
        config.damageMultiplier = Math.max(1, Math.min(Integer.MAX_VALUE, multiplier));
        config.save(player.getPersistentData());
    }

    // --- Cleanup ---
    public static boolean isBowCleanupEnabled(Player player) {
        return getConfigValue(player, c -> c.enableCleanup);
    }
    public static void setBowCleanupEnabled(Player player, boolean enabled) {
        setConfigValue(player, (c, v) -> c.enableCleanup = v, enabled);
    }

    // --- Arrow count ---
    public static long getBowArrowCount(Player player) {
        return PlayerConfigData.get(player).arrowCount;
    }
    public static void setBowArrowCount(Player player, long count) {
        PlayerConfigData config = PlayerConfigData.get(player);
        // A count below 1 is stored as 1, so this setter never leaves the arrow count at zero.
        config.arrowCount = Math.max(1, Math.min(Integer.MAX_VALUE, count));
        config.save(player.getPersistentData());
    }

    // === Misc Configuration ===

    // --- Mid-click pick block ---
    public static boolean isMidClickPickBlockEnabled(Player player) {
        return getConfigValue(player, c -> c.enableMidClickPickBlock);
    }
    public static void setMidClickPickBlockEnabled(Player player, boolean enabled) {
        setConfigValue(player, (c, v) -> c.enableMidClickPickBlock = v, enabled);
    }

    // --- Inventory clone ---
    public static boolean isInventoryCloneEnabled(Player player) {
        return getConfigValue(player, c -> c.enableInventoryClone);
    }
    public static void setInventoryCloneEnabled(Player player, boolean enabled) {
        setConfigValue(player, (c, v) -> c.enableInventoryClone = v, enabled);
    }

    // --- Layer alpha ---
    public static double getLayerAlpha(Player player) {
        return getConfigValue(player, c -> c.layerAlpha);
    }
    public static void setLayerAlpha(Player player, double alpha) {
        // The lambda clamps the captured alpha to [0, 1] instead of using its v argument, which
        // holds the same value; 1.5 is stored as 1.0 and -0.2 as 0.0.
        setConfigValue(player, (c, v) -> c.layerAlpha = Math.max(0, Math.min(1, alpha)), alpha);
    }

    // === 更多功能配置 ===

    // --- 幻批昵称 ---
    public static String getHuanpiTargetName(Player player) {
        return getConfigValue(player, c -> c.huanpiTargetName);
    }
    public static void setHuanpiTargetName(Player player, String name) {
        // The string is stored as given, with no trimming; a null argument is stored as null.
        setConfigValue(player, (c, v) -> c.huanpiTargetName = v, name);
    }

    public static String getCustomNickname(Player player) {
        return getConfigValue(player, c -> c.customNickname);
    }
    public static void setCustomNickname(Player player, String nickname) {
        setConfigValue(player, (c, v) -> c.customNickname = v, nickname);
    }

    // --- 零血量删除 ---
    public static boolean isRemoveOnZeroHealthEnabled(Player player) {
        return getConfigValue(player, c -> c.removeOnZeroHealth);
    }
    public static void setRemoveOnZeroHealthEnabled(Player player, boolean enabled) {
        setConfigValue(player, (c, v) -> c.removeOnZeroHealth = v, enabled);
    }

    // --- 全域时停 ---
    public static boolean isGlobalTimeStopOnRightClickEnabled(Player player) {
        return getConfigValue(player, c -> c.globalTimeStopOnRightClick);
    }
    public static void setGlobalTimeStopOnRightClickEnabled(Player player, boolean enabled) {
        setConfigValue(player, (c, v) -> c.globalTimeStopOnRightClick = v, enabled);
    }

    // --- 攻击时全部归还 ---
    public static boolean isAllReturnOnAttackEnabled(Player player) {
        return getConfigValue(player, c -> c.allReturnOnAttack);
    }
    public static void setAllReturnOnAttackEnabled(Player player, boolean enabled) {
        setConfigValue(player, (c, v) -> c.allReturnOnAttack = v, enabled);
    }

    // --- 攻击时停 ---
    public static boolean isTimeStopOnAttackEnabled(Player player) {
        return getConfigValue(player, c -> c.timeStopOnAttack);
    }
    public static void setTimeStopOnAttackEnabled(Player player, boolean enabled) {
        setConfigValue(player, (c, v) -> c.timeStopOnAttack = v, enabled);
    }

    // --- Shift+右键全部清除 ---
    public static boolean isClearAllOnShiftRightClickEnabled(Player player) {
        return getConfigValue(player, c -> c.clearAllOnShiftRightClick);
    }
    public static void setClearAllOnShiftRightClickEnabled(Player player, boolean enabled) {
        setConfigValue(player, (c, v) -> c.clearAllOnShiftRightClick = v, enabled);
    }

    // --- 区块移除 ---
    public static boolean isChunkRemoveEnabled(Player player) {
        return getConfigValue(player, c -> c.chunkRemove);
    }
    public static void setChunkRemoveEnabled(Player player, boolean enabled) {
        setConfigValue(player, (c, v) -> c.chunkRemove = v, enabled);
    }

    // --- Halo Render ---
    public static boolean isHaloRenderEnabled(Player player) {
        return getConfigValue(player, c -> c.enableHaloRender);
    }
    public static void setHaloRenderEnabled(Player player, boolean enabled) {
        setConfigValue(player, (c, v) -> c.enableHaloRender = v, enabled);
    }

    // --- Finale Glow ---
    public static boolean isFinaleGlowEnabled(Player player) {
        return getConfigValue(player, c -> c.enableFinaleGlow);
    }
    public static void setFinaleGlowEnabled(Player player, boolean enabled) {
        setConfigValue(player, (c, v) -> c.enableFinaleGlow = v, enabled);
    }

    // --- 主动技能定位模式 ---
    public static String getActiveSkillTargetMode(Player player) {
        return getConfigValue(player, c -> c.activeSkillTargetMode);
    }
    public static void setActiveSkillTargetMode(Player player, String mode) {
        // The mode is stored as given; this class does not check it against any set of modes.
        setConfigValue(player, (c, v) -> c.activeSkillTargetMode = v, mode);
    }

    // --- Target whitelist/blacklist ---
    public static List<String> getActiveSkillTargetWhitelist(Player player) {
        // Returns a new ArrayList on each call, so editing the result does not change the stored
        // list; a change must go through the setter to be saved.
        return new ArrayList<>(getConfigValue(player, c -> c.activeSkillTargetWhitelist));
    }
    public static void setActiveSkillTargetWhitelist(Player player, List<String> whitelist) {
        // Stores a copy of the given list, so later edits to the caller's list are not saved. A
        // null list makes the ArrayList constructor throw inside setConfigValue before save is
        // reached.
        setConfigValue(player, (c, v) -> c.activeSkillTargetWhitelist = new ArrayList<>(v), whitelist);
    }
    public static List<String> getActiveSkillTargetBlacklist(Player player) {
        return new ArrayList<>(getConfigValue(player, c -> c.activeSkillTargetBlacklist));
    }
    public static void setActiveSkillTargetBlacklist(Player player, List<String> blacklist) {
        // Copies the list in the same way as the whitelist setter.
        setConfigValue(player, (c, v) -> c.activeSkillTargetBlacklist = new ArrayList<>(v), blacklist);
    }
}
