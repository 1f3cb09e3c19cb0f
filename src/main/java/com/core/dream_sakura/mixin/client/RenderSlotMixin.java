/*
 * Replaces the item-decoration draw in container slots so stacks in a TrashMenu screen show an
 * abbreviated count.
 */
package com.core.dream_sakura.mixin.client;

import com.core.dream_sakura.inventory.TrashMenu;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(AbstractContainerScreen.class)
public class RenderSlotMixin {

    @Unique
    private static String fmt(int c) {
        // Integer division truncates: 12,345 gives 12K, 1,999,999 gives 1M, 9,999 stays 9999, and
        // 2,000,000,000 gives 2B.
        if (c >= 1_000_000_000) return (c / 1_000_000_000) + "B";
        if (c >= 1_000_000) return (c / 1_000_000) + "M";
        if (c >= 10_000) return (c / 1_000) + "K";
        return String.valueOf(c);
    }

    @Redirect(
            method = "renderSlot",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/GuiGraphics;renderItemDecorations(Lnet/minecraft/client/gui/Font;Lnet/minecraft/world/item/ItemStack;IILjava/lang/String;)V")
    )
    private void dreamSakura$replaceCount(GuiGraphics g, Font f, ItemStack s, int x, int y, String t) {
        // The slot must sit in a TrashMenu screen with x from 10 to 160 and y from 18 to 95.
        // Anything else, or a count of 1 or less, falls back to the original call.
        var isTrash = Minecraft.m_91087_().f_91080_ instanceof AbstractContainerScreen<?> sc
                && sc.m_6262_() instanceof TrashMenu
                && x >= 10 && x <= 160
                && y >= 18 && y <= 95;
        if (!isTrash || s.m_41613_() <= 1) {
            g.m_280302_(f, s, x, y, t);
            return;
        }

        var ct = fmt(s.m_41613_());

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 200);
        // The text is right-aligned to end at x + 17 and drawn at y + 9 in 0xFFFFCCDD with shadow;
        // the passed-in label t is not used here.
        g.m_280056_(f, ct, x + 17 - f.m_92895_(ct), y + 9, 0xFFFFCCDD, true);
        g.m_280168_().m_85849_();
    }
}
