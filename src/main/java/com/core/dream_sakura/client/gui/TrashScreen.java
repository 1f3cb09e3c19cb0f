/*
 * Client screen for TrashMenu that draws a 9-column, 4-row scrollable grid above the player
 * inventory, with a bar whose thumb follows the menu's scrollOffset. Wheel input over the grid
 * band changes scrollOffset locally and sends a PacketTrashScroll to the server only when the
 * value actually changed. Q presses over slots with f_40219_ below 36 are consumed before the
 * inherited key handling. m_88315_ calls m_280273_, the inherited m_88315_ and then m_280072_, in
 * that order.
 */
package com.core.dream_sakura.client.gui;

import com.core.dream_sakura.inventory.TrashMenu;
import com.core.dream_sakura.network.PacketHandler;
import com.core.dream_sakura.network.PacketTrashScroll;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import org.lwjgl.glfw.GLFW;

public class TrashScreen extends AbstractContainerScreen<TrashMenu> {

    private static final int COLS = 9;
    private static final int ROWS = 4;
    private static final int SLOT = 18;
    private static final int GRID_H = ROWS * SLOT; // 72px

    public TrashScreen(TrashMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = 176 + 10; // 186
        this.f_97727_ = 103 + GRID_H + 14; // 189
        this.f_97731_ = 103;
    }

    /**
     * Content rows rounded up, minus the four visible rows. For example, getTotalCount 50 gives
     * (50+8)/9 = 6 rows, so the max is 2; a count of 30 gives 4 rows, so the max is 0. The result
     * is never negative.
     */
    private int maxScroll() {
        return Math.max(0, (f_97732_.getTotalCount() + COLS - 1) / COLS - ROWS);
    }

    // ── Scroll ────────────────────────────────────────────────────────────

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // Only the grid's vertical band, from f_97736_+17 down 74 px, captures the wheel; x is not
        // checked, and outside the band the inherited handler runs.
        if (my >= (double) (f_97736_ + 17) && my < (double) (f_97736_ + 17 + GRID_H + 2)) {
            int max = maxScroll();
            int old = f_97732_.scrollOffset;
            // Wheel up (positive delta) lowers the offset by one row, and the result is kept
            // within 0..maxScroll.
            f_97732_.scrollOffset = Math.max(0, Math.min(f_97732_.scrollOffset - (int) Math.signum(delta), max));
            if (f_97732_.scrollOffset != old)
                PacketHandler.sendToServer(new PacketTrashScroll(f_97732_.scrollOffset));
            // Returns true even at a limit where nothing changed, so inside the band the wheel
            // never reaches the inherited handler.
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    // ── Q над слотами с индексом < 36 игнорируется ────────────────────────

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_Q) {
            Slot slot = getSlotUnderMouse();
            if (slot != null && slot.f_40219_ < 36)
                return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    // ── Рендер ────────────────────────────────────────────────────────────

    @Override
    protected void m_7286_(GuiGraphics g, float pt, int mx, int my) {
        // The panel is centred from f_96543_/f_96544_ and the panel size, recomputed every frame.
        int x = (f_96543_ - f_97726_) / 2;
        int y = (f_96544_ - f_97727_) / 2;

        // Фон
        g.m_280509_(x, y, x + f_97726_, y + f_97727_, 0xCC0A0A14);
        // Фон сетки
        g.m_280509_(x + 9, y + 17, x + f_97726_ - 9, y + 17 + GRID_H + 2, 0xCC000000);
        // Декоративная полоса под заголовком
        g.m_280509_(x + 10, y + 14, x + f_97726_ - 10, y + 15, 0x88FF69B4);

        // Скролл-бар
        int max = maxScroll();
        int sx = x + f_97726_ - 8, sy = y + 17, sh = GRID_H + 2;
        g.m_280509_(sx - 3, sy, sx, sy + sh, 0x33111111);
        if (max > 0) {
            float r = (float) f_97732_.scrollOffset / max;
            // The thumb shrinks as more rows are hidden but never below 8 px: max 2 gives 74*4/6 =
            // 49, and r moves its top across sh-hh = 25 px, so offset 1 of 2 puts it 12 px down.
            int hh = Math.max(8, sh * ROWS / (ROWS + max));
            g.m_280509_(sx - 3, sy + (int) (r * (sh - hh)), sx,
                    sy + (int) (r * (sh - hh)) + hh, 0xCCFF69B4);
        } else {
            // With nothing to scroll, a faint full-height bar is drawn instead of a thumb.
            g.m_280509_(sx - 3, sy, sx, sy + sh, 0x33FF69B4);
        }

        // Разделитель перед player inventory
        g.m_280509_(x + 9, y + f_97731_ - 4, x + f_97726_ - 9, y + f_97731_ + 1, 0x33FFFFFF);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mx, int my) {
        // Заголовок trash
        g.m_280614_(this.f_96547_, Component.m_237115_("container.dream_sakura.trash"),
                10, 2, 0xFFFF69B4, false);
        // "Inventory"
        g.m_280614_(this.f_96547_, this.f_169604_, 10, this.f_97731_, 0xFF888899, false);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        super.m_88315_(g, mx, my, pt);
        m_280072_(g, mx, my);
    }
}
