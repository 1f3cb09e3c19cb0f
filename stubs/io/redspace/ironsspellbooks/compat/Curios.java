// Stand-in for Iron's Spellbooks' Curios compat (stubs/): the spell book's Curios slot id.
package io.redspace.ironsspellbooks.compat;

public class Curios {
    public static final String SPELLBOOK_SLOT = "spellbook";
}
