// Stand-in for Minecraft's EntityType (stubs/): a kind of entity, registered under its id.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.MappedRegistry;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    /** ITEM, EXPERIENCE_ORB, PLAYER */
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> f_20461_ = register("item");
    public static final EntityType<net.minecraft.world.entity.player.Player> f_20532_ = register("player");
    public static final EntityType<LivingEntity> PIG = register("pig");

    private final ResourceLocation id;

    private EntityType(ResourceLocation id) { this.id = id; }

    @SuppressWarnings("unchecked")
    public static <T extends Entity> EntityType<T> register(String name) {
        EntityType<T> type = new EntityType<>(new ResourceLocation(name));
        ((MappedRegistry<EntityType<?>>) ForgeRegistries.ENTITY_TYPES).register(type.id, type);
        return type;
    }

    /** getDescriptionId */
    public String m_20675_() { return "entity." + id.m_135827_() + "." + id.m_135815_().replace('/', '.'); }

    @Override public String toString() { return id.toString(); }

    /** EXPERIENCE_ORB */
    public static final EntityType<ExperienceOrb> f_20570_ = register("experience_orb");

    /** is(tag): membership is kept per tag here. */
    public boolean m_204039_(net.minecraft.tags.TagKey<EntityType<?>> tag) { return TAGS.getOrDefault(tag, java.util.Set.of()).contains(this); }
    /**
     * Tag membership here is a public static map filled by hand, and a tag missing from it counts
     * as empty, unlike Minecraft, where entity type tags come from data packs.
     */
    public static final java.util.Map<net.minecraft.tags.TagKey<EntityType<?>>, java.util.Set<EntityType<?>>> TAGS = new java.util.HashMap<>();
}
