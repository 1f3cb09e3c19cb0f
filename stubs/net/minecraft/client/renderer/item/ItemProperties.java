// Stand-in for Minecraft's ItemProperties (stubs/): the item model properties registered per item.
package net.minecraft.client.renderer.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ClampedItemPropertyFunction>> PROPERTIES = new ConcurrentHashMap<>();

    public static void register(Item item, ResourceLocation id, ClampedItemPropertyFunction function) {
        PROPERTIES.computeIfAbsent(item, i -> new ConcurrentHashMap<>()).put(id, function);
    }

    /** getProperty: null when the item has no such property. */
    public static ClampedItemPropertyFunction m_117829_(Item item, ResourceLocation id) {
        // Only per-item properties are found; Minecraft's generic ones, such as damage, give null
        // here.
        Map<ResourceLocation, ClampedItemPropertyFunction> forItem = PROPERTIES.get(item);
        return forItem == null ? null : forItem.get(id);
    }
}
