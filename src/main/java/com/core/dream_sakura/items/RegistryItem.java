/*
 * Declares the mod's items in a deferred register under the dream_sakura namespace. Each entry's
 * supplier builds its item only when the register fires, and the RegistryObject fields resolve to
 * those items from then on.
 */
package com.core.dream_sakura.items;

import com.core.dream_sakura.events.DreamFinaleEventHandler;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class RegistryItem {
    /**
     * The register has to be attached to the mod event bus elsewhere; until registration has run,
     * calling get() on the entries below throws.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "dream_sakura");

    public static final RegistryObject<SpawnBanToolItem> SPAWN_BAN_TOOL =
            ITEMS.register("spawn_ban_tool", () -> new SpawnBanToolItem(new Item.Properties().m_41487_(1)));

    /** Worn in the Curios halo slot; its tick keeps the dream health record and the protection. */
    public static final RegistryObject<DecorationItem> DREAM_FINALE =
            ITEMS.register("dream_finale", () -> new DecorationItem.Builder("dream_finale", new Item.Properties())
                    .withCurioEquipCallback(DreamFinaleEventHandler::onFinaleWorn)
                    .withMusicResource(new ResourceLocation("dream_sakura", "dream_finale_lyric"))
                    .build());
}
