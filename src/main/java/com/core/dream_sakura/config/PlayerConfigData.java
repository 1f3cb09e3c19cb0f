/*
 * Holds one mutable settings object per player UUID in a shared static cache and copies those
 * settings to and from a single nested compound tag. Callers fetch or create an instance with
 * get(Player), read or change its public fields directly, and persist them with save and load.
 * get(UUID) and clear only look up or drop cache entries, so an instance exists only after
 * get(Player) or set has run for that UUID. save writes every key each time, so feeding its output
 * back into load restores every field.
 */
package com.core.dream_sakura.config;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.entity.player.Player;

/**
 * 存储与玩家关联的特殊配置项，可读写到 NBT 中。
 */
public class PlayerConfigData {
    // 按玩家 UUID 缓存的配置数据
    private static final ConcurrentHashMap<UUID, PlayerConfigData> PLAYER_CONFIGS = new ConcurrentHashMap<>();

    // --- 核心属性 ---
    public double flySpeed = 0.1; 
    /**
     * A fresh instance keeps these defaults until load finds the matching key, so a tag without
     * DreamFinaleConfig leaves them all unchanged. The long-typed settings are written and read as
     * longs, and flySpeed and layerAlpha as doubles, so the types in save and load must stay
     * paired.
     */
    public long miningSpeedMultiplier = 100; 
    public long miningIntervalMs = 250;      
    public long dropMultiplier = 2; 
    public boolean enableAutoShoot = true; 
    public boolean enableHoming = true; 
    public long homingRange = 48;       
    
    /**
     * Saved under DamageMultiplier and restored only when that key is present.
     */
    public long damageMultiplier = 1; // 伤害倍率

    // --- 安全与攻击控制 ---
    public boolean enableCleanup = true; // 是否自动清理
    /**
     * Saved under ArrowCount as a long; load copies the stored value without clamping it to any
     * range.
     */
    public long arrowCount = 1; // 发射箭矢数量

    public boolean enableMidClickPickBlock = true;
    public boolean enableInventoryClone = true;

    // --- 社交属性 ---
    public String huanpiTargetName = "";  // 幻皮目标名称
    public String customNickname = "";     // 自定义昵称
    public String customTitle = "";        // 自定义头衔 (翻译键或纯文本)
    public String customTitleColor = "white"; // 自定义头衔颜色
    /**
     * load replaces these lists with new ArrayList instances instead of clearing them. A list
     * reference taken before load is therefore left unchanged and no longer belongs to this
     * object.
     */
    public List<String> skinHistory = new ArrayList<>(); // 皮肤替换历史
    public List<String> renameHistory = new ArrayList<>(); // 修改名称历史

    // --- 执念视觉 ---
    public boolean enableHaloRender = true; // 是否开启光环渲染
    public boolean enableFinaleGlow = true; // 是否开启描边高亮
    public double layerAlpha = 0.3; // 背景图层的透明度
    
    /**
     * Declared here but saved and loaded with the lifecycle group under the ChunkRemove key.
     */
    public boolean chunkRemove = false; 
    
    // --- 生命周期控制 ---
    public boolean removeOnZeroHealth = false; // 生命值归零时移除
    
    // --- 攻击交互 ---
    public boolean timeStopOnAttack = false; // 攻击使目标时停
    /**
     * Persisted under AllReturnOnAttack next to the other attack toggles.
     */
    public boolean allReturnOnAttack = false;
    public boolean globalTimeStopOnRightClick = false; // 右键时停应用于全场
    
    // --- Shift 右键 ---
    public boolean clearAllOnShiftRightClick = false; // Shift + 右键一键清空

    // --- 主动技能目标 ---
    /**
     * 主动技能目标模式，默认 HOSTILE_MOBS
     */
    public String activeSkillTargetMode = "HOSTILE_MOBS";
    
    /** 白名单实体列表 */
    public List<String> activeSkillTargetWhitelist = new ArrayList<>();
    
    /** 黑名单实体列表 */
    public List<String> activeSkillTargetBlacklist = new ArrayList<>();

    // --- Getters ---
    public static PlayerConfigData get(Player player) {
        // The first call for a UUID caches a new default instance, and later calls return that
        // same object. Edits to its fields are therefore seen by every caller until set or clear
        // replaces the entry.
        return PLAYER_CONFIGS.computeIfAbsent(player.m_20148_(), k -> new PlayerConfigData());
    }
    
    /**
     * 通过 UUID 获取配置（用于无玩家实例的场景）
     * @return 配置数据，如果没有缓存则返回 null
     */
    public static PlayerConfigData get(UUID playerUUID) {
        return PLAYER_CONFIGS.get(playerUUID);
    }
    
    /**
     * 替换指定玩家的配置数据
     */
    public static void set(Player player, PlayerConfigData data) {
        // Overwrites any cached instance, so later get calls for this UUID return the object
        // passed in here.
        PLAYER_CONFIGS.put(player.m_20148_(), data);
    }

    // 从 NBT 读取配置，缺失的键保留当前值
    public void load(CompoundTag nbt) {
        // Every setting lives under this one sub-tag. When it is missing, load returns without
        // touching any field.
        if (nbt.m_128441_("DreamFinaleConfig")) {
            CompoundTag configTag = nbt.m_128469_("DreamFinaleConfig");
            // Each field is assigned only inside a guard on its own key, so a tag holding just
            // some keys updates only those fields.
            if (configTag.m_128441_("FlySpeed")) this.flySpeed = configTag.m_128459_("FlySpeed");
            if (configTag.m_128441_("MiningSpeedMultiplier")) this.miningSpeedMultiplier = configTag.m_128454_("MiningSpeedMultiplier");
            if (configTag.m_128441_("MiningIntervalMs")) this.miningIntervalMs = configTag.m_128454_("MiningIntervalMs");
            if (configTag.m_128441_("DropMultiplier")) this.dropMultiplier = configTag.m_128454_("DropMultiplier");
            if (configTag.m_128441_("EnableAutoShoot")) this.enableAutoShoot = configTag.m_128471_("EnableAutoShoot");
            if (configTag.m_128441_("EnableHoming")) this.enableHoming = configTag.m_128471_("EnableHoming");
            if (configTag.m_128441_("HomingRange")) this.homingRange = configTag.m_128454_("HomingRange");
            if (configTag.m_128441_("DamageMultiplier")) this.damageMultiplier = configTag.m_128454_("DamageMultiplier");
            if (configTag.m_128441_("EnableCleanup")) this.enableCleanup = configTag.m_128471_("EnableCleanup");
            if (configTag.m_128441_("ArrowCount")) this.arrowCount = configTag.m_128454_("ArrowCount");

            if (configTag.m_128441_("EnableMidClickPickBlock")) this.enableMidClickPickBlock = configTag.m_128471_("EnableMidClickPickBlock");
            
            if (configTag.m_128441_("EnableInventoryClone")) this.enableInventoryClone = configTag.m_128471_("EnableInventoryClone");
            
            // 幻皮目标
            if (configTag.m_128441_("HuanpiTargetName")) {
                this.huanpiTargetName = configTag.m_128461_("HuanpiTargetName");
            }
            
            // 自定义昵称
            if (configTag.m_128441_("CustomNickname")) {
                this.customNickname = configTag.m_128461_("CustomNickname");
            }
            
            // 自定义头衔
            if (configTag.m_128441_("CustomTitle")) {
                this.customTitle = configTag.m_128461_("CustomTitle");
            }
            
            // 自定义头衔颜色
            if (configTag.m_128441_("CustomTitleColor")) {
                this.customTitleColor = configTag.m_128461_("CustomTitleColor");
            }
            
            // 皮肤历史 (8 = 字符串标签类型)
            if (configTag.m_128441_("SkinHistory")) {
                // The list is rebuilt in stored order. For example, a saved SkinHistory of "a","b"
                // comes back as a new list "a","b", and an empty saved list gives an empty list.
                this.skinHistory = new ArrayList<>();
                ListTag listTag = configTag.m_128437_("SkinHistory", 8);
                for (int i = 0; i < listTag.size(); i++) {
                    this.skinHistory.add(listTag.m_128778_(i));
                }
            }

            // Handled the same way as SkinHistory: a fresh list is filled in stored order.
            if (configTag.m_128441_("RenameHistory")) {
                this.renameHistory = new ArrayList<>();
                ListTag listTag = configTag.m_128437_("RenameHistory", 8);
                for (int i = 0; i < listTag.size(); i++) {
                    this.renameHistory.add(listTag.m_128778_(i));
                }
            }

            // 生命周期控制
            if (configTag.m_128441_("ChunkRemove")) this.chunkRemove = configTag.m_128471_("ChunkRemove");
            if (configTag.m_128441_("RemoveOnZeroHealth")) this.removeOnZeroHealth = configTag.m_128471_("RemoveOnZeroHealth");
            
            // 攻击交互
            if (configTag.m_128441_("TimeStopOnAttack")) this.timeStopOnAttack = configTag.m_128471_("TimeStopOnAttack");
            if (configTag.m_128441_("AllReturnOnAttack")) this.allReturnOnAttack = configTag.m_128471_("AllReturnOnAttack");
            if (configTag.m_128441_("GlobalTimeStopOnRightClick")) this.globalTimeStopOnRightClick = configTag.m_128471_("GlobalTimeStopOnRightClick");

            
            // Shift 右键
            if (configTag.m_128441_("ClearAllOnShiftRightClick")) {
                // Inside this guard, globalTimeStopOnRightClick is assigned again from its own key
                // after the earlier read on that key.
                this.clearAllOnShiftRightClick = configTag.m_128471_("ClearAllOnShiftRightClick");
                // 同时重新读取全场时停设置
                this.globalTimeStopOnRightClick = configTag.m_128471_("GlobalTimeStopOnRightClick");
            }
            
            // 光环与描边
            if (configTag.m_128441_("EnableHaloRender")) this.enableHaloRender = configTag.m_128471_("EnableHaloRender");
            if (configTag.m_128441_("EnableFinaleGlow")) this.enableFinaleGlow = configTag.m_128471_("EnableFinaleGlow");
            
            // 图层透明度加载
            if (configTag.m_128441_("LayerAlpha")) this.layerAlpha = configTag.m_128459_("LayerAlpha");
            
            // 主动技能目标配置
            if (configTag.m_128441_("ActiveSkillTargetMode")) {
                this.activeSkillTargetMode = configTag.m_128461_("ActiveSkillTargetMode");
            }
            // Whitelist and blacklist are each rebuilt as new lists only when their key exists.
            // Otherwise the current list object stays in place.
            if (configTag.m_128441_("ActiveSkillTargetWhitelist")) {
                this.activeSkillTargetWhitelist = new ArrayList<>();
                ListTag listTag = configTag.m_128437_("ActiveSkillTargetWhitelist", 8);
                for (int i = 0; i < listTag.size(); i++) {
                    this.activeSkillTargetWhitelist.add(listTag.m_128778_(i));
                }
            }
            if (configTag.m_128441_("ActiveSkillTargetBlacklist")) {
                this.activeSkillTargetBlacklist = new ArrayList<>();
                ListTag listTag = configTag.m_128437_("ActiveSkillTargetBlacklist", 8);
                for (int i = 0; i < listTag.size(); i++) {
                    this.activeSkillTargetBlacklist.add(listTag.m_128778_(i));
                }
            }
        }
    }

    /**
     * Builds a new sub-tag on each call and writes every field to it, lists included even when
     * they are empty. That way load on the result never keeps a stale value.
     */
    public void save(CompoundTag nbt) {
        CompoundTag configTag = new CompoundTag();
        configTag.m_128347_("FlySpeed", this.flySpeed);
        configTag.m_128356_("MiningSpeedMultiplier", this.miningSpeedMultiplier);
        configTag.m_128356_("MiningIntervalMs", this.miningIntervalMs);
        configTag.m_128356_("DropMultiplier", this.dropMultiplier);
        configTag.m_128379_("EnableAutoShoot", this.enableAutoShoot);
        configTag.m_128379_("EnableHoming", this.enableHoming);
        configTag.m_128356_("HomingRange", this.homingRange);
        configTag.m_128356_("DamageMultiplier", this.damageMultiplier);
        configTag.m_128379_("EnableCleanup", this.enableCleanup);
        configTag.m_128356_("ArrowCount", this.arrowCount);
        
        configTag.m_128379_("EnableMidClickPickBlock", this.enableMidClickPickBlock);
        configTag.m_128379_("EnableInventoryClone", this.enableInventoryClone);
        configTag.m_128359_("HuanpiTargetName", this.huanpiTargetName);
        configTag.m_128359_("CustomNickname", this.customNickname);
        configTag.m_128359_("CustomTitle", this.customTitle);
        configTag.m_128359_("CustomTitleColor", this.customTitleColor);
        configTag.m_128379_("EnableHaloRender", this.enableHaloRender);
        configTag.m_128379_("EnableFinaleGlow", this.enableFinaleGlow);
        
        configTag.m_128379_("ChunkRemove", this.chunkRemove);
        configTag.m_128379_("RemoveOnZeroHealth", this.removeOnZeroHealth);
        configTag.m_128379_("TimeStopOnAttack", this.timeStopOnAttack);
        configTag.m_128379_("AllReturnOnAttack", this.allReturnOnAttack);
        configTag.m_128379_("GlobalTimeStopOnRightClick", this.globalTimeStopOnRightClick);
        
        configTag.m_128379_("ClearAllOnShiftRightClick", this.clearAllOnShiftRightClick);
        
        configTag.m_128347_("LayerAlpha", this.layerAlpha);
        
        // 保存皮肤历史
        ListTag skinHistoryTag = new ListTag();
        // Each string goes in as its own element in list order, which is the order load restores.
        for (String skin : this.skinHistory) {
            skinHistoryTag.add(StringTag.m_129297_(skin));
        }
        configTag.m_128365_("SkinHistory", skinHistoryTag);

        // 保存重命名历史
        ListTag renameHistoryTag = new ListTag();
        for (String name : this.renameHistory) {
            renameHistoryTag.add(StringTag.m_129297_(name));
        }
        configTag.m_128365_("RenameHistory", renameHistoryTag);
        
        // 保存主动技能目标配置
        configTag.m_128359_("ActiveSkillTargetMode", this.activeSkillTargetMode);
        ListTag whitelistTag = new ListTag();
        for (String entry : this.activeSkillTargetWhitelist) {
            whitelistTag.add(StringTag.m_129297_(entry));
        }
        configTag.m_128365_("ActiveSkillTargetWhitelist", whitelistTag);
        ListTag blacklistTag = new ListTag();
        for (String entry : this.activeSkillTargetBlacklist) {
            blacklistTag.add(StringTag.m_129297_(entry));
        }
        configTag.m_128365_("ActiveSkillTargetBlacklist", blacklistTag);
        
        // The finished sub-tag is stored under the same DreamFinaleConfig key that load looks for.
        nbt.m_128365_("DreamFinaleConfig", configTag);
    }
    
    /**
     * After this call, get(UUID) returns null and the next get(Player) creates a new default
     * instance. Any settings not yet written by save are lost.
     */
    public static void clear(UUID playerUUID) {
        PLAYER_CONFIGS.remove(playerUUID);
    }
}
