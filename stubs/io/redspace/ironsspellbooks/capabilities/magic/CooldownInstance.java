// Stand-in for Iron's Spellbooks' CooldownInstance (stubs/): one spell's cooldown, total and left.
package io.redspace.ironsspellbooks.capabilities.magic;

public class CooldownInstance {
    private final int spellCooldown;
    private int remaining;

    public CooldownInstance(int spellCooldown) { this.spellCooldown = spellCooldown; this.remaining = spellCooldown; }

    public int getSpellCooldown() { return spellCooldown; }
    public int getCooldownRemaining() { return remaining; }
    public void decrement() { remaining--; }
}
