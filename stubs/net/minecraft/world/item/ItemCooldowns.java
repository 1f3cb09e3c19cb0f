// Stand-in for Minecraft's ItemCooldowns (stubs/): items cooling down, with the ticks left.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    /** cooldowns */
    private final Map<Item, Integer> f_41515_ = new HashMap<>();

    /** isOnCooldown / addCooldown */
    public boolean m_41519_(Item item) { return f_41515_.getOrDefault(item, 0) > 0; }
    /**
     * Never ticks down here, so the item stays cooling down, whereas the game's cooldown ends
     * after the ticks.
     */
    public void m_41524_(Item item, int ticks) { f_41515_.put(item, ticks); }
}
