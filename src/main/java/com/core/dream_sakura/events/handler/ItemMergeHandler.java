/*
 * Every 20 server ticks, when getEnableItemMergeSafely() allows it, combines dropped item entities
 * on each ServerLevel. Within a level, the entities are sorted by distance to the player nearest
 * the first listed entity. They are then taken one at a time from the far end as a base, and each
 * base absorbs matching stacks within 16 blocks until it is full. Fully absorbed entities are
 * discarded and leave the working list, while partly drained ones keep their remainder and can
 * become a base later.
 */
package com.core.dream_sakura.events.handler;

import com.core.dream_sakura.config.DreamSakuraConfig;
import com.core.dream_sakura.dream_sakura;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.eca.api.EcaAPI;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * 掉落物合并处理器。
 * <p>每 20 tick（1 秒）扫描所有维度中的掉落物实体，
 * 将范围内相同物品的堆叠合并，减少实体数量。</p>
 *
 * <p>合并逻辑：半径 16 格内相同物品、相同标签的堆叠会被并入同一个实体，
 * 数量累加，但不超过最大堆叠数。</p>
 */
@Mod.EventBusSubscriber(modid = "dream_sakura")
public class ItemMergeHandler {

    /** 扫描间隔（tick） */
    private static final int INTERVAL = 20;

    /** tick 计数器 */
    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        tickCounter++;
        // The counter advances before the config check, so the 20-tick rhythm keeps running while
        // merging is off.
        if (tickCounter < INTERVAL) {
            return;
        }
        tickCounter = 0;

        // 检查配置开关
        if (!DreamSakuraConfig.getEnableItemMergeSafely()) {
            return;
        }

        // 服务器实例不可用时跳过
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        // 遍历所有维度
        for (ServerLevel level : server.m_129785_()) {
            mergeItems(level);
        }
    }

    /**
     * 合并指定维度的掉落物
     */
    private static void mergeItems(ServerLevel level) {
        List<ItemEntity> items = EcaAPI.getEntities(level, ItemEntity.class);

        if (items.size() <= 1) return;

        // 以第一个掉落物为参照，找出离它最近的玩家
        ServerPlayer nearestPlayer = null;
        double nearestSq = Double.MAX_VALUE;
        for (ServerPlayer p : level.m_6907_()) {
            double d = items.get(0).m_20280_(p);
            if (d < nearestSq) { nearestSq = d; nearestPlayer = p; }
        }
        double radius = 16.0;
        double radiusSq = radius * radius;
        ServerPlayer player = nearestPlayer;

        // 按到玩家的距离由近到远排序
        List<ItemEntity> sorted = new ArrayList<>(items);
        // With no players in the level, the list keeps the order EcaAPI returned.
        if (player != null) {
            sorted.sort(Comparator.comparingDouble(e -> e.m_20280_(player)));
        }

        // 每次从列表末尾（离玩家最远）取出一个基准实体，
        // 把半径内可合并的其他掉落物并入其中
        List<ItemEntity> remaining = new ArrayList<>(sorted);
        int merged = 0;

        while (remaining.size() > 1) {
            ItemEntity base = remaining.remove(remaining.size() - 1);
            // The base has already left remaining, so a base that is skipped or fills up is not
            // looked at again in this pass.
            if (!base.m_6084_() || base.m_32063_()) continue;

            ItemStack baseStack = base.m_32055_();
            if (baseStack.m_41619_()) continue;

            for (int i = remaining.size() - 1; i >= 0; i--) {
                ItemEntity other = remaining.get(i);
                if (!other.m_6084_() || other.m_32063_()) continue;
                double dx = base.m_20185_() - other.m_20185_();
                double dy = base.m_20186_() - other.m_20186_();
                double dz = base.m_20189_() - other.m_20189_();
                // Distance is measured from the base's fixed position. A stack within 16 blocks of
                // an absorbed one but more than 16 blocks from the base is not merged in this
                // pass.
                if (dx * dx + dy * dy + dz * dz > radiusSq) continue;

                ItemStack otherStack = other.m_32055_();
                if (otherStack.m_41619_()) continue;

                // 检查是否可以合并（相同物品类型 + 相同数据标签）
                if (!ItemStack.m_150942_(baseStack, otherStack)) continue;

                // 合并：将另一个实体的数量加到 base 上（不超过最大堆叠数），全部并入时删除 other
                int space = baseStack.m_41741_() - baseStack.m_41613_();
                // A full base ends the inner loop, and the candidates it has not reached stay in
                // the list for later bases.
                if (space <= 0) break;
                int moved = Math.min(space, otherStack.m_41613_());
                baseStack.m_41769_(moved);
                // For example, with a limit of 64, a base of 50 and another stack of 20 give space
                // 14: the base reaches 64, and the other keeps 6 and stays in the list.
                if (moved < otherStack.m_41613_()) {
                    otherStack.m_41774_(moved);
                    continue;
                }
                other.m_146870_();
                remaining.remove(i);
                merged++;
            }
        }

        // merged counts only discarded entities, not partial transfers.
        if (merged > 0) {
            dream_sakura.LOGGER.debug("Merged {} item stacks in {}", merged, level.m_46472_().m_135782_());
        }
    }
}
