// Stand-in for Minecraft's AbstractContainerScreen (stubs/): a screen over a menu; a click on a
// slot goes through the client's game mode as the game's container click does. Drawing is a
// no-op apart from the calls to the subclass's background and labels, the slots' items, and the
// hovered slot's tooltip (which the subclasses draw last).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    /** imageWidth / imageHeight / inventoryLabelY / menu / hoveredSlot / leftPos / topPos / playerInventoryTitle */
    protected int f_97726_ = 176, f_97727_ = 166, f_97731_;
    protected final T f_97732_;
    protected Slot f_97734_;
    protected int f_97735_, f_97736_;
    protected final Component f_169604_;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.f_169604_ = Component.m_237115_("container.inventory");
        this.f_97731_ = f_97727_ - 94;
    }

    /** getMenu */
    public T m_6262_() { return f_97732_; }
    public int getGuiLeft() { return f_97735_; }
    public int getGuiTop() { return f_97736_; }
    public Slot getSlotUnderMouse() { return f_97734_; }

    @Override protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    /** renderBg */
    protected abstract void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY);

    /** renderLabels */
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {}

    /** renderTooltip: with nothing carried, the hovered slot's stack's tooltip (Forge's item overload). */
    protected void m_280072_(GuiGraphics g, int mouseX, int mouseY) {
        if (f_97732_.m_142621_().m_41619_() && f_97734_ != null && !f_97734_.m_7993_().m_41619_()) {
            ItemStack stack = f_97734_.m_7993_();
            g.renderTooltip(f_96547_, m_280553_(stack), java.util.Optional.empty(), stack, mouseX, mouseY);
        }
    }

    /** getTooltipFromContainerItem */
    protected java.util.List<Component> m_280553_(ItemStack stack) { return m_280152_(f_96541_, stack); }

    @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_7286_(g, partialTick, mouseX, mouseY);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        for (Slot s : f_97732_.f_38839_) m_280092_(g, s);
        f_97734_ = slotAt(mouseX, mouseY);
        m_280003_(g, mouseX, mouseY);
    }

    /** renderSlot: the slot's item, then its decorations (its count; a stack of one shows none). */
    protected void m_280092_(GuiGraphics g, Slot slot) {
        ItemStack stack = slot.m_7993_();
        if (stack.m_41619_()) return;
        g.m_280480_(stack, slot.f_40220_, slot.f_40221_);
        g.m_280302_(f_96547_, stack, slot.f_40220_, slot.f_40221_, null);
    }

    private Slot slotAt(double mx, double my) {
        for (Slot s : f_97732_.f_38839_) {
            double x = mx - f_97735_, y = my - f_97736_;
            if (x >= s.f_40220_ - 1 && x < s.f_40220_ + 17 && y >= s.f_40221_ - 1 && y < s.f_40221_ + 17) return s;
        }
        return null;
    }

    @Override public boolean m_6375_(double mx, double my, int button) {
        if (super.m_6375_(mx, my, button)) return true;
        Slot slot = slotAt(mx, my);
        if (slot == null) return false;
        // Every click is a PICKUP here. Shift-click quick-move, dragging and clicks outside the
        // panel, which the game handles, are not handled.
        m_6597_(slot, slot.f_40219_, button, ClickType.PICKUP);
        return true;
    }

    /** slotClicked */
    protected void m_6597_(Slot slot, int slotId, int button, ClickType type) {
        f_96541_.f_91072_.m_171799_(f_97732_.f_38840_, slotId, button, type, f_96541_.f_91074_);
    }
}
