/*
 * Runs a timed sweep that deletes dropped item entities from each ServerLevel the server lists,
 * and can keep the deleted items in a shared trash store that a TrashMenu shows and edits.
 * onServerTick drives a two-state machine: IDLE counts ticks up to intervalTicks, then either
 * clears at once or switches to COUNTDOWN, which sends warnings and clears when it reaches zero.
 * The trash is two maps keyed by the same item-id-plus-tag string: one holds the totals as longs
 * and the other holds a one-item sample for each key. The public version counter is bumped when
 * entries are reset or removed.
 */
package com.core.dream_sakura.events.handler;

import com.core.dream_sakura.config.ItemClearConfig;
import com.core.dream_sakura.inventory.TrashMenu;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.eca.api.EcaAPI;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "dream_sakura")
public class ItemClearHandler {

    /**
     * 全局回收站数据（服务器端单例）。
     * Key: 物品ID + NBT 组成的标识，Value: 总数量
     * 注意：使用 ConcurrentHashMap 确保并发安全
     */
    private static final Map<String, Long> GLOBAL_TRASH = new ConcurrentHashMap<>();

    /** 每个条目对应的代表性ItemStack（用于显示名称和渲染） */
    private static final Map<String, ItemStack> GLOBAL_TRASH_SAMPLES = new ConcurrentHashMap<>();

    /** 数据版本号，内容变化时递增 */
    public static int version = 0;

    // === 清理状态机 ===
    private static int tickCounter = 0;
    private static ClearState state = ClearState.IDLE;
    private static int countdownRemaining = 0;

    private enum ClearState {
        IDLE,
        COUNTDOWN
    }

    /** 从全局数据 + 代表物品构建显示列表 */
    public static List<ItemStack> getTrashItems() {
        // Entries with a count of zero or less, or with no non-empty sample, are left out. Each
        // other entry becomes a copy of its sample with the count capped at Integer.MAX_VALUE, so
        // a total of 5000000000 shows as 2147483647.
        List<ItemStack> result = new ArrayList<>();
        GLOBAL_TRASH.forEach((key, count) -> {
            if (count > 0) {
                ItemStack sample = GLOBAL_TRASH_SAMPLES.get(key);
                if (sample == null || sample.m_41619_()) return;
                ItemStack s = sample.m_41777_();
                s.m_41764_((int) Math.min(count, Integer.MAX_VALUE));
                result.add(s);
            }
        });
        return result;
    }

    /** 用菜单中的物品列表替换全局回收站内容 */
    public static void syncFromMenu(List<ItemStack> items) {
        // Both maps are emptied before re-adding, so afterwards the store matches the menu. Slots
        // holding the same item and tag fold into one entry, so two slots of 64 become one entry
        // of 128.
        GLOBAL_TRASH.clear();
        GLOBAL_TRASH_SAMPLES.clear();
        version++;
        for (ItemStack stack : items) {
            if (!stack.m_41619_()) {
                addToTrash(stack);
            }
        }
    }

    /** 向全局回收站添加物品 */
    public static void addToTrash(ItemStack stack) {
        if (stack.m_41619_()) return;
        String key = trashKey(stack);
        // The first stack seen for a key supplies its sample; later stacks only add to the long
        // total. Nothing here bumps version, so syncFromMenu and doClear bump it before they add.
        GLOBAL_TRASH_SAMPLES.computeIfAbsent(key, k -> sampleStack(stack));
        GLOBAL_TRASH.merge(key, (long) stack.m_41613_(), Long::sum);
    }

    /** 按 ItemStack 精确移除数量 */
    public static void removeByStack(ItemStack stack, int amount) {
        String key = trashKey(stack);
        Long current = GLOBAL_TRASH.get(key);
        if (current == null) return;
        // If 10 are stored, removing 4 leaves 6, while removing 12 drops both the entry and its
        // sample. An unknown key returns without bumping version.
        long remaining = current - amount;
        if (remaining <= 0) {
            GLOBAL_TRASH.remove(key);
            GLOBAL_TRASH_SAMPLES.remove(key);
        } else {
            GLOBAL_TRASH.put(key, remaining);
        }
        version++;
    }

    /** 按索引移除物品（完全移除） */
    public static void removeItem(int index) {
        // The index counts entries in GLOBAL_TRASH's own iteration order. A negative or too-large
        // index never matches, so nothing changes.
        int i = 0;
        Iterator<Map.Entry<String, Long>> it = GLOBAL_TRASH.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Long> entry = it.next();
            if (i == index) {
                it.remove();
                GLOBAL_TRASH_SAMPLES.remove(entry.getKey());
                version++;
                return;
            }
            i++;
        }
    }

    /** 按索引减少物品数量 */
    public static void reduceItem(int index, int amount) {
        int i = 0;
        Iterator<Map.Entry<String, Long>> it = GLOBAL_TRASH.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Long> entry = it.next();
            if (i == index) {
                // The index walk is the same as in removeItem. The entry and its sample are
                // dropped once the amount reaches the stored count; otherwise the value is lowered
                // in place.
                long remaining = entry.getValue() - amount;
                if (remaining <= 0) {
                    it.remove();
                    GLOBAL_TRASH_SAMPLES.remove(entry.getKey());
                } else {
                    entry.setValue(remaining);
                }
                version++;
                return;
            }
            i++;
        }
    }

    /** 打开回收站 GUI */
    public static void openTrash(ServerPlayer player) {
        player.m_5893_(new MenuProvider() {
            @Override
            public Component m_5446_() {
                return Component.m_237115_("container.dream_sakura.trash");
            }

            @Override
            public AbstractContainerMenu m_7208_(int id, Inventory inv, Player p) {
                return new TrashMenu(id, inv);
            }
        });
    }

    /** 让下一次服务器 tick 立即触发清理流程（手动命令） */
    public static void doClearCommand() {
        // On the next END tick with clearing enabled, the counter becomes 2147477648, which meets
        // any intervalTicks up to that value, so IDLE fires at once. Forcing IDLE also abandons a
        // running countdown. If broadcasts are on, the command starts a fresh countdown instead of
        // clearing right away.
        tickCounter = 2147477647;
        state = ClearState.IDLE;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        ItemClearConfig.ItemClearData config = ItemClearConfig.get();
        if (!config.enableItemClear) return;

        // tickCounter is zeroed only when IDLE fires, so it keeps rising through COUNTDOWN. The
        // next clear therefore comes intervalTicks after a countdown began, not after it ended.
        tickCounter++;

        if (state == ClearState.IDLE) {
            if (tickCounter < config.intervalTicks) return;
            tickCounter = 0;

            if (config.broadcastClear && config.broadcastSeconds > 0) {
                state = ClearState.COUNTDOWN;
                // Seconds become ticks at 20 per tick-second: 30 seconds gives 600, and the first
                // warning is sent now.
                countdownRemaining = config.broadcastSeconds * 20;
                doBroadcast(config, config.broadcastSeconds);
            } else {
                doClear();
            }
        } else if (state == ClearState.COUNTDOWN) {
            countdownRemaining--;

            if (countdownRemaining <= 0) {
                doClear();
                state = ClearState.IDLE;
            } else if (countdownRemaining % 20 == 0 && countdownRemaining <= 100) {
                doBroadcast(config, countdownRemaining / 20);
            } else if (countdownRemaining % 200 == 0 && countdownRemaining <= 600) {
                doBroadcast(config, countdownRemaining / 20);
            }
        }
    }

    private static void doClear() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        ItemClearConfig.ItemClearData config = ItemClearConfig.get();

        // 重置回收站计数，确保只统计本次清理范围内的物品
        GLOBAL_TRASH.clear();
        GLOBAL_TRASH_SAMPLES.clear();
        version++;

        int totalCleared = 0;
        int totalTrashed = 0;

        for (ServerLevel level : server.m_129785_()) {
            List<ItemEntity> items = EcaAPI.getEntities(level, ItemEntity.class);

            for (ItemEntity itemEntity : items) {
                // Items whose f_19797_ is below minItemAgeTicks stay on the ground and are not
                // counted.
                if (!shouldClear(itemEntity, config)) continue;

                ItemStack stack = itemEntity.m_32055_();
                int count = stack.m_41613_();

                // 先收集到回收站
                if (config.enableTrashBin) {
                    addToTrash(stack);
                    // Both totals count items rather than entities, so one entity holding 64 adds
                    // 64.
                    totalTrashed += count;
                }

                // 再删除实体
                itemEntity.m_142687_(Entity.RemovalReason.DISCARDED);
                totalCleared += count;
            }
        }

        // Nothing is broadcast when no items were removed. Otherwise {count} in clearMessage is
        // filled in, and the trash note is appended only when something was trashed.
        if (totalCleared > 0) {
            String msg = config.clearMessage.replace("{count}", String.valueOf(totalCleared));
            if (totalTrashed > 0) {
                msg += "（其中 " + totalTrashed + " 个已存入回收站）";
            }
            doBroadcast(config, msg);
        }
    }

    private static boolean shouldClear(ItemEntity item, ItemClearConfig.ItemClearData config) {
        return item.f_19797_ >= config.minItemAgeTicks;
    }

    private static void doBroadcast(ItemClearConfig.ItemClearData config, int seconds) {
        String text = config.broadcastMessage.replace("{time}", String.valueOf(seconds));
        doBroadcast(config, text);
    }

    private static void doBroadcast(ItemClearConfig.ItemClearData config, String text) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        Component msg = Component.m_237113_(text);
        // Only the exact string actionbar selects m_5661_(msg, true). Any other broadcastType,
        // including null, sends through m_213846_.
        boolean isActionBar = "actionbar".equals(config.broadcastType);

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (isActionBar) {
                player.m_5661_(msg, true);
            } else {
                player.m_213846_(msg);
            }
        }
    }

    private static String trashKey(ItemStack stack) {
        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        // The key is the registry id, a pipe, then the tag's string when m_41782_() is true or
        // nothing otherwise. Untagged stone gives minecraft:stone|, and stacks of one item with
        // different tags become separate entries.
        String tagKey = stack.m_41782_() ? stack.m_41783_().toString() : "";
        return itemId + "|" + tagKey;
    }

    private static ItemStack sampleStack(ItemStack stack) {
        ItemStack sample = stack.m_41777_();
        sample.m_41764_(1);
        return sample;
    }
}
