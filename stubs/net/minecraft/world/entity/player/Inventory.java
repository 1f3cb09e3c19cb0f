// Stand-in for Minecraft's Inventory (stubs/): a player's 36 main slots (0-8 the hotbar) and the
// selected hotbar slot.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    /** items / selected / player */
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) { this.f_35978_ = player; }

    @Override public int m_6643_() { return f_35974_.size(); }
    @Override public ItemStack m_8020_(int slot) { return f_35974_.get(slot); }
    @Override public void m_6836_(int slot, ItemStack stack) { f_35974_.set(slot, stack); }

    /** swapPaint: the wheel moves the selected hotbar slot one step against its direction, wrapping round. */
    public void m_35988_(double direction) { f_35977_ = Math.floorMod(f_35977_ - (int) Math.signum(direction), 9); }

    /** getSelected */
    public ItemStack m_36056_() { return f_35974_.get(f_35977_); }

    /**
     * add: moves as much of the stack as fits into matching stacks, then into empty slots; the
     * stack shrinks by what was moved. True when anything was moved.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int before = stack.m_41613_();
        // This goes in slot order; the game first tops up the selected slot, then the offhand.
        for (int i = 0; i < f_35974_.size() && stack.m_41613_() > 0; i++) {
            ItemStack in = f_35974_.get(i);
            if (!in.m_41619_() && ItemStack.m_150942_(in, stack)) {
                int move = Math.min(stack.m_41613_(), in.m_41741_() - in.m_41613_());
                if (move > 0) { in.m_41769_(move); stack.m_41774_(move); }
            }
        }
        for (int i = 0; i < f_35974_.size() && stack.m_41613_() > 0; i++) {
            if (f_35974_.get(i).m_41619_()) {
                int move = Math.min(stack.m_41613_(), stack.m_41741_());
                ItemStack put = stack.m_41777_();
                put.m_41764_(move);
                f_35974_.set(i, put);
                stack.m_41774_(move);
            }
        }
        return stack.m_41613_() < before;
    }

    /** contains(Predicate) */
    public boolean m_216874_(java.util.function.Predicate<ItemStack> test) { return f_35974_.stream().anyMatch(test); }
}
