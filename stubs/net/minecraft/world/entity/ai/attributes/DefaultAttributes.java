// Stand-in for Minecraft's DefaultAttributes (stubs/): which attributes each living entity type
// gets when an entity of it is made.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import java.util.*;

public class DefaultAttributes {
    private static final Map<EntityType<?>, Set<Attribute>> BY_TYPE = new LinkedHashMap<>();

    public static synchronized Set<Attribute> of(EntityType<?> type) {
        return BY_TYPE.computeIfAbsent(type, t -> new LinkedHashSet<>());
    }

    @SuppressWarnings("unchecked")
    public static List<EntityType<? extends LivingEntity>> livingTypes() {
        return List.of((EntityType<? extends LivingEntity>) (EntityType<?>) EntityType.f_20532_, EntityType.PIG);
    }
}
