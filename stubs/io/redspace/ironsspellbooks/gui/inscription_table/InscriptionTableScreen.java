// Stand-in for Iron's Spellbooks' InscriptionTableScreen (stubs/): the inscription table's screen
// with one button per spell slot of the spell book put in; a click selects the slot. The spell
// book is set by the host (its slot count).
package io.redspace.ironsspellbooks.gui.inscription_table;

import java.util.ArrayList;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.phys.Vec2;

public class InscriptionTableScreen extends AbstractContainerScreen<AbstractContainerMenu> {
    protected static class SpellSlotInfo {
        public final int index;
        public Vec2 relativePosition;
        public Button button;

        SpellSlotInfo(int index, Vec2 relativePosition, Button button) {
            this.index = index;
            this.relativePosition = relativePosition;
            this.button = button;
        }
    }

    protected ArrayList<SpellSlotInfo> spellSlots = new ArrayList<>();
    private int selectedSpellIndex = -1;
    private int bookSlots;

    public InscriptionTableScreen(AbstractContainerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    public int getSelectedSpellIndex() { return selectedSpellIndex; }

    /** Host side: a spell book with this many slots is put in (0: taken out). */
    public void setSpellBook(int slots) {
        bookSlots = slots;
        onSpellBookSlotChanged();
    }

    private void onSpellBookSlotChanged() {
        generateSpellSlots();
    }

    /** Iron's layout: one centred row of 19-pixel slots. */
    private void generateSpellSlots() {
        spellSlots.clear();
        if (bookSlots <= 0) {
            selectedSpellIndex = -1;
            return;
        }
        for (int i = 0; i < bookSlots; i++) {
            final int index = i;
            Button button = new Button.Builder(Component.m_237113_(""), b -> setSelectedIndex(index)).m_252987_(0, 0, 16, 16).m_253136_();
            spellSlots.add(new SpellSlotInfo(i, new Vec2(i * 19 - bookSlots * 19 / 2f, 0), button));
        }
        if (selectedSpellIndex < 0) return;
        if (selectedSpellIndex >= bookSlots) {
            selectedSpellIndex = -1;
            return;
        }
    }

    private void setSelectedIndex(int index) {
        selectedSpellIndex = index;
    }

    /**
     * Draws nothing in this stub; Iron's Spellbooks draws the inscription table's background
     * texture here.
     */
    @Override protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {}

    @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.m_88315_(g, mouseX, mouseY, partialTick);
        renderSpells(g, mouseX, mouseY);
    }

    private void renderSpells(GuiGraphics g, int mouseX, int mouseY) {
        for (SpellSlotInfo slot : spellSlots) if (slot.button.f_93624_) slot.button.m_88315_(g, mouseX, mouseY, 0);
    }
}
