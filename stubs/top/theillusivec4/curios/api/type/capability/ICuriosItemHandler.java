// Stand-in for Curios' ICuriosItemHandler (stubs/): an entity's curio slots by slot type.
package top.theillusivec4.curios.api.type.capability;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

import java.util.Map;
import java.util.Optional;

public interface ICuriosItemHandler {
    Map<String, ICurioStacksHandler> getCurios();
    LivingEntity getWearer();
    Optional<SlotResult> findFirstCurio(Item item);
    /** Puts the stack in the slot, calling the old curio's onUnequip and the new one's onEquip. */
    void setEquippedCurio(String identifier, int index, ItemStack stack);
    /** Every worn curio the test accepts. */
    default java.util.List<SlotResult> findCurios(java.util.function.Predicate<ItemStack> test) {
        java.util.List<SlotResult> found = new java.util.ArrayList<>();
        getCurios().forEach((id, h) -> {
            for (int i = 0; i < h.getStacks().getSlots(); i++) {
                ItemStack s = h.getStacks().getStackInSlot(i);
                // Always visible, never cosmetic; Curios reads both from the slot.
                if (!s.m_41619_() && test.test(s)) found.add(new SlotResult(new top.theillusivec4.curios.api.SlotContext(id, getWearer(), i, false, true), s));
            }
        });
        return found;
    }
}
