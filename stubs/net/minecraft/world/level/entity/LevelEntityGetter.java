// Stand-in for Minecraft's LevelEntityGetter (stubs/): a level's entities.
package net.minecraft.world.level.entity;

public interface LevelEntityGetter<T> {
    /** getAll */
    Iterable<T> m_142273_();
}
