// Stand-in for Iron's Spellbooks' ClientInputEvents (stubs/): the wheel turned with the spell-bar
// modifier held selects the next or previous spell.
package io.redspace.ironsspellbooks.player;

import io.redspace.ironsspellbooks.api.magic.SpellSelectionManager;

public class ClientInputEvents {
    /** direction: the wheel's sign (up selects the previous spell); false when there is nothing to select. */
    public static boolean handleSpellBarScrollModifier(int direction) {
        SpellSelectionManager manager = ClientMagicData.getSpellSelectionManager();
        int count = manager.getSpellCount();
        if (count <= 1) return false;
        manager.makeSelection(Math.floorMod(manager.getGlobalSelectionIndex() - direction, count));
        return true;
    }
}
