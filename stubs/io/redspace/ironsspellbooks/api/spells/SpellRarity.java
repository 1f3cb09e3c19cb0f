// Stand-in for Iron's Spellbooks' SpellRarity (stubs/): a spell level's rarity, by name.
package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import java.util.Locale;

public enum SpellRarity {
    COMMON, UNCOMMON, RARE, EPIC, LEGENDARY;

    public MutableComponent getDisplayName() { return Component.m_237115_("rarity.irons_spellbooks." + name().toLowerCase(Locale.ROOT)); }
}
