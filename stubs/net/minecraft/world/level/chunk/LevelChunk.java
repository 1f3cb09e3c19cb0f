// Stand-in for Minecraft's LevelChunk (stubs/): a 16-wide column of sections from the level's
// minimum height up.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk {
    private final ChunkPos pos;
    private final int minSection;
    private final LevelChunkSection[] sections;
    private boolean unsaved;
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public LevelChunk(ChunkPos pos, int minSection, int sectionCount) {
        this.pos = pos;
        this.minSection = minSection;
        this.sections = new LevelChunkSection[sectionCount];
        for (int i = 0; i < sectionCount; i++) sections[i] = new LevelChunkSection();
    }

    /** getPos / getSections / getSection / getSectionYFromSectionIndex */
    public ChunkPos m_7697_() { return pos; }
    public LevelChunkSection[] m_7103_() { return sections; }
    public LevelChunkSection m_183278_(int index) { return sections[index]; }
    public int m_151568_(int index) { return minSection + index; }
    /** setUnsaved */
    public void m_8092_(boolean value) { unsaved = value; }
    /** getBlockEntities / removeBlockEntity */
    public Map<BlockPos, BlockEntity> m_62954_() { return blockEntities; }
    /**
     * This stub only drops the map entry; Minecraft's removeBlockEntity also marks the removed
     * block entity as removed.
     */
    public void m_8114_(BlockPos pos) { blockEntities.remove(pos); }
}
