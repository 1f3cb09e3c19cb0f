/*
 * Finds the entity's Curios inventory and takes the slot group named slotId. It then scans each
 * stack, comparing the item's registry id string with itemId. A missing inventory or slot group
 * gives false.
 */
package com.core.dream_sakura.util;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.CuriosApi;

public class OtherHelper {
    /** True when the entity's Curios slot type slotId holds the item itemId. */
    public static boolean getCuriosItem(LivingEntity e, String slotId, String itemId) {
        return CuriosApi.getCuriosInventory(e).resolve().map(h -> h.getCurios().get(slotId)).map(slots -> {
            for (int i = 0; i < slots.getStacks().getSlots(); i++) {
                ResourceLocation id = ForgeRegistries.ITEMS.getKey(slots.getStacks().getStackInSlot(i).m_41720_());
                // itemId must be the full namespace:path form, because it is compared with
                // ResourceLocation.toString().
                if (id != null && id.toString().equals(itemId)) return true;
            }
            return false;
        }).orElse(false);
    }
}
