// Stand-in for Forge's EntityAttributeModificationEvent (stubs/): on the mod bus, lets mods add
// attributes to existing living entity types.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.eventbus.api.Event;

import java.util.List;

public class EntityAttributeModificationEvent extends Event {
    public List<EntityType<? extends LivingEntity>> getTypes() { return DefaultAttributes.livingTypes(); }

    public boolean has(EntityType<? extends LivingEntity> type, Attribute attribute) { return DefaultAttributes.of(type).contains(attribute); }

    public void add(EntityType<? extends LivingEntity> type, Attribute attribute) { DefaultAttributes.of(type).add(attribute); }
}
