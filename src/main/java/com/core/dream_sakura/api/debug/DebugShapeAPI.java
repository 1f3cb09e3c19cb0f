package com.core.dream_sakura.api.debug;

import com.core.dream_sakura.network.DebugShapePacket;
import com.core.dream_sakura.network.PacketHandler;

import net.minecraft.server.level.ServerPlayer;

/** Shows a player a debug shape at their position, following them, for the given ticks. */
public class DebugShapeAPI {
    /**
     * The same segment count is sent for every shape type.
     */
    private static final int SEGMENTS = 32;

    public static void show(ServerPlayer p, String type, float size, float thickness, int r, int g, int b, int a, int durationTicks, float rotSpeed) {
        // Only this player receives the packet. The position is read once, when the packet is
        // sent.
        PacketHandler.sendToPlayer(new DebugShapePacket(type, p.m_20185_(), p.m_20186_(), p.m_20189_(), size, thickness, SEGMENTS,
                r, g, b, a, durationTicks, rotSpeed, p.m_19879_()), p);
    }
}
