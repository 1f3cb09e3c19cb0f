// Stand-in for Minecraft's ClientPacketListener (stubs/): the client's side of the connection; it
// keeps a PlayerInfo for each player the server lists.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.level.ServerPlayer;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> playerInfoMap = new ConcurrentHashMap<>();

    /** getPlayerInfo */
    public PlayerInfo m_104949_(UUID id) { return playerInfoMap.get(id); }

    /** handlePlayerInfoUpdate: a player added is listed with a copy of their profile as the packet carries it; a listed one keeps their entry. */
    public void handlePlayerInfoUpdate(ClientboundPlayerInfoUpdatePacket packet) {
        // Only ADD_PLAYER is applied; the game also applies the packet's other actions.
        if (!packet.actions.contains(ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER)) return;
        for (ServerPlayer p : packet.players) {
            GameProfile copy = new GameProfile(p.m_36316_().getId(), p.m_36316_().getName());
            copy.getProperties().putAll(p.m_36316_().getProperties());
            playerInfoMap.putIfAbsent(copy.getId(), new PlayerInfo(copy));
        }
    }

    /** handlePlayerInfoRemove */
    public void handlePlayerInfoRemove(UUID id) { playerInfoMap.remove(id); }
}
