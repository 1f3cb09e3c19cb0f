// Stand-in for Minecraft's HitResult (stubs/): what the crosshair points at.
package net.minecraft.world.phys;

public abstract class HitResult {
    public enum Type { MISS, BLOCK, ENTITY }

    /** getType */
    public abstract Type m_6662_();
}
