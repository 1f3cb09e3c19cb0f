// Stand-in for Iron's Spellbooks' AbstractSpell (stubs/): a spell's id, levels, mana, power, cast
// time and cooldown, from the fields a spell sets.
package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import java.util.List;

/**
 * Stats come only from the protected fields and grow linearly above level 1, so 10 mana plus 5 per
 * level gives 20 at level 3. Rarity is fixed at COMMON, whereas Iron's Spellbooks derives it from
 * the level.
 */
public abstract class AbstractSpell {
    protected int baseManaCost, manaCostPerLevel, baseSpellPower = 1, spellPowerPerLevel, castTime, cooldownTicks, maxLevel = 1;

    public abstract ResourceLocation getSpellResource();
    public String getSpellId() { return getSpellResource().toString(); }
    public ResourceLocation getSpellIconResource() {
        return new ResourceLocation(getSpellResource().m_135827_(), "textures/gui/spell_icons/" + getSpellResource().m_135815_() + ".png");
    }
    public int getMaxLevel() { return maxLevel; }
    public int getLevelFor(int level, LivingEntity caster) { return level; }
    public int getManaCost(int level) { return baseManaCost + manaCostPerLevel * (level - 1); }
    public int getEffectiveCastTime(int level, LivingEntity caster) { return castTime; }
    public int getRecastCount(int level, LivingEntity caster) { return 0; }
    public float getSpellPower(int level, Entity caster) { return baseSpellPower + spellPowerPerLevel * (level - 1); }
    public int getSpellCooldown() { return cooldownTicks; }
    public SpellRarity getRarity(int level) { return SpellRarity.COMMON; }
    public MutableComponent getDisplayName(Player player) { return Component.m_237115_("spell." + getSpellResource().m_135827_() + "." + getSpellResource().m_135815_()); }
    public List<MutableComponent> getUniqueInfo(int level, LivingEntity caster) { return List.of(); }
}
