// Stand-in for Minecraft's PlayerList (stubs/): the players on the server; the client lists them
// (its player info) as they join and leave.
package net.minecraft.server.players;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.level.ServerPlayer;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayerList {
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    /** getPlayers */
    public List<ServerPlayer> m_11314_() { return players; }

    /** getPlayer */
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    /** broadcastAll: the client of this game takes the player-info updates. */
    public void m_11268_(Packet<?> packet) {
        // Other packets are dropped, where the game sends every packet to each player's
        // connection.
        if (Minecraft.m_91087_() != null && packet instanceof ClientboundPlayerInfoUpdatePacket info) Minecraft.m_91087_().m_91403_().handlePlayerInfoUpdate(info);
    }

    public void add(ServerPlayer p) {
        m_11268_(new ClientboundPlayerInfoUpdatePacket(EnumSet.of(ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER), List.of(p)));
        players.add(p);
    }
    public void remove(ServerPlayer p) {
        players.remove(p);
        if (Minecraft.m_91087_() != null) Minecraft.m_91087_().m_91403_().handlePlayerInfoRemove(p.m_20148_());
    }
}
