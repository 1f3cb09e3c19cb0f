// Stand-in for Iron's Spellbooks' SpellSelectionManager (stubs/): the spells the player can pick
// from (spell book, scrolls, ...) and which one is selected.
package io.redspace.ironsspellbooks.api.magic;

import io.redspace.ironsspellbooks.api.spells.SpellData;

import java.util.ArrayList;
import java.util.List;

public class SpellSelectionManager {
    public static class SelectionOption {
        public final SpellData spellData;
        public final String slot;
        public SelectionOption(SpellData spellData, String slot) { this.spellData = spellData; this.slot = slot; }
    }

    private final List<SelectionOption> options = new ArrayList<>();
    private int selection;

    public List<SelectionOption> getAllSpells() { return options; }
    public int getGlobalSelectionIndex() { return selection; }
    public int getSpellCount() { return options.size(); }
    public void makeSelection(int index) { selection = index; }
    /** Host side: selects an option by index. */
    public void setGlobalSelectionIndex(int index) { selection = index; }
}
