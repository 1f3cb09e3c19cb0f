/*
 * Lets a focus radial menu screen show foci held in containers, drawn from a client-side cache,
 * and not just foci in the inventory. At the head of each render, a changed cache version sets the
 * screen's recheck flag. Just before the menu's clear call inside render, the screen's cached item
 * list is filled. If the found wand has a bag, the list is rebuilt from wand entries, and a click
 * sends a wand swap packet with the slot. Otherwise container entries are appended, and a click
 * sends a container swap packet. The focus-present check in tick and render is redirected so that
 * bag wands and cache entries count as foci.
 */
package com.core.dream_sakura.mixin.goety;

import com.Polarice3.Goety.client.gui.radial.GenericRadialMenu;
import com.Polarice3.Goety.client.gui.radial.ItemStackRadialMenuItem;
import com.Polarice3.Goety.utils.WandUtil;
import com.core.dream_sakura.compat.goety.FocusEntry;
import com.core.dream_sakura.compat.goety.WandFocusEntry;
import com.core.dream_sakura.compat.goety.WandHelper;
import com.core.dream_sakura.compat.goety.client.FocusContainerClientCache;
import com.core.dream_sakura.network.PacketFocusContainerSwap;
import com.core.dream_sakura.network.PacketHandler;
import com.core.dream_sakura.network.PacketWandFocusSwap;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.Polarice3.Goety.client.gui.screen.inventory.FocusRadialMenuScreen")
public abstract class FocusRadialMenuScreenMixin {

    @Shadow(remap = false) @Final private List<ItemStackRadialMenuItem> cachedMenuItems;
    @Shadow(remap = false) @Final private GenericRadialMenu menu;
    @Shadow(remap = false) private boolean needsRecheckStacks;

    /**
     * Starts at -1 so that, unless the cache reports -1, the first render always marks the stacks
     * for recheck.
     */
    @Unique private int dream_sakura$lastVersion = -1;

    @Unique
    private boolean dream_sakura$hasBagWand() {
        // With no client player this returns false, which sends every caller down its non-bag
        // path.
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return false;
        ItemStack wand = WandUtil.findWand(player);
        // An empty wand stack counts as no bag; the bag test only runs on an actual wand.
        return !wand.m_41619_() && WandHelper.hasBag(wand);
    }

    @Inject(method = "render", at = @At("HEAD"))
    private void dream_sakura$syncVersion(GuiGraphics graphics, int mouseX, int mouseY,
                                          float partialTicks, CallbackInfo ci) {
        int version = FocusContainerClientCache.version();
        if (version != this.dream_sakura$lastVersion) {
            this.dream_sakura$lastVersion = version;
            this.needsRecheckStacks = true;
        }
    }

    @Inject(method = "render",
            at = @At(value = "INVOKE",
                    target = "Lcom/Polarice3/Goety/client/gui/radial/GenericRadialMenu;clear()V",
                    remap = false))
    private void dream_sakura$addFocuses(GuiGraphics graphics, int mouseX, int mouseY,
                                         float partialTicks, CallbackInfo ci) {
        // Computed once per render, so both the branch choice and every item built in it agree on
        // bag mode.
        final boolean hasBag = dream_sakura$hasBagWand();
        final GenericRadialMenu menuRef = this.menu;

        if (hasBag) {
            // Bag mode empties the list first so only wand entries remain; the other branch
            // appends after whatever the screen already put there.
            this.cachedMenuItems.clear();
            for (WandFocusEntry e : FocusContainerClientCache.wandEntries()) {
                ItemStack focus = e.focus();
                // Captured in a final local so each anonymous item's onClick sends its own slot,
                // not a shared loop variable.
                final int idx = e.slot();
                ItemStackRadialMenuItem item = new ItemStackRadialMenuItem(menuRef, idx, focus,
                        Component.m_237115_("tooltip.goety.focusBag.empty")) {
                    @Override
                    public boolean onClick() {
                        // The swap is done by the server from the slot index alone; the menu
                        // closes straight after sending.
                        PacketHandler.sendToServer(new PacketWandFocusSwap(idx));
                        menuRef.close();
                        return true;
                    }
                };
                // Entries whose focus count is not above zero are still added but hidden.
                item.setVisible(focus.m_41613_() > 0);
                this.cachedMenuItems.add(item);
            }
        } else {
            for (FocusEntry e : FocusContainerClientCache.entries()) {
                ItemStack focus = e.focus();
                ItemStackRadialMenuItem item = new ItemStackRadialMenuItem(menuRef,
                        e.containerSlot(), focus,
                        Component.m_237115_("tooltip.goety.focusBag.empty")) {
                    @Override
                    public boolean onClick() {
                        // The packet names the entry's source, container slot, curio id and
                        // sub-slot, which together locate the focus outside the plain inventory.
                        PacketHandler.sendToServer(new PacketFocusContainerSwap(
                                e.source(), e.containerSlot(), e.curioId(), e.subSlot()));
                        menuRef.close();
                        return true;
                    }
                };
                item.setVisible(focus.m_41613_() > 0);
                this.cachedMenuItems.add(item);
            }
        }
    }

    /**
     * Both tick and render call the focus check, and redirecting both keeps them consistent with
     * what the menu is filled with.
     */
    @Redirect(
            method = {"tick", "render"},
            at = @At(value = "INVOKE",
                    target = "Lcom/Polarice3/Goety/utils/WandUtil;hasFocusInInv(Lnet/minecraft/world/entity/player/Player;)Z",
                    remap = false))
    private boolean dream_sakura$hasFocusInInv(Player player) {
        // A bag wand passes even with an empty cache; otherwise the original inventory check is
        // widened by any cached container entry.
        if (dream_sakura$hasBagWand()) return true;
        return WandUtil.hasFocusInInv(player) || FocusContainerClientCache.hasEntries();
    }
}
