// Stand-in for Minecraft's Items (stubs/): the vanilla items the mod and the example use.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    /** AIR, DIAMOND, STONE */
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    public static final Item f_42415_ = register("diamond", new Item(new Item.Properties()));
    public static final Item f_41905_ = register("stone", new Item(new Item.Properties()));

    private static Item register(String name, Item item) {
        return BuiltInRegistries.f_257033_.register(new ResourceLocation(name), item);
    }

    private Items() {}

    static { Item.f_41373_.put(net.minecraft.world.level.block.Blocks.f_50069_, f_41905_); }
}
