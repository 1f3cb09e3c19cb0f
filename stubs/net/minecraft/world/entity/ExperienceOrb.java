// Stand-in for Minecraft's ExperienceOrb (stubs/): an orb of experience lying in a level.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    /** value */
    public int f_20770_;
    /** count: the copies of value this one orb stands for (public through the mod's access transformer) */
    public int f_147072_ = 1;

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        super(EntityType.f_20570_, level);
        m_6034_(x, y, z);
        this.f_20770_ = value;
    }

    /** getValue */
    public int m_20801_() { return f_20770_; }
}
