// Stand-in for Minecraft's AttributeMap (stubs/): the attributes an entity has. Forge's
// EntityAttributeModificationEvent decides which ones; the host adds them.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    /** getInstance: null when the entity does not have the attribute. */
    public AttributeInstance m_22146_(Attribute attribute) { return instances.get(attribute); }

    public void add(Attribute attribute) { instances.putIfAbsent(attribute, new AttributeInstance(attribute)); }
}
