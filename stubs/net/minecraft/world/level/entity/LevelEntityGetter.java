// Stand-in for Minecraft's LevelEntityGetter (stubs/): the entities of a level.
package net.minecraft.world.level.entity;

public interface LevelEntityGetter<T> {
    /** getAll */
    Iterable<T> m_142273_();
}
