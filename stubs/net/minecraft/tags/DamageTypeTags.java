// Stand-in for Minecraft's DamageTypeTags (stubs/): the damage type tags the mod's bypass flags report.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    /** BYPASSES_ARMOR, then the other bypass tags the mod's full bypass reports */
    public static final TagKey<DamageType> f_268490_ = create("bypasses_armor"), f_276146_ = create("bypasses_effects"),
            f_268738_ = create("bypasses_invulnerability"), f_273918_ = create("bypasses_resistance"),
            f_268630_ = create("bypasses_shield"), f_268437_ = create("bypasses_cooldown");

    private static TagKey<DamageType> create(String name) { return TagKey.m_203882_(Registries.f_268580_, new ResourceLocation(name)); }

    private DamageTypeTags() {}
}
