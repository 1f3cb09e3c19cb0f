// Stand-in for GeckoLib's GeoArmorRenderer (stubs/): keeps what it was prepared with; drawing is a
// no-op.
package software.bernie.geckolib.renderer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class GeoArmorRenderer<T extends Item> extends HumanoidModel<LivingEntity> {
    protected Entity currentEntity;
    protected ItemStack currentStack;
    protected EquipmentSlot currentSlot;
    protected HumanoidModel<?> baseModel;

    /**
     * Stores all four arguments even when one is null; GeckoLib returns early on a null entity,
     * slot or base model.
     */
    public void prepForRender(Entity entity, ItemStack stack, EquipmentSlot slot, HumanoidModel<?> baseModel) {
        this.currentEntity = entity;
        this.currentStack = stack;
        this.currentSlot = slot;
        this.baseModel = baseModel;
    }

    public ItemStack getCurrentStack() { return currentStack; }
    public EquipmentSlot getCurrentSlot() { return currentSlot; }
}
