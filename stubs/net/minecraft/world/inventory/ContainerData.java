// Stand-in for Minecraft's ContainerData (stubs/): integers a menu keeps in step with its screen.
package net.minecraft.world.inventory;

public interface ContainerData {
    /** get / set / getCount */
    int m_6413_(int index);
    void m_8050_(int index, int value);
    int m_6499_();
}
