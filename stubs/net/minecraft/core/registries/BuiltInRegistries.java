// Stand-in for Minecraft's BuiltInRegistries (stubs/): the static registries the mod reads.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;

/**
 * Only the item and sound event registries exist, and both start empty, unlike the game's, which
 * hold the vanilla entries.
 */
public final class BuiltInRegistries {
    /** ITEM */
    public static final MappedRegistry<Item> f_257033_ = new MappedRegistry<>(ResourceKey.m_135788_(new ResourceLocation("item")));
    /** SOUND_EVENT */
    public static final MappedRegistry<SoundEvent> f_256894_ = new MappedRegistry<>(ResourceKey.m_135788_(new ResourceLocation("sound_event")));

    private BuiltInRegistries() {}
}
