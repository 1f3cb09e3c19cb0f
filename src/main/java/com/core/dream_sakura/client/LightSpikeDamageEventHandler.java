package com.core.dream_sakura.client;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Remembers which entities already got a light spike this server tick, so none gets two. */
@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class LightSpikeDamageEventHandler {
    private static final Set<Integer> SENT_THIS_TICK = ConcurrentHashMap.newKeySet();

    public static void markSentThisTick(int entityId) { SENT_THIS_TICK.add(entityId); }

    public static boolean wasSentThisTick(int entityId) { return SENT_THIS_TICK.contains(entityId); }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) SENT_THIS_TICK.clear();
    }
}
