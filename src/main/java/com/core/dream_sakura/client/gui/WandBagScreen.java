/*
 * Sizes the screen from the menu's slot count and paints a plain grey panel with a darker square
 * under each slot, so it needs no texture.
 */
package com.core.dream_sakura.client.gui;

import com.core.dream_sakura.inventory.WandBagMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/** The wand's focus bag above the player inventory, laid out as WandBagMenu places its slots. */
public class WandBagScreen extends AbstractContainerScreen<WandBagMenu> {
    public WandBagScreen(WandBagMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // Slots beyond the 36 of the player inventory are the bag, rounded up to rows of 9: 9 bag
        // slots give 1 row, 10 give 2.
        int bagRows = (menu.f_38839_.size() - 36 + 8) / 9;
        // With one bag row this is 18 + 18 + 14 + 76 + 6 = 132 pixels, and the next value is 18 +
        // 18 + 3 = 39.
        this.f_97727_ = 18 + bagRows * 18 + 14 + 76 + 6;
        this.f_97731_ = 18 + bagRows * 18 + 3;
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        g.m_280509_(f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + f_97727_, 0xFFC6C6C6);
        // Each square starts one pixel before the slot position and spans 18, framing a 16-pixel
        // item.
        for (Slot s : f_97732_.f_38839_)
            g.m_280509_(f_97735_ + s.f_40220_ - 1, f_97736_ + s.f_40221_ - 1, f_97735_ + s.f_40220_ + 17, f_97736_ + s.f_40221_ + 17, 0xFF8B8B8B);
    }
}
