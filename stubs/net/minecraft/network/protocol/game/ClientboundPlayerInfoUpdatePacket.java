// Stand-in for Minecraft's ClientboundPlayerInfoUpdatePacket (stubs/): tab-list entries to update.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

public class ClientboundPlayerInfoUpdatePacket implements Packet<Object> {
    public final EnumSet<Action> actions;
    public final List<ServerPlayer> players;

    public ClientboundPlayerInfoUpdatePacket(EnumSet<Action> actions, Collection<ServerPlayer> players) {
        this.actions = actions;
        // Holds the players themselves, not the per-player entries the game's packet builds when
        // created.
        this.players = List.copyOf(players);
    }

    public enum Action { ADD_PLAYER, INITIALIZE_CHAT, UPDATE_GAME_MODE, UPDATE_LISTED, UPDATE_LATENCY, UPDATE_DISPLAY_NAME }
}
