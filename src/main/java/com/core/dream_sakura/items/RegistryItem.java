package com.core.dream_sakura.items;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class RegistryItem {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "dream_sakura");

    public static final RegistryObject<SpawnBanToolItem> SPAWN_BAN_TOOL =
            ITEMS.register("spawn_ban_tool", () -> new SpawnBanToolItem(new Item.Properties().m_41487_(1)));
}
