// Stand-in for Minecraft's DamageSources (stubs/): the vanilla sources the mod builds.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /** playerAttack */
    public DamageSource m_269075_(Player player) { return new DamageSource(new DamageType("player", 0.1f), player, player); }
    /** genericKill */
    public DamageSource m_287172_() { return new DamageSource(new DamageType("genericKill", 0f), null, null); }
}
