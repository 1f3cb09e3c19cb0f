/*
 * Adds vertical paging to the spell slot grid of an inscription table screen. Slots are spread
 * over rows of at most five, and three rows show at a time. A scroll row shifts every slot's
 * relative position and hides the buttons of rows outside the window. Layout runs after slots are
 * generated, at the start of each spell render, on a wheel scroll that changes the row, and when
 * the selection changes, which also scrolls the selected row into view. Spell drawing is clipped
 * to the grid between the head and the return of renderSpells. The scrollbar is drawn after the
 * clip closes.
 */
package com.core.dream_sakura.mixin.irons_spellbooks;

import java.util.ArrayList;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.phys.Vec2;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "io.redspace.ironsspellbooks.gui.inscription_table.InscriptionTableScreen", remap = false)
public abstract class IronInscriptionScreenPaginationMixin extends AbstractContainerScreen<AbstractContainerMenu> {

    /**
     * Pixel pitch of one slot, used both across a row and down the rows.
     */
    @Unique
    private static final int dreamSakura$SLOT_SIZE = 19;

    @Unique
    private static final int dreamSakura$MAX_COLUMNS = 5;

    @Unique
    private static final int dreamSakura$VISIBLE_ROWS = 3;

    /**
     * Grid origin within the screen image before the extra horizontal offset for wider images is
     * added.
     */
    @Unique
    private static final int dreamSakura$SPELL_AREA_X = 67;

    @Unique
    private static final int dreamSakura$SPELL_AREA_Y = 15;

    /**
     * 5 × 19 = 95 pixels wide; the height below is 3 × 19 = 57.
     */
    @Unique
    private static final int dreamSakura$SPELL_AREA_WIDTH = dreamSakura$MAX_COLUMNS * dreamSakura$SLOT_SIZE;

    @Unique
    private static final int dreamSakura$SPELL_AREA_HEIGHT = dreamSakura$VISIBLE_ROWS * dreamSakura$SLOT_SIZE;

    /**
     * 67 + 95 + 3 = 165, leaving a 3-pixel gap right of the grid.
     */
    @Unique
    private static final int dreamSakura$SCROLLBAR_X = dreamSakura$SPELL_AREA_X + dreamSakura$SPELL_AREA_WIDTH + 3;

    @Unique
    private static final int dreamSakura$SCROLLBAR_WIDTH = 3;

    /**
     * Width the fixed positions were laid out against; any extra width shifts the grid and
     * scrollbar right by half of it.
     */
    @Unique
    private static final int dreamSakura$VANILLA_IMAGE_WIDTH = 256;

    /**
     * Element type is unknown here; each element is cast to the slot accessor during layout, so
     * every element must be a slot info object.
     */
    @Shadow
    protected ArrayList<?> spellSlots;

    /**
     * Index of the first visible row, kept within 0..maxScrollRow by clampScroll.
     */
    @Unique
    private int dreamSakura$scrollRow;

    /**
     * Rows beyond the three visible; 0 disables wheel scrolling and the scrollbar.
     */
    @Unique
    private int dreamSakura$maxScrollRow;

    protected IronInscriptionScreenPaginationMixin(AbstractContainerMenu menu, Inventory inventory,
                                                   Component title) {
        super(menu, inventory, title);
    }

    @Unique
    private static int dreamSakura$getTotalRows(int spellCount) {
        // Ceiling division: 11 spells give (11 + 4) / 5 = 3 rows.
        return (spellCount + dreamSakura$MAX_COLUMNS - 1) / dreamSakura$MAX_COLUMNS;
    }

    @Unique
    private static int dreamSakura$getRowForIndex(int index, int spellCount) {
        int totalRows = dreamSakura$getTotalRows(spellCount);
        // Must match the spread in layoutSpellSlots: 11 spells give row sizes 4, 4, 3, so index 8
        // falls in row 2. The only caller passes a non-empty list, keeping totalRows at least 1
        // for this division.
        int baseRowSize = spellCount / totalRows;
        int largerRows = spellCount % totalRows;
        int firstIndex = 0;
        for (int row = 0; row < totalRows; row++) {
            int rowSize = baseRowSize + (row < largerRows ? 1 : 0);
            if (index < firstIndex + rowSize) {
                return row;
            }
            firstIndex += rowSize;
        }
        // Reached only for an index past the last slot, which is then treated as the bottom row.
        return totalRows - 1;
    }

    /**
     * require = 4 makes loading fail unless this return injection lands at least four times in
     * generateSpellSlots.
     */
    @Inject(method = "generateSpellSlots()V", at = @At("RETURN"), require = 4, remap = false)
    private void dreamSakura$layoutGeneratedSpellSlots(CallbackInfo callbackInfo) {
        dreamSakura$layoutSpellSlots();
    }

    @Inject(method = "renderSpells(Lnet/minecraft/client/gui/GuiGraphics;II)V", at = @At("HEAD"), require = 1, remap = false)
    private void dreamSakura$beginSpellViewport(GuiGraphics graphics, int mouseX, int mouseY,
                                                CallbackInfo callbackInfo) {
        // Layout is redone every render so positions and button states always reflect the current
        // scroll row and list size.
        dreamSakura$layoutSpellSlots();
        int spellAreaX = dreamSakura$getSpellAreaX();
        // Clips drawing to the 95 × 57 grid rectangle shifted into screen space, so rows moved
        // above or below the window are not drawn.
        graphics.m_280588_(this.f_97735_ + spellAreaX,
                this.f_97736_ + dreamSakura$SPELL_AREA_Y,
                this.f_97735_ + spellAreaX + dreamSakura$SPELL_AREA_WIDTH,
                this.f_97736_ + dreamSakura$SPELL_AREA_Y + dreamSakura$SPELL_AREA_HEIGHT);
    }

    @Inject(method = "renderSpells(Lnet/minecraft/client/gui/GuiGraphics;II)V", at = @At("RETURN"), require = 1, remap = false)
    private void dreamSakura$endSpellViewport(GuiGraphics graphics, int mouseX, int mouseY,
                                              CallbackInfo callbackInfo) {
        // The clip is closed before the scrollbar is drawn, because the bar lies at x 165, outside
        // the 67..162 grid span.
        graphics.m_280618_();
        dreamSakura$renderScrollbar(graphics);
    }

    @Inject(method = "onSpellBookSlotChanged()V", at = @At("HEAD"), require = 1, remap = false)
    private void dreamSakura$resetScrollForNewSpellbook(CallbackInfo callbackInfo) {
        // Runs at the head so the new book starts at the top; the next layout clamps it again
        // against the new row count.
        this.dreamSakura$scrollRow = 0;
    }

    @Inject(method = "setSelectedIndex(I)V", at = @At("RETURN"), require = 1, remap = false)
    private void dreamSakura$keepSelectedSpellVisible(int selectedIndex, CallbackInfo callbackInfo) {
        // Ignores indices outside the list, such as a negative value for no selection.
        if (selectedIndex < 0 || selectedIndex >= this.spellSlots.size()) {
            return;
        }

        int selectedRow = dreamSakura$getRowForIndex(selectedIndex, this.spellSlots.size());
        if (selectedRow < this.dreamSakura$scrollRow) {
            this.dreamSakura$scrollRow = selectedRow;
        } else if (selectedRow >= this.dreamSakura$scrollRow + dreamSakura$VISIBLE_ROWS) {
            // Scrolls just far enough that the row becomes the bottom visible one: scroll row 0
            // and selected row 4 give 4 - 3 + 1 = 2, showing rows 2 to 4.
            this.dreamSakura$scrollRow = selectedRow - dreamSakura$VISIBLE_ROWS + 1;
        }
        dreamSakura$clampScroll();
        dreamSakura$layoutSpellSlots();
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollDelta) {
        int horizontalOffset = dreamSakura$getHorizontalLayoutOffset();
        if (scrollDelta != 0
                && this.dreamSakura$maxScrollRow > 0
                && mouseX >= this.f_97735_ + dreamSakura$SPELL_AREA_X + horizontalOffset
                && mouseX < this.f_97735_ + dreamSakura$SCROLLBAR_X + horizontalOffset + dreamSakura$SCROLLBAR_WIDTH
                && mouseY >= this.f_97736_ + dreamSakura$SPELL_AREA_Y
                && mouseY < this.f_97736_ + dreamSakura$SPELL_AREA_Y + dreamSakura$SPELL_AREA_HEIGHT) {
            int previousRow = this.dreamSakura$scrollRow;
            // One row per event whatever the delta's size; a positive delta moves up.
            this.dreamSakura$scrollRow += scrollDelta > 0 ? -1 : 1;
            dreamSakura$clampScroll();
            if (previousRow != this.dreamSakura$scrollRow) {
                dreamSakura$layoutSpellSlots();
                return true;
            }
        }
        return super.m_6050_(mouseX, mouseY, scrollDelta);
    }

    @Unique
    private void dreamSakura$layoutSpellSlots() {
        int spellCount = this.spellSlots.size();
        // With no slots both scroll values reset, and the loop below would divide by zero rows.
        if (spellCount == 0) {
            this.dreamSakura$scrollRow = 0;
            this.dreamSakura$maxScrollRow = 0;
            return;
        }

        int totalRows = dreamSakura$getTotalRows(spellCount);
        this.dreamSakura$maxScrollRow = Math.max(0, totalRows - dreamSakura$VISIBLE_ROWS);
        dreamSakura$clampScroll();

        int visibleRowCount = Math.min(totalRows, dreamSakura$VISIBLE_ROWS);
        // Centres the visible block on zero: three rows give -57 / 2 = -28.
        int firstY = -(visibleRowCount * dreamSakura$SLOT_SIZE) / 2;
        // Spread slots evenly over the rows; the first rows take one extra slot each
        int baseRowSize = spellCount / totalRows;
        int largerRows = spellCount % totalRows;
        int slotIndex = 0;
        for (int row = 0; row < totalRows; row++) {
            int rowSize = baseRowSize + (row < largerRows ? 1 : 0);
            // Each row centres itself: a 4-slot row starts at -76 / 2 = -38.
            int firstX = -(rowSize * dreamSakura$SLOT_SIZE) / 2;
            boolean visible = row >= this.dreamSakura$scrollRow
                    && row < this.dreamSakura$scrollRow + dreamSakura$VISIBLE_ROWS;
            for (int column = 0; column < rowSize; column++) {
                IronInscriptionSpellSlotInfoAccessor slotInfo =
                        (IronInscriptionSpellSlotInfoAccessor) this.spellSlots.get(slotIndex++);
                // Y is measured from the scroll row, so earlier rows get negative offsets and are
                // hidden, not removed.
                slotInfo.dreamSakura$setRelativePosition(new Vec2(firstX + column * dreamSakura$SLOT_SIZE,
                        firstY + (row - this.dreamSakura$scrollRow) * dreamSakura$SLOT_SIZE));
                Button button = slotInfo.dreamSakura$getButton();
                // Both button flags follow the row's visibility, so hidden slots are neither shown
                // nor usable.
                button.f_93624_ = visible;
                button.f_93623_ = visible;
            }
        }
    }

    @Unique
    private void dreamSakura$clampScroll() {
        // Applies the lower bound last, so a negative maxScrollRow would still give 0.
        this.dreamSakura$scrollRow = Math.max(0, Math.min(this.dreamSakura$scrollRow, this.dreamSakura$maxScrollRow));
    }

    @Unique
    private int dreamSakura$getSpellAreaX() {
        return dreamSakura$SPELL_AREA_X + dreamSakura$getHorizontalLayoutOffset();
    }

    @Unique
    private int dreamSakura$getHorizontalLayoutOffset() {
        int extraWidth = Math.max(0, this.f_97726_ - dreamSakura$VANILLA_IMAGE_WIDTH);
        // The +1 rounds odd extra widths up: an image 301 wide gives extra 45 and offset 23.
        return (extraWidth + 1) / 2;
    }

    @Unique
    private void dreamSakura$renderScrollbar(GuiGraphics graphics) {
        if (this.dreamSakura$maxScrollRow <= 0) {
            return;
        }

        // Row count recovered from the stored maximum, which is only set above zero when there are
        // more than three rows.
        int totalRows = this.dreamSakura$maxScrollRow + dreamSakura$VISIBLE_ROWS;
        int trackX = this.f_97735_ + dreamSakura$SCROLLBAR_X + dreamSakura$getHorizontalLayoutOffset();
        int trackY = this.f_97736_ + dreamSakura$SPELL_AREA_Y;
        // Thumb height is proportional to the visible share, with a floor of 8: five rows give 57
        // × 3 / 5 = 34, leaving 23 pixels of travel.
        int thumbHeight = Math.max(8, dreamSakura$SPELL_AREA_HEIGHT * dreamSakura$VISIBLE_ROWS / totalRows);
        int travel = dreamSakura$SPELL_AREA_HEIGHT - thumbHeight;
        // Thumb position scales with progress: with 23 pixels of travel, scroll row 1 of 2 gives
        // round(11.5) = 12 pixels down.
        int thumbY = trackY + Math.round((float) travel * this.dreamSakura$scrollRow / this.dreamSakura$maxScrollRow);

        // The full-height track is filled first, so the thumb drawn next sits on top of it.
        graphics.m_280509_(trackX, trackY,
                trackX + dreamSakura$SCROLLBAR_WIDTH, trackY + dreamSakura$SPELL_AREA_HEIGHT,
                0x66352D24);
        graphics.m_280509_(trackX, thumbY,
                trackX + dreamSakura$SCROLLBAR_WIDTH, thumbY + thumbHeight,
                0xFFD8B77C);
    }
}
