// Stand-in for Minecraft's MultiPlayerGameMode (stubs/): what the client's player does in the world,
// done on the client and, as the game's packets do, on the server player of the same UUID: a
// container click, an attack, the start of a block's breaking, a use of a block, entity or item
// (each with Forge's interact event on both sides, the server's unless the client's was
// cancelled), the end of an item's use, and the selected hotbar slot.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.server.ServerLifecycleHooks;

import java.util.function.Function;

public class MultiPlayerGameMode {
    private static ServerPlayer server(Player player) { return ServerLifecycleHooks.getCurrentServer().m_6846_().m_11259_(player.m_20148_()); }

    /** The client's event, then unless it was cancelled the server's: true when neither was cancelled. */
    private static boolean onBothSides(Player player, Function<Player, Event> event) {
        if (MinecraftForge.EVENT_BUS.post(event.apply(player))) return false;
        ServerPlayer sp = server(player);
        return sp != null && !MinecraftForge.EVENT_BUS.post(event.apply(sp));
    }

    /** handleInventoryMouseClick */
    public void m_171799_(int containerId, int slotId, int button, ClickType type, Player player) {
        if (player.f_36096_.f_38840_ != containerId) return;
        player.f_36096_.m_150399_(slotId, button, type, player);
        ServerPlayer sp = server(player);
        if (sp != null && sp.f_36096_.f_38840_ == containerId) sp.f_36096_.m_150399_(slotId, button, type, sp);
    }

    /** attack: the server's player attacks the entity of the target's id, then the client's player attacks too. */
    public void m_105223_(Player player, Entity target) {
        // Unlike the game, there is no spectator check and the hotbar slot is not synced first.
        ServerPlayer sp = server(player);
        Entity onServer = sp == null ? null : sp.m_9236_().m_6815_(target.m_19879_());
        if (onServer != null) sp.m_5706_(onServer);
        player.m_5706_(target);
        player.m_36334_();
    }

    /** startDestroyBlock: Forge's LeftClickBlock (the block is not broken here). */
    public void m_105269_(Player player, BlockPos pos) {
        onBothSides(player, p -> new PlayerInteractEvent.LeftClickBlock(p, pos));
    }

    /** interactAt / interact: Forge's EntityInteractSpecific and EntityInteract (no entity here answers an interaction). */
    public void m_105226_(Player player, Entity target, InteractionHand hand) {
        if (onBothSides(player, p -> new PlayerInteractEvent.EntityInteractSpecific(p, hand, target)))
            onBothSides(player, p -> new PlayerInteractEvent.EntityInteract(p, hand, target));
    }

    /** useItemOn: Forge's RightClickBlock (no block here answers a use). */
    public void m_233732_(Player player, InteractionHand hand, BlockPos pos) {
        onBothSides(player, p -> new PlayerInteractEvent.RightClickBlock(p, hand, pos));
    }

    /**
     * useItem: Forge's RightClickItem, then the held item's use, on the client and then on the
     * server; true when the client's use took the action.
     */
    public boolean m_233721_(Player player, InteractionHand hand) {
        boolean took = false;
        for (Player p : new Player[] {player, server(player)}) {
            // Item cooldowns are not checked here, unlike the game.
            if (p == null || MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(p, hand))) break;
            var result = p.m_21120_(hand).m_41720_().m_7203_(p.m_9236_(), p, hand).m_19089_();
            took |= p == player && (result == InteractionResultHolder.Result.SUCCESS || result == InteractionResultHolder.Result.CONSUME);
        }
        return took;
    }

    /** releaseUsingItem: the client's and the server's player stop using their item. */
    public void m_105277_(Player player) {
        player.m_5810_();
        ServerPlayer sp = server(player);
        if (sp != null) sp.m_5810_();
    }

    /** ensureHasSentCarriedItem: the server's player selects the client's hotbar slot. */
    public void m_105297_(Player player) {
        ServerPlayer sp = server(player);
        if (sp != null) sp.m_150109_().f_35977_ = player.m_150109_().f_35977_;
    }
}
