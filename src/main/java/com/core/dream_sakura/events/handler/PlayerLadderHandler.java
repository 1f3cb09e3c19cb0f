package com.core.dream_sakura.events.handler;

import com.core.dream_sakura.DSKeys;
import com.core.dream_sakura.config.DreamSakuraConfig;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Player ladder: an empty-handed right-click on another player rides them, and the carrier is
 * tagged so PlayerLadderPositionMixin seats the rider on their head. The carrier's crouch drops
 * the riders when enablePlayerLadderCrouchDismount is on; the tag goes when nobody rides them.
 */
@Mod.EventBusSubscriber(modid = "dream_sakura")
public class PlayerLadderHandler {

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        Player rider = event.getEntity();
        // Handles only the main hand, so one click is not handled twice, and requires the rider's
        // main hand to be empty.
        if (!DreamSakuraConfig.getEnablePlayerLadderSafely() || rider.m_9236_().m_5776_() || event.getHand() != InteractionHand.MAIN_HAND
                || !rider.m_21205_().m_41619_() || !(event.getTarget() instanceof Player carrier)) return;
        // The carrier is tagged only when the ride succeeded.
        if (rider.m_20329_(carrier)) carrier.m_20049_(DSKeys.PLAYER_LADDER_TAG);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        Player carrier = event.player;
        // Untagged players return at once; the tag marks who may be carrying riders.
        if (event.phase != TickEvent.Phase.END || carrier.m_9236_().m_5776_() || !carrier.m_19880_().contains(DSKeys.PLAYER_LADDER_TAG)) return;
        if (carrier.m_6144_() && DreamSakuraConfig.getEnablePlayerLadderCrouchDismountSafely()) {
            // Every rider is dropped, not just the top one.
            for (Entity rider : carrier.m_20197_()) rider.m_8127_();
        }
        // Checked after the dismount, so a crouch that empties the list clears the tag in the same
        // tick.
        if (carrier.m_20197_().isEmpty()) carrier.m_20137_(DSKeys.PLAYER_LADDER_TAG);
    }
}
