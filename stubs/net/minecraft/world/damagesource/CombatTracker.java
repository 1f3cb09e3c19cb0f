// Stand-in for Minecraft's CombatTracker (stubs/): the hits an entity took, newest last.
package net.minecraft.world.damagesource;

import java.util.ArrayList;
import java.util.List;

public class CombatTracker {
    public record Entry(DamageSource source, float damage) {}

    public final List<Entry> entries = new ArrayList<>();

    /** recordDamage */
    public void m_289194_(DamageSource source, float damage) { entries.add(new Entry(source, damage)); }
}
