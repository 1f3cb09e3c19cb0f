/*
 * Registers the mod's two menu types under the "dream_sakura" namespace in one deferred register.
 * Each type comes from IForgeMenuType.create with its menu's createClientSide factory; for TRASH
 * that factory never reads the opening buffer.
 */
package com.core.dream_sakura.inventory;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModMenuTypes
{
    public static final DeferredRegister<MenuType<?>> MENU_TYPES = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "dream_sakura");

    public static final RegistryObject<MenuType<WandBagMenu>> WAND_BAG = MENU_TYPES.register("wand_bag", () -> IForgeMenuType.create(WandBagMenu::createClientSide));

    // 清理物菜单
    public static final RegistryObject<MenuType<TrashMenu>> TRASH = MENU_TYPES.register("trash", () -> IForgeMenuType.create(TrashMenu::createClientSide));
}
