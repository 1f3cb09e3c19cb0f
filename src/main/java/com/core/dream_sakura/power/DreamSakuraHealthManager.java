/*
 * Keeps one float per entity UUID in a concurrent in-memory table and makes it drive the entity's
 * health, invulnerability and client display. Writers (initRecord, setDreamSakuraHealth, the
 * clearRecord methods) update the table, raise the dirty flag and send packets. pushToEntity
 * copies a record onto a live entity and locks it there. Two caches, LAST_PUSHED_HEALTH and
 * LAST_BROADCASTED_HEALTH, remember the last value applied and the last value broadcast, so
 * repeated calls with the same value cost nothing. Persistence is left to the saved-data class,
 * which reads exportRecords, fills the table through importRecords and clears the flag with
 * markSaved.
 */
package com.core.dream_sakura.power;

import com.core.dream_sakura.config.DreamFinaleConfig;
import com.core.dream_sakura.config.DreamSakuraConfig;
import com.core.dream_sakura.config.PlayerDataStore;
import com.core.dream_sakura.events.DreamFinaleEventHandler;
import com.core.dream_sakura.items.RegistryItem;
import com.core.dream_sakura.network.EntityDreamHealthSyncPacket;
import com.core.dream_sakura.network.HealthSyncPacket;
import com.core.dream_sakura.network.PacketHandler;
import com.core.dream_sakura.util.EntityUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import net.eca.api.EcaAPI;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * 梦樱生命管理器 - 纯内存模式核心类
 * 设计原则：
 * 1. 仅操作内存Map，线程安全，无任何磁盘IO
 * 2. 提供完整的增删改查接口
 * 3. 数据持久化完全委托给SavedData
 */
@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DreamSakuraHealthManager {
    // ===================== 核心数据结构 =====================
    // 线程安全的内存存储
    private static final ConcurrentHashMap<UUID, Float> PLAYER_HEALTH_RECORDS = new ConcurrentHashMap<>();
    // 保存状态标记：volatile保证多线程可见性
    private static volatile boolean needsSave = false;

    // ===================== 增：注入开命记录 =====================
    /**
     * 新增梦樱玩家开命记录
     *
     * @param playerId 玩家UUID
     * @param health 初始开命量
     */
    public static void initRecord(UUID playerId, float health) {
        if (playerId == null) return;
        PLAYER_HEALTH_RECORDS.put(playerId, health);
        // Marks the table dirty even when the same value was already stored, so the next save
        // event always writes it.
        markDirty();
    }

    /**
     * 为目标注入开命记录
     *
     * @param player 目标实体
     * @param health 初始开命量
     */
    public static void initRecord(Player player, float health) {
        // Both the null player and a null id are rejected before anything is stored, so no record,
        // invulnerability or packet is produced for them.
        if (player == null || player.m_20148_() == null) return;
        initRecord(player.m_20148_(), health);
        // 添加无敌效果（仅当开命值大于0时）
        if (health > 0.0f) {
            // Invulnerability is only switched on here, never off; a record of 0 leaves any
            // earlier invulnerable state as it was.
            EcaAPI.setInvulnerable(player, true);
        }
        // 如果是服务端玩家，同步到客户端
        if (player instanceof ServerPlayer serverPlayer) {
            syncHealthToClient(serverPlayer);
            // The layer state goes to every player tracking this one, while syncHealthToClient
            // above only updates the player's own health UI.
            syncDreamHealthLayerState(serverPlayer, true, health);
        }
    }

    /**
     * 使用配置默认开命量注入开命记录
     *
     * @param player 目标实体
     */
    public static void initRecord(Player player) {
        if (player == null) return;
        // The config default also serves as the max value in syncHealthToClient, so a record
        // started here shows as full, e.g. 100 of 100.
        float defaultHealth = (float) DreamSakuraConfig.getDefaultDreamSakuraHealthSafely();
        initRecord(player, defaultHealth);
    }

    // ===================== 查：检索/判断开命状态 =====================
    /**
     * 判断目标是否在开命记录中
     */
    public static boolean isRegistered(UUID playerId) {
        if (playerId == null) return false;
        return PLAYER_HEALTH_RECORDS.containsKey(playerId);
    }

    /**
     * 判断目标是否在开命记录中
     */
    public static boolean isRegistered(Player player) {
        if (player == null || player.m_20148_() == null) return false;
        return isRegistered(player.m_20148_());
    }

    /**
     * 获取目标当前开命值
     */
    public static float getDreamSakuraHealth(UUID playerId) {
        if (playerId == null) return 0.0f;
        // An unregistered id reads as 0, the same as a registered id at 0; use isRegistered to
        // tell the two apart.
        return PLAYER_HEALTH_RECORDS.getOrDefault(playerId, 0.0f);
    }

    /**
     * 获取目标当前开命值
     */
    public static float getDreamSakuraHealth(Player player) {
        if (player == null || player.m_20148_() == null) return 0.0f;
        return getDreamSakuraHealth(player.m_20148_());
    }

    // ===================== 改：修改开命值 =====================
    /**
     * 设置目标的开命值
     *
     * @param playerId 玩家UUID
     * @param health 目标健康度
     */
    public static void setDreamSakuraHealth(UUID playerId, float health) {
        if (playerId == null) return;
        // Negative input is stored as 0 rather than removing the record, e.g. -5 becomes 0 and
        // isRegistered stays true.
        float newHealth = Math.max(0.0f, health);
        PLAYER_HEALTH_RECORDS.put(playerId, newHealth);
        markDirty();
        // 在线玩家：同步血量UI（伤害路径只知道UUID）
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // The record is changed even when no server is running; only the client UI sync is skipped
        // in that case.
        ServerPlayer online = server == null ? null : server.m_6846_().m_11259_(playerId);
        if (online != null) syncHealthToClient(online);
    }

    /**
     * 设置目标的开命值
     */
    public static void setDreamSakuraHealth(Player player, float health) {
        if (player == null || player.m_20148_() == null) return;
        setDreamSakuraHealth(player.m_20148_(), health);
        // 如果是服务端玩家，始终同步到客户端（血量UI需要立即更新）
        if (player instanceof ServerPlayer serverPlayer) {
            // The UUID overload has already synced an online player; this path also pushes the
            // layer state to trackers and sets invulnerability, which the UUID path does not.
            syncHealthToClient(serverPlayer);
            // 同步实体的开命章节状态到客户端（effectActive = health > 0）
            syncDreamHealthLayerState(serverPlayer, true, Math.max(0.0f, health));
        }
        // 只有开命值大于0时才激活无敌效果
        boolean hasHealth = health > 0.0f;
        // The raw argument is tested here, so any health of 0 or less turns invulnerability off.
        EcaAPI.setInvulnerable(player, hasHealth);
    }

    // ===================== 血量维护方法 =====================
    /**
     * 每个实体最后推送的血量（用于检测变化）
     */
    private static final ConcurrentHashMap<UUID, Float> LAST_PUSHED_HEALTH = new ConcurrentHashMap<>();

    /**
     * 每个实体最后广播到客户端的血量（用于检测变化）
     */
    private static final ConcurrentHashMap<UUID, Float> LAST_BROADCASTED_HEALTH = new ConcurrentHashMap<>();

    /**
     * 将内存记录的血量推送到指定实体
     * 推送完成后，实体血量将被锁定，直到被移出记录或使用setDreamSakuraHealth修改
     * 优化：仅在血量发生变化时推送，避免每tick重复设置
     *
     * @param entity 目标实体
     */
    public static void pushToEntity(LivingEntity entity) {
        // Entities with no record are left untouched, so their health stays under normal game
        // rules.
        if (entity == null || entity.m_20148_() == null) return;

        UUID entityId = entity.m_20148_();
        Float health = PLAYER_HEALTH_RECORDS.get(entityId);
        if (health != null) {
            // 检查血量是否发生变化
            Float lastPushed = LAST_PUSHED_HEALTH.get(entityId);
            // Values within 0.01 of the last push are treated as unchanged, e.g. last 20.0 and
            // record 20.005 skip, while record 19.5 is pushed.
            if (lastPushed != null && Math.abs(lastPushed - health) < 0.01f) {
                return; // 血量未变化，跳过推送
            }

            // 使用EcaAPI血量锁定系统
            try {
                // 先解锁血量（如果之前有锁定）
                EcaAPI.unlockHealth(entity);
                // Health is unlocked first and locked again after the set, so that the new value
                // is not held back by the previous lock.
                EntityUtil.DsSetHealth(entity, health);
                // 然后锁定新血量值，防止其他效果修改
                EcaAPI.lockHealth(entity, health);
                // 设置无敌效果（只有开命值大于0时才设置）
                EcaAPI.setInvulnerable(entity, health > 0.0f);
                // The cache is only updated on the success path, so after an exception the next
                // call tries the full unlock, set and lock sequence again.
                LAST_PUSHED_HEALTH.put(entityId, health);

                // 同步实体开命章节状态到所有追踪玩家
                syncDreamHealthLayerState(entity, true, health);
            } catch (Exception e) {
                // 如果血量锁定失败，回退到普通设置
                EntityUtil.DsSetHealth(entity, health);
                // 只有开命值大于0时才设置无敌效果
                EcaAPI.setInvulnerable(entity, health > 0.0f);

                // 回退情况下也同步状态
                syncDreamHealthLayerState(entity, true, health);
            }
        }
    }

    // ===================== 删：从记录中删除 =====================
    /**
     * 从开命记录中移除指定UUID
     *
     * @param playerId 玩家UUID
     */
    public static void clearRecord(UUID playerId) {
        // The dirty flag is raised only when a record really existed; clearing an unknown id does
        // not trigger a save.
        if (playerId == null) return;
        if (PLAYER_HEALTH_RECORDS.remove(playerId) != null) {
            markDirty();
        }
        // 清理广播缓存
        LAST_BROADCASTED_HEALTH.remove(playerId);
    }

    /**
     * 从开命记录中移除指定UUID
     */
    public static void clearRecord(LivingEntity entity) {
        if (entity == null || entity.m_20148_() == null) return;
        UUID entityId = entity.m_20148_();
        // 同步实体开命状态移除到客户端（添加空状态）
        // First: it is sent only while the broadcast cache still holds the entity.
        syncDreamHealthLayerState(entity, false, 0.0f);
        // The UUID overload handles the record and the broadcast cache; the push cache below must
        // also be emptied, or a later record with the same value would never be pushed.
        clearRecord(entityId);

        // 清理推送缓存
        LAST_PUSHED_HEALTH.remove(entityId);
        LAST_BROADCASTED_HEALTH.remove(entityId);

        // 解除无敌状态
        EcaAPI.setInvulnerable(entity, false);
        // 解除血量锁定
        try {
            // Unlocking may throw; the record is already gone at this point, so a failure here
            // does not stop the rest of the cleanup.
            EcaAPI.unlockHealth(entity);
        } catch (Exception ignored) {
            // 解除锁定失败时忽略
        }

        // 通知客户端隐藏梦樱血量显示
        if (entity instanceof ServerPlayer serverPlayer) {
            // Players also get a direct (0, 0, false) health packet so their own health display is
            // hidden, separately from the tracker broadcast.
            PacketHandler.sendToPlayer(new HealthSyncPacket(0.0f, 0.0f, false), serverPlayer);
        }
    }

    /** Sends the entity's layer state to its trackers again, e.g. after its halo setting changed. */
    public static void resendDreamHealthLayerState(LivingEntity entity) {
        // Dropping the cached value makes the change check in syncDreamHealthLayerState miss, so a
        // live record is sent again at the same value; for an unregistered or zero entity, nothing
        // is sent, because the empty state is only sent when the cache held an entry.
        LAST_BROADCASTED_HEALTH.remove(entity.m_20148_());
        syncDreamHealthLayerState(entity, isRegistered(entity.m_20148_()), getDreamSakuraHealth(entity.m_20148_()));
    }

    // ===================== 数据导出/导入 =====================
    /** 导出内存记录（返回拷贝，避免外部篡改） */
    public static Map<UUID, Float> exportRecords() {
        // persistData reads this copy, so changes made while it is iterating do not affect the
        // snapshot.
        return new HashMap<>(PLAYER_HEALTH_RECORDS);
    }

    /** 从外部导入记录（覆盖内存表） */
    public static void importRecords(Map<UUID, Float> records) {
        // The table is cleared before the null check, so importing null leaves it empty; the dirty
        // flag is left unchanged, which is why loadToManager calls markSaved itself.
        PLAYER_HEALTH_RECORDS.clear();
        if (records == null) return;
        PLAYER_HEALTH_RECORDS.putAll(records);
    }

    // ===================== 辅助：保存状态管理 =====================
    /** 判断是否有未保存的改动 */
    public static boolean needsSave() {
        return needsSave;
    }

    /** 标记已保存 */
    public static void markSaved() {
        // Only the saved-data class calls this, after it has copied the table into its store.
        needsSave = false;
    }

    /** 标记有新改动 */
    private static void markDirty() {
        needsSave = true;
    }

    // ===================== 同步：开命章节状态到客户端 =====================
    /**
     * 同步实体的开命章节状态到所有追踪该实体的玩家
     *
     * @param entity 目标实体
     * @param registered 是否注册开命章节
     * @param health 开命章节血量状态
     */
    private static void syncDreamHealthLayerState(LivingEntity entity, boolean registered, float health) {
        // Entities with a null id, and those for which the level check is true, send nothing and
        // leave the cache alone.
        if (entity == null || entity.m_9236_().m_5776_() || entity.m_20148_() == null) return;

        UUID entityId = entity.m_20148_();
        // effectActive = health > 0
        float syncHealth = registered ? Math.max(0.0f, health) : 0.0f;

        // 如果实体没有注册梦樱状态，或者生命值为0，发送空状态并清理缓存
        if (!registered || syncHealth <= 0.0f) {
            // 只有在之前有记录时才发送空状态
            if (LAST_BROADCASTED_HEALTH.remove(entityId) != null) {
                // The empty state is sent at most once per registration, because the cache entry
                // is removed by the same step that decides to send it.
                PacketHandler.sendToClientsTrackingEntity(
                        new EntityDreamHealthSyncPacket(entityId, 0.0f, false, false),
                        entity
                );
            }
            return;
        }

        // 检查血量是否发生变化
        Float lastBroadcasted = LAST_BROADCASTED_HEALTH.get(entityId);
        // The same 0.01 tolerance as pushToEntity applies, e.g. cached 50.0 and new 50.004 skip,
        // while 49.0 is broadcast and cached.
        if (lastBroadcasted != null && Math.abs(lastBroadcasted - syncHealth) < 0.01f) {
            return; // 血量未变化，跳过广播
        }
        // 更新缓存并发送到追踪该实体的玩家
        LAST_BROADCASTED_HEALTH.put(entityId, syncHealth);

        boolean halo = true;
        if (entity instanceof Player playerEntity) {
            // Only players have a halo setting; every other entity is always sent with halo on.
            halo = DreamFinaleConfig.isHaloRenderEnabled(playerEntity);
        }

        // 使用追踪实体的数据包同步状态
        PacketHandler.sendToClientsTrackingEntity(
                new EntityDreamHealthSyncPacket(entityId, syncHealth, true, halo),
                entity
        );
    }

    // ===================== 工具：批量清理 =====================
    /**
     * 清空所有开命记录
     *
     * @return 清理掉的数量
     */
    public static int clearAllRecords() {
        // The count is read before clearing, and the flag is raised even when the table was
        // already empty.
        int count = PLAYER_HEALTH_RECORDS.size();
        PLAYER_HEALTH_RECORDS.clear();
        markDirty();
        return count;
    }

    /**
     * 同步梦樱玩家生命值到客户端
     *
     * @param player 服务端玩家
     */
    public static void syncHealthToClient(ServerPlayer player) {
        if (player == null) return;

        boolean isRegistered = isRegistered(player);
        float currentHealth = isRegistered ? getDreamSakuraHealth(player) : 0.0f;
        // The max is the config default rather than a stored per-player max, e.g. default 100 and
        // record 40 give the packet (40, 100, true); unregistered players get (0, 0, false).
        float maxHealth = isRegistered ? (float) DreamSakuraConfig.getDefaultDreamSakuraHealthSafely() : 0.0f;

        HealthSyncPacket packet = new HealthSyncPacket(currentHealth, maxHealth, isRegistered);
        PacketHandler.sendToPlayer(packet, player);

        // 如果玩家梦樱血量大于0，触发DreamFinaleEventHandler的同步逻辑
        if (isRegistered && currentHealth > 0.0f) {
            // The extra sync only runs while the player has health left, so a registered player at
            // 0 receives only the health packet.
            DreamFinaleEventHandler.syncToClientOnJoin(player);
        }
    }

    /**
     * 设置玩家称号（便捷方法），同步网络并刷新UI
     *
     * @param player 目标玩家
     * @param title 称号内容 (支持 trans: 前缀)
     * @param color 颜色名称 (如 "gold", "white")
     */
    public static void setTitle(net.minecraft.world.entity.player.Player player, String title, String color) {
        if (player == null) return;

        // 仅服务端执行数据存储
        if (player instanceof net.minecraft.server.level.ServerPlayer serverPlayer) {
            // Title data is stored only for server players; a client-side player only refreshes
            // its display name.
            PlayerDataStore.setTitle(serverPlayer, title, color);
        }

        player.refreshDisplayName();

        // 主动刷新 UI
        if (player instanceof net.minecraft.server.level.ServerPlayer serverPlayer) {
            com.core.dream_sakura.events.DreamFinaleEventHandler.syncToClientOnJoin(serverPlayer);
        }
    }

    /**
     * 清除玩家称号，并触发 UI 同步
     *
     * @param player 目标玩家
     */
    public static void clearTitle(net.minecraft.world.entity.player.Player player) {
        if (player == null) return;

        // 仅服务端执行数据存储
        if (player instanceof net.minecraft.server.level.ServerPlayer serverPlayer) {
            // Same split as setTitle: the stored title is removed only on the server, and the name
            // refresh and UI sync follow.
            PlayerDataStore.clearTitle(serverPlayer);
        }

        player.refreshDisplayName();

        // 主动刷新 UI
        if (player instanceof net.minecraft.server.level.ServerPlayer serverPlayer) {
            com.core.dream_sakura.events.DreamFinaleEventHandler.syncToClientOnJoin(serverPlayer);
        }
    }

    /**
     * 刷新玩家的梦樱称号
     * <p>
     * 1. 如果梦樱血量大于0：
     * - 如果当前称号不是 trans: 称号：设置默认梦樱终章称号（白色）
     * - 否则：仅刷新显示名
     * 2. 如果血量为0或未注册：清除梦樱终章称号，否则仅刷新显示名
     * </p>
     *
     * @param player 目标玩家
     */
    public static void refreshPlayerTitle(Player player) {
        if (player == null) return;

        float dreamHealth = getDreamSakuraHealth(player);

        // 获取当前存储的称号内容
        String currentTitle = player.getPersistentData().m_128461_("CustomTitle");
        // Custom "trans:" titles other than the finale title count as special when health is above
        // 0, so they are never replaced; they are only cleared at 0 when they start with the
        // finale key.
        boolean hasSpecialTitle = currentTitle.startsWith("trans:title.dream_sakura.dream_finale");

        if (dreamHealth > 0.0f) {
            // Example: health 30 with stored title "Hero" sets the white finale title, while
            // health 30 with "trans:title.other" only refreshes the name.
            if (!hasSpecialTitle && !currentTitle.startsWith("trans:")) {
                setTitle(player,"trans:title.dream_sakura.dream_finale","white");
            } else {
                player.refreshDisplayName();
            }
        } else {
            // Example: health 0 with the finale title clears it; health 0 with any other title
            // keeps it and only refreshes the name.
            if (hasSpecialTitle) {
                clearTitle(player);
            } else {
                player.refreshDisplayName();
            }
        }
    }

    /**
     * 玩家重生事件：自动恢复梦樱终章血量
     * <p>
     * 当玩家装备梦樱终章并死亡重生后，自动恢复为默认梦樱血量
     * </p>
     */
    @SubscribeEvent
    public static void onPlayerRespawn(net.minecraftforge.event.entity.player.PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // 检查玩家是否装备梦樱终章且未注册梦樱章节或血量为0
        if (hasDreamFinaleCurio(player) && (!isRegistered(player) || getDreamSakuraHealth(player) <= 0.0f)) {
            // 自动恢复梦樱血量
            float defaultHealth = (float) DreamSakuraConfig.getDefaultDreamSakuraHealthSafely();
            // initRecord already syncs the player's client, so the call below sends the same
            // health packet a second time.
            initRecord(player, defaultHealth);

            // 同步状态到客户端
            syncHealthToClient(player);
        }
    }

    /** Logout: the next push locks the rejoined player's health again. */
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Without this removal, a rejoining player whose record has not changed would match the
        // cached value and never be locked again.
        LAST_PUSHED_HEALTH.remove(event.getEntity().m_20148_());
    }

    /**
     * 实体追踪事件：当玩家开始追踪实体时，发送该实体的梦樱血量状态
     */
    @SubscribeEvent
    public static void onStartTracking(net.minecraftforge.event.entity.player.PlayerEvent.StartTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer trackingPlayer)) return;
        if (!(event.getTarget() instanceof LivingEntity targetEntity)) return;
        if (targetEntity.m_20148_() == null) return;

        UUID entityId = targetEntity.m_20148_();
        // The table is read directly, bypassing the broadcast cache, and only the newly tracking
        // player receives the packet, so other trackers are not sent anything again.
        Float health = PLAYER_HEALTH_RECORDS.get(entityId);

        // 如果实体有梦樱状态且生命值不为0，发送状态同步包
        if (health != null && !(health <= 0.0f)) {
            boolean halo = true;
            if (targetEntity instanceof Player playerEntity) {
                halo = DreamFinaleConfig.isHaloRenderEnabled(playerEntity);
            }
            PacketHandler.sendToPlayer(
                    new EntityDreamHealthSyncPacket(entityId, health, true, halo),
                    trackingPlayer
            );
        }
    }

    /**
     * 检查玩家是否装备了梦樱终章饰品
     */
    private static boolean hasDreamFinaleCurio(Player player) {
        // An AtomicBoolean is used because the lambdas below cannot assign to a local variable.
        AtomicBoolean hasCurio = new AtomicBoolean(false);
        Optional<ICuriosItemHandler> curiosHandler =
                CuriosApi.getCuriosInventory(player).resolve();

        // If the player has no curios inventory, the lambda never runs and the result stays false.
        curiosHandler.ifPresent(handler -> {
            // 遍历所有 Curios 槽位（如 head、body 等）
            handler.getCurios().forEach((id, handlerData) -> {
                // handlerData 是 ICurioStacksHandler，包含 getStacks() 方法
                for (int i = 0; i < handlerData.getStacks().getSlots(); i++) {
                    ItemStack stack = handlerData.getStacks().getStackInSlot(i);
                    if (stack.m_41720_() == RegistryItem.DREAM_FINALE.get()) {
                        hasCurio.set(true);
                        // This return leaves only the lambda for the current slot type; the other
                        // types are still scanned, but the flag cannot go back to false.
                        return; // 找到即退出当前槽位类型
                    }
                }
            });
        });

        return hasCurio.get();
    }

    /**
     * 私有构造函数
     */
    private DreamSakuraHealthManager() {
        // 禁止实例化
    }
}
