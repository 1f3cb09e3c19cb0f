/*
 * Every 20 server ticks, when getEnableXpMergeSafely() allows it, folds the experience orbs on
 * each ServerLevel into fewer orbs. The orbs are sorted by distance to the player nearest the
 * first listed orb. Each orb still in the list, taken from the far end, then absorbs every other
 * orb within 16 blocks of it. Absorbed orbs are discarded and leave the list, so each orb adds to
 * at most one total per pass.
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
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * 经验球合并处理器。
 * <p>每 20 tick（1 秒）扫描所有维度中的经验球实体，
 * 将范围内的经验球合并为一个，减少实体数量。</p>
 *
 * <p>合并逻辑：半径 16 格内的经验球会被并入同一个经验球，
 * 其经验值为所有合并球的总和。</p>
 */
@Mod.EventBusSubscriber(modid = "dream_sakura")
public class XpMergeHandler {

    /** 扫描间隔（tick） */
    private static final int INTERVAL = 20;

    /** tick 计数器 */
    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        tickCounter++;
        // The counter advances before the config check, so the interval keeps running while
        // merging is off.
        if (tickCounter < INTERVAL) {
            return;
        }
        tickCounter = 0;

        // 检查配置开关
        if (!DreamSakuraConfig.getEnableXpMergeSafely()) {
            return;
        }

        // 服务器实例不可用时跳过
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        // 遍历所有维度
        for (ServerLevel level : server.m_129785_()) {
            mergeOrbs(level);
        }
    }

    /**
     * 合并指定维度的经验球
     */
    private static void mergeOrbs(ServerLevel level) {
        List<ExperienceOrb> orbs = EcaAPI.getEntities(level, ExperienceOrb.class);

        if (orbs.size() <= 1) return;

        // 以第一个经验球为参照，找出离它最近的玩家
        ServerPlayer nearestPlayer = null;
        double nearestSq = Double.MAX_VALUE;
        for (ServerPlayer p : level.m_6907_()) {
            double d = orbs.get(0).m_20280_(p);
            if (d < nearestSq) { nearestSq = d; nearestPlayer = p; }
        }
        double radius = 16.0;
        double radiusSq = radius * radius;
        ServerPlayer player = nearestPlayer;

        // 按到玩家的距离由近到远排序
        List<ExperienceOrb> sorted = new ArrayList<>(orbs);
        // If the level has no players, the orbs keep the order EcaAPI returned.
        if (player != null) {
            sorted.sort(Comparator.comparingDouble(e -> e.m_20280_(player)));
        }

        // 每次从列表末尾（离玩家最远）取出一个基准经验球，
        // 把半径内的其他经验球并入其中
        List<ExperienceOrb> remaining = new ArrayList<>(sorted);
        int merged = 0;

        while (remaining.size() > 1) {
            // Once taken as a base, an orb leaves the list, so no later base in this pass can
            // absorb it.
            ExperienceOrb base = remaining.remove(remaining.size() - 1);
            // Sums each orb's value times the copies the game stacked in it (f_147072_) as an int,
            // starting from base's own.
            int total = base.m_20801_() * base.f_147072_;
            boolean found = false;

            for (int i = remaining.size() - 1; i >= 0; i--) {
                ExperienceOrb other = remaining.get(i);
                double dx = base.m_20185_() - other.m_20185_();
                double dy = base.m_20186_() - other.m_20186_();
                double dz = base.m_20189_() - other.m_20189_();
                // Distance is measured to the base's fixed position against the squared limit of
                // 256. Every orb that passes this test is absorbed, and nothing else about it is
                // checked.
                if (dx * dx + dy * dy + dz * dz > radiusSq) continue;

                // For example, a base worth 3 with f_147072_ 2 starts the total at 6, and an orb
                // worth 5 with f_147072_ 1 raises it to 11.
                total += other.m_20801_() * other.f_147072_;
                other.m_146870_();
                remaining.remove(i);
                found = true;
                merged++;
            }

            // base's f_20770_ and f_147072_ are written only when at least one orb was absorbed,
            // leaving one copy of the total. Otherwise they are left untouched.
            if (found) {
                base.f_20770_ = total;
                base.f_147072_ = 1;
            }
        }

        // merged counts absorbed orbs, so folding three orbs into one base logs 2.
        if (merged > 0) {
            dream_sakura.LOGGER.debug("Merged {} XP orbs in {}", merged, level.m_46472_().m_135782_());
        }
    }
}
