// Stand-in for Forge's ForgeRegistries (stubs/): Forge's views of the game registries.
package net.minecraftforge.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;

public final class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = BuiltInRegistries.f_257033_;
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = BuiltInRegistries.f_256894_;
    /**
     * These five are new MappedRegistry objects made here, apart from BuiltInRegistries, so they
     * start without the vanilla entries; Forge's own fields wrap the game's registries, which
     * already hold them.
     */
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = create("particle_type");
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = create("menu");
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = create("recipe_serializer");
    public static final IForgeRegistry<Attribute> ATTRIBUTES = create("attribute");
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = create("entity_type");

    private static <T> IForgeRegistry<T> create(String name) {
        return new MappedRegistry<T>(ResourceKey.m_135788_(new ResourceLocation(name)));
    }

    private ForgeRegistries() {}
}
