// Stand-in for Minecraft's ChunkMap (stubs/): every player of the level tracks every chunk.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.world.level.ChunkPos;

public class ChunkMap {
    private final ServerLevel level;

    public ChunkMap(ServerLevel level) { this.level = level; }

    /** getPlayers */
    public List<ServerPlayer> m_183262_(ChunkPos pos, boolean boundaryOnly) { return boundaryOnly ? List.of() : level.m_6907_(); }
}
