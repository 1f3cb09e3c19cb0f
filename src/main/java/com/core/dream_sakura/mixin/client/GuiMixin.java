/*
 * At the end of every Gui tick, pins the shadowed f_92993_ counter to 40 while the client player's
 * selected stack is DREAM_FINALE.
 */
package com.core.dream_sakura.mixin.client;

import com.core.dream_sakura.items.RegistryItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Gui.class)
public class GuiMixin {
    @Shadow private int f_92993_;
    @Shadow @Final private Minecraft f_92986_;

    @Inject(method = "tick", at = @At("TAIL"))
    private void onTick(CallbackInfo ci) {
        // Nothing changes while f_91074_ is null. Because this runs after tick's own body,
        // whatever tick did to the value is overwritten, so it stays at 40 as long as the item
        // stays selected.
        if (f_92986_.f_91074_ != null) {
            ItemStack selected = f_92986_.f_91074_.m_150109_().m_36056_();
            if (selected.m_150930_(RegistryItem.DREAM_FINALE.get())) {
                f_92993_ = 40;
            }
        }
    }
}
