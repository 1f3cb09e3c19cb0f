/*
 * Spawns falling petal particles around the local player once per client tick while the client
 * level is dream_sakura.DREAM_STAR_SEA. A static wind phase, kept across ticks, slowly rotates a
 * shared horizontal drift that is added to each particle. Each tick spawns 12 particles in a
 * distant ring and 6 close to the player.
 */
package com.core.dream_sakura.events;

import com.core.dream_sakura.dream_sakura;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dream_sakura", value = Dist.CLIENT)
public class CherryBlossomHandler {

    /**
     * This rises by 0.002 per handled tick, so the wind turns a full circle about every 2π/0.002 ≈
     * 3142 ticks. It is never reset.
     */
    private static double windPhase = 0;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // ClientTickEvent fires in both phases; keeping only END limits spawning to once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        // Both are null when no world is loaded, and the dimension check below would throw without
        // this guard.
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        if (mc.f_91073_.m_46472_() != dream_sakura.DREAM_STAR_SEA) return;
        if (mc.m_91104_()) return;

        Player player = mc.f_91074_;
        Level level = mc.f_91073_;

        windPhase += 0.002;
        float windAngle = (float) windPhase;
        // The drift magnitude stays at 0.06 and only its direction turns. At phase 0 it points
        // along +X as (0.06, 0).
        double windX = Math.cos(windAngle) * 0.06;
        double windZ = Math.sin(windAngle) * 0.06;

        // 远处花瓣：水平距离 16-64 格，高度 16-32
        for (int i = 0; i < 12; i++) {
            double range = 16 + level.f_46441_.m_188500_() * 48;
            double angle = level.f_46441_.m_188500_() * Math.PI * 2;
            double x = player.m_20185_() + Math.cos(angle) * range;
            double z = player.m_20189_() + Math.sin(angle) * range;
            double y = player.m_20186_() + 16 + level.f_46441_.m_188500_() * 16;
            // Distant petals fall at about −0.15 to −0.21, with sideways jitter of ±0.015 around
            // the wind.
            level.m_7106_(ParticleTypes.f_276452_, x, y, z,
                    windX + (level.f_46441_.m_188500_() - 0.5) * 0.03,
                    -0.15 - level.f_46441_.m_188500_() * 0.06,
                    windZ + (level.f_46441_.m_188500_() - 0.5) * 0.03);
        }

        // 近处花瓣：水平距离 0-10 格，高度 8-16（靠近玩家更密）
        for (int i = 0; i < 6; i++) {
            double range = level.f_46441_.m_188500_() * 10;
            double angle = level.f_46441_.m_188500_() * Math.PI * 2;
            double x = player.m_20185_() + Math.cos(angle) * range;
            double z = player.m_20189_() + Math.sin(angle) * range;
            double y = player.m_20186_() + 8 + level.f_46441_.m_188500_() * 8;
            // Near petals fall more slowly, at about −0.12 to −0.16, with wider jitter of ±0.02.
            level.m_7106_(ParticleTypes.f_276452_, x, y, z,
                    windX + (level.f_46441_.m_188500_() - 0.5) * 0.04,
                    -0.12 - level.f_46441_.m_188500_() * 0.04,
                    windZ + (level.f_46441_.m_188500_() - 0.5) * 0.04);
        }
    }
}
