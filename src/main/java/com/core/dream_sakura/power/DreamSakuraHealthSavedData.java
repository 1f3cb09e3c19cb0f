/*
 * Stores the health table as one tag per UUID inside a "PlayerHealthRecords" compound and moves it
 * between that store and the in-memory manager. loadToManager fills the manager once when the
 * server starts. persistData rebuilds the store from exportRecords when the manager is dirty, on
 * logout, on level save and on server stop. Both directions read and write the store obtained
 * through get, and both synchronize on the manager's class.
 */
package com.core.dream_sakura.power;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.eca.api.EcaAPI;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 存档挂载类（SavedData）
 * 负责梦樱生命记录在存档中的读写
 */
@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DreamSakuraHealthSavedData extends SavedData {
    // ===================== 核心数据 =====================
    // 仅存储NBT层面的记录（避免频繁转换）
    private final Map<UUID, CompoundTag> healthRecordsNBT = new HashMap<>();

    // ===================== 构造/加载 =====================
    private DreamSakuraHealthSavedData() {
        // 私有构造函数，强制使用工厂方法
    }

    /**
     * 获取存档实例（不存在时创建空实例）
     */
    public static DreamSakuraHealthSavedData get(ServerLevel level) {
        // One table for all dimensions, kept in the overworld's storage under the key
        // "dream_sakura_player_health"; a different key would leave earlier saves unread.
        return level.m_7654_().m_129783_().m_8895_().m_164861_(
                DreamSakuraHealthSavedData::load,
                DreamSakuraHealthSavedData::new,
                "dream_sakura_player_health"
        );
    }

    /**
     * 从NBT加载存档
     */
    private static DreamSakuraHealthSavedData load(CompoundTag root) {
        // A root without the compound yields an empty store, which loadToManager then turns into
        // an empty in-memory table.
        DreamSakuraHealthSavedData data = new DreamSakuraHealthSavedData();
        CompoundTag allRecords = root.m_128469_("PlayerHealthRecords");

        // 遍历并校验数据
        for (String uuidString : allRecords.m_128431_()) {
            try {
                // Keys that are not valid UUIDs are dropped during loading, and the next persist
                // does not write them back.
                UUID playerId = UUID.fromString(uuidString);
                CompoundTag recordTag = allRecords.m_128469_(uuidString);

                data.healthRecordsNBT.put(playerId, recordTag);
            } catch (IllegalArgumentException ignored) {
                // 跳过格式错误的UUID
            }
        }
        return data;
    }

    // ===================== 保存逻辑 =====================
    @Override
    public CompoundTag m_7176_(CompoundTag root) {
        // A new compound is built on each save, so entries removed from the map also disappear
        // from the file.
        CompoundTag allRecords = new CompoundTag();
        healthRecordsNBT.forEach((playerId, recordTag) ->
                allRecords.m_128365_(playerId.toString(), recordTag));
        root.m_128365_("PlayerHealthRecords", allRecords);
        return root;
    }

    // ===================== 持久化入口方法 =====================
    public static void persistData(ServerLevel level) {
        DreamSakuraHealthSavedData store = get(level);
        // The manager's own methods do not lock on this class, so the lock only keeps persistData
        // and loadToManager from running at the same time.
        synchronized (DreamSakuraHealthManager.class) {
            // 清空当前存档并同步内存数据
            store.healthRecordsNBT.clear();

            Map<UUID, Float> records = DreamSakuraHealthManager.exportRecords();
            if (records != null) {
                for (Map.Entry<UUID, Float> e : records.entrySet()) {
                    CompoundTag tag = new CompoundTag();
                    // Each record is stored as its own tag with a single "Health" float, e.g. 40.0
                    // becomes {Health: 40.0}.
                    tag.m_128350_("Health", e.getValue() == null ? 0.0f : e.getValue());
                    store.healthRecordsNBT.put(e.getKey(), tag);
                }
            }

            // markSaved runs inside the lock, right after the copy, so changes made by the manager
            // after exportRecords are not counted as saved only if they land before this line.
            store.m_77762_();
            DreamSakuraHealthManager.markSaved();
        }
    }

    /** 从存档加载到内存 */
    public static void loadToManager(ServerLevel level) {
        DreamSakuraHealthSavedData store = get(level);
        synchronized (DreamSakuraHealthManager.class) {
            Map<UUID, Float> records = new HashMap<>();
            for (Map.Entry<UUID, CompoundTag> e : store.healthRecordsNBT.entrySet()) {
                UUID id = e.getKey();
                CompoundTag tag = e.getValue();
                // A tag without "Health" loads as 0, which keeps the player registered but with no
                // health left.
                float health = (tag != null && tag.m_128441_("Health")) ? tag.m_128457_("Health") : 0.0f;
                records.put(id, health);
            }

            // This replaces the whole in-memory table with the overworld store (once, at server start).
            DreamSakuraHealthManager.importRecords(records);
            // The import itself would otherwise leave the flag as it was, and the next save would
            // rewrite the data that was just loaded.
            DreamSakuraHealthManager.markSaved();
        }
    }

    // ===================== 事件监听 =====================
    /**
     * 玩家退出游戏时设置无敌false
     */
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Invulnerability is dropped on logout whatever the record holds; the manager's logout
        // handler separately clears the push cache, so the lock is applied again on rejoin.
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;
        // 立即设置为可被伤害
        EcaAPI.setInvulnerable(serverPlayer, false);

        // 保存数据
        if (serverPlayer.m_9236_() instanceof ServerLevel serverLevel) {
            // Saving only happens when something changed; a clean table causes no write on logout.
            if (DreamSakuraHealthManager.needsSave()) {
                persistData(serverLevel);
            }
        }
    }

    /**
     * 玩家登录时同步数据到客户端（记录已在服务器启动时加载）
     */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;
        DreamSakuraHealthManager.syncHealthToClient(serverPlayer);
    }

    /**
     * 玩家维度变化时同步梦樱血量
     */
    @SubscribeEvent
    public static void onPlayerChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;

        // 同步梦樱血量到客户端
        DreamSakuraHealthManager.syncHealthToClient(serverPlayer);
    }

    /**
     * 服务器停止前保存所有数据（兜底保存）
     */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // The flag is checked first, so a stop with no changes writes nothing.
        if (!DreamSakuraHealthManager.needsSave()) return;
        persistData(event.getServer().m_129783_());
    }

    /**
     * 服务器启动后加载数据（仅一次）
     */
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // The table is loaded before any player joins, which is why onPlayerLoggedIn only has to
        // sync.
        loadToManager(event.getServer().m_129783_());
    }

    /**
     * 世界保存时持久化数据
     */
    @SubscribeEvent
    public static void onLevelSave(LevelEvent.Save event) {
        // A save event for any dimension triggers the write, and get always goes to the same
        // overworld store, so the dirty flag keeps this from rewriting it once per level.
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
        if (DreamSakuraHealthManager.needsSave()) {
            persistData(serverLevel);
        }
    }

    // ===================== 工具方法 =====================
    /** 强制保存 */
    public static void forceSave(ServerLevel level) {
        // Writes whether or not the manager is dirty.
        persistData(level);
    }

    /** 获取存档中的记录数量 */
    public static int getSavedRecordCount(ServerLevel level) {
        // Counts the entries in the store, which can differ from the in-memory table until the
        // next persist.
        return get(level).healthRecordsNBT.size();
    }

    /** 清空所有存档数据 */
    public static void clearAllSavedData(ServerLevel level) {
        DreamSakuraHealthSavedData store = get(level);
        // Only the store is emptied; the in-memory table stays as it is, and the next persistData
        // fills the store from it again.
        store.healthRecordsNBT.clear();
        store.m_77762_();
    }
}
