// Stand-in for Iron's Spellbooks' PlayerCooldowns (stubs/): running cooldowns by spell id.
package io.redspace.ironsspellbooks.capabilities.magic;

import java.util.HashMap;
import java.util.Map;

public class PlayerCooldowns {
    private final Map<String, CooldownInstance> spellCooldowns = new HashMap<>();

    public Map<String, CooldownInstance> getSpellCooldowns() { return spellCooldowns; }
}
