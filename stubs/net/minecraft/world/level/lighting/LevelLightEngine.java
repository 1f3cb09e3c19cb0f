// Stand-in for Minecraft's LevelLightEngine (stubs/): no light is computed; block checks are
// only counted.
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;

public class LevelLightEngine {
    public int checks;

    /** checkBlock */
    public void m_7174_(BlockPos pos) { checks++; }
}
