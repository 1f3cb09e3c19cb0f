package com.core.dream_sakura.attributes;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's attributes. SCALE is synced to clients so size, eye height and reach follow it there
 * too, and it is attached to every living entity type when Forge asks for attribute changes.
 */
@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.MOD)
public class RegistryAttribute {
    public static final DeferredRegister<Attribute> ATTRIBUTES =
            DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "dream_sakura");

    /**
     * Default 1.0, range 0 to 1024. RangedAttribute clamps values outside that range.
     */
    public static final RegistryObject<Attribute> SCALE = ATTRIBUTES.register("scale",
            () -> new RangedAttribute("attribute.name.dream_sakura.scale", 1.0, 0.0, 1024.0).m_22084_(true));

    @SubscribeEvent
    public static void onAttributeModification(EntityAttributeModificationEvent event) {
        // Goes over every type the event lists, whatever mod it comes from.
        for (EntityType<? extends LivingEntity> type : event.getTypes()) {
            // The has check keeps a type that already carries SCALE from getting it twice.
            if (!event.has(type, SCALE.get())) event.add(type, SCALE.get());
        }
    }
}
