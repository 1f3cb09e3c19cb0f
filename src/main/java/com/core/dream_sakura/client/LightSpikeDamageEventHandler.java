package com.core.dream_sakura.client;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.core.dream_sakura.network.PacketHandler;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Sends a light spike for each hit by a flagged special pet, and remembers which entities already
 * got one this server tick, so none gets two.
 */
@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class LightSpikeDamageEventHandler {
    /**
     * Ids of entities that got a spike this tick. Emptied in the END phase of every server tick.
     */
    private static final Set<Integer> SENT_THIS_TICK = ConcurrentHashMap.newKeySet();

    public static void markSentThisTick(int entityId) { SENT_THIS_TICK.add(entityId); }

    public static boolean wasSentThisTick(int entityId) { return SENT_THIS_TICK.contains(entityId); }

    /** A hit by a mob flagged dream_sakura_light_spike (a special pet) sends a spike of its type, once a tick per target. */
    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        Entity attacker = event.getSource().m_7639_();
        LivingEntity target = event.getEntity();
        // Only attackers carrying the dream_sakura_light_spike flag count. A hit with no attacker
        // entity ends here.
        if (attacker == null || target.m_9236_().f_46443_ || !attacker.getPersistentData().m_128471_("dream_sakura_light_spike")) return;
        // Several damage events on one target in one tick send a single spike, scaled by the first
        // hit's amount.
        if (wasSentThisTick(target.m_19879_())) return;
        // The damage amount becomes the spike's scale, so larger hits draw longer rays.
        PacketHandler.sendToClientsTrackingEntity(new LightSpikeSpawnPacket(target.m_19879_(), event.getAmount(),
                attacker.getPersistentData().m_128451_("dream_sakura_light_spike_type")), target);
        markSentThisTick(target.m_19879_());
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) SENT_THIS_TICK.clear();
    }
}
