// Stand-in for Forge's ForgeMod (stubs/): the attributes Forge adds; players have entity reach.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.registries.RegistryObject;

public class ForgeMod {
    public static final RegistryObject<Attribute> ENTITY_REACH = RegistryObject.bound(new ResourceLocation("forge", "entity_reach"),
            new RangedAttribute("forge.entity_reach", 3.0, 0.0, 1024.0));
}
