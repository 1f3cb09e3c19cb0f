// Stand-in for Iron's Spellbooks' ClientMagicData (stubs/): the client's copy of the player's
// spells, casting state and cooldowns.
package io.redspace.ironsspellbooks.player;

import io.redspace.ironsspellbooks.api.magic.SpellSelectionManager;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.capabilities.magic.CooldownInstance;
import io.redspace.ironsspellbooks.capabilities.magic.PlayerCooldowns;

public class ClientMagicData {
    private static SpellSelectionManager spellSelectionManager = new SpellSelectionManager();
    private static final PlayerCooldowns cooldowns = new PlayerCooldowns();
    /** Host side: whether the player is casting. */
    public static boolean casting;

    public static SpellSelectionManager getSpellSelectionManager() { return spellSelectionManager; }
    public static boolean isCasting() { return casting; }
    public static PlayerCooldowns getCooldowns() { return cooldowns; }

    public static float getCooldownPercent(AbstractSpell spell) {
        CooldownInstance c = cooldowns.getSpellCooldowns().get(spell.getSpellId());
        return c == null || c.getSpellCooldown() <= 0 ? 0f : c.getCooldownRemaining() / (float) c.getSpellCooldown();
    }
}
