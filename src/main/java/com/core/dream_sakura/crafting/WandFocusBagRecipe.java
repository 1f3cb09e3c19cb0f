/*
 * Combines one wand with one focus bag or focus pack into a single wand that carries bag data,
 * with item positions in the grid not mattering. m_5818_ accepts the grid only when it holds one
 * wand, one bag and nothing else. m_5874_ scans the grid again, records a bag slot count on the
 * result through WandHelper, then moves focus items from the bag's item handler into the wand's
 * bag handler. Both scans share isWand and the two static id sets.
 */
package com.core.dream_sakura.crafting;

import com.Polarice3.Goety.api.items.magic.IFocus;
import com.Polarice3.Goety.api.items.magic.IWand;
import com.core.dream_sakura.compat.goety.WandHelper;

import java.util.Set;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;

public class WandFocusBagRecipe extends CustomRecipe {
    /**
     * The serializer builds each recipe through the (id, category) constructor, so the recipe file
     * needs no ingredient data; m_7707_ hands back this same instance.
     */
    public static final RecipeSerializer<WandFocusBagRecipe> SERIALIZER = new SimpleCraftingRecipeSerializer<>(WandFocusBagRecipe::new);
    /**
     * These are compared against registry key strings; an id containing "focus_pack" later gets
     * the larger slot count.
     */
    private static final Set<String> BAG_ITEMS = Set.of("goety:focus_bag", "goety:focus_pack");

    // Goety 法杖列表：优先用 IWand 接口判断，找不到再降级为白名单
    private static final Set<String> WAND_ITEMS = Set.of(
            "goety:witch_wand", "goety:mage_wand", "goety:necromancer_staff",
            "goety:wind_staff", "goety:ice_staff", "goety:storm_staff",
            "goety:nether_staff", "goety:phantom_staff", "goety:void_staff",
            "goety:illusion_staff", "goety:lightning_staff",
            "goety:ender_staff", "goety:sun_staff", "goety:moon_staff",
            "goety:death_staff", "goety:magic_tome", "goety:unholy_staff",
            "goety:soul_staff",
            "goety:witch_wand_improved", "goety:mage_wand_improved"
    );

    public WandFocusBagRecipe(ResourceLocation id, CraftingBookCategory category) {
        super(id, category);
    }

    /**
     * The IWand check runs first, and the catch lets it fail quietly when that class cannot be
     * loaded. The registry-id whitelist then decides, so listed staffs still match.
     */
    private static boolean isWand(ItemStack stack) {
        // 主判断：Goety API 的 IWand 接口
        try {
            Object item = stack.m_41720_();
            if (item instanceof IWand) {
                return true;
            }
        } catch (NoClassDefFoundError | Exception ignored) {}

        // 降级判断：物品是否在已知法杖列表内
        String id = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
        return WAND_ITEMS.contains(id);
    }

    @Override
    public boolean m_5818_(CraftingContainer inv, Level level) {
        ItemStack wand = ItemStack.f_41583_;
        ItemStack bag = ItemStack.f_41583_;

        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            if (stack.m_41619_()) continue;

            String itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();

            // The wand test comes first, so a second wand falls through to the bag test and fails.
            // For example, two wands plus a bag return false, and so does any third item.
            if (isWand(stack) && wand.m_41619_()) {
                wand = stack;
            } else if (BAG_ITEMS.contains(itemId) && bag.m_41619_()) {
                bag = stack;
            } else {
                return false;
            }
        }

        // A lone wand or a lone bag leaves one side unset and is rejected.
        return !wand.m_41619_() && !bag.m_41619_();
    }

    /**
     * Scans the grid again rather than relying on state from m_5818_ (matches). Unlike m_5818_,
     * extra items are ignored here, not rejected.
     */
    @Override
    public ItemStack m_5874_(CraftingContainer inv, RegistryAccess access) {
        ItemStack wand = ItemStack.f_41583_;
        ItemStack bag = ItemStack.f_41583_;

        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            if (stack.m_41619_()) continue;

            String itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();

            if (isWand(stack) && wand.m_41619_()) {
                wand = stack;
            } else if (BAG_ITEMS.contains(itemId) && bag.m_41619_()) {
                bag = stack;
            }
        }

        // This guard covers grids that were never passed through m_5818_.
        if (wand.m_41619_() || bag.m_41619_()) return ItemStack.f_41583_;

        // The result takes its data from the wand stack, with the count forced to 1.
        ItemStack result = wand.m_41777_();
        result.m_41764_(1);

        String bagType = ForgeRegistries.ITEMS.getKey(bag.m_41720_()).toString();
        // For example, "goety:focus_bag" gives 11 slots and "goety:focus_pack" gives 21.
        int slots = bagType.contains("focus_pack") ? 21 : 11;

        if (WandHelper.hasBag(result)) {
            int old = WandHelper.getBagSlots(result);
            // A wand that already has a bag never shrinks. With an old 21 and a new focus_bag, it
            // stays at 21.
            if (old > slots) slots = old;
        }
        WandHelper.markHasBag(result, slots);

        // If the bag exposes no item handler, the wand is still marked as bagged but no foci are
        // copied.
        IItemHandler bagHandler = bag.getCapability(ForgeCapabilities.ITEM_HANDLER).orElse(null);
        if (bagHandler != null) {
            IItemHandler wandHandler = WandHelper.getBagHandler(result);
            // Foci are written only when the wand's handler is an ItemStackHandler, since
            // setStackInSlot is used directly.
            if (wandHandler instanceof ItemStackHandler sth) {
                // 槽位 0 保留，聚晶从槽位 1 开始依次填入空位
                int nextSlot = 1;
                for (int i = 0; i < bagHandler.getSlots(); i++) {
                    ItemStack focus = bagHandler.getStackInSlot(i);
                    if (!focus.m_41619_() && focus.m_41720_() instanceof IFocus) {
                        // nextSlot is not advanced after a placement. The next focus rechecks that
                        // now-filled slot and moves past it.
                        while (nextSlot < sth.getSlots()) {
                            if (sth.getStackInSlot(nextSlot).m_41619_()) {
                                sth.setStackInSlot(nextSlot, focus.m_41777_());
                                break;
                            }
                            nextSlot++;
                        }
                        // Once no free slot is left, any remaining foci in the bag are not carried
                        // into the result.
                        if (nextSlot >= sth.getSlots()) break;
                    }
                }
                // This writes the handler's updated contents back onto the result stack.
                WandHelper.save(result, sth);
            }
        }

        return result;
    }

    @Override
    public boolean m_8004_(int w, int h) { return w * h >= 2; }

    @Override
    public RecipeSerializer<?> m_7707_() { return SERIALIZER; }

}
