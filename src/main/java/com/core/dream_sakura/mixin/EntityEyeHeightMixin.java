/*
 * Intercepts Entity's eye height lookup before its body runs. For a player who passes the
 * condition checked below and has Dream Finale, it returns ScaleAttributeHelper's scaled standing
 * eye height instead. Every other entity or player falls through to the normal computation.
 */
package com.core.dream_sakura.mixin;

import com.core.dream_sakura.attributes.ScaleAttributeHelper;
import com.core.dream_sakura.events.DreamFinaleEventHandler;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Gives flying players who have Dream Finale the scaled standing eye height.
 */
@Mixin(Entity.class)
public abstract class EntityEyeHeightMixin {

    @Inject(method = "getEyeHeight", at = @At("HEAD"), cancellable = true)
    private void bridge$fakeEyeHeight(CallbackInfoReturnable<Float> cir) {

        if (!(((Entity)(Object)this) instanceof Player player)) return;
        if (!player.m_150110_().f_35935_) return; // Normal eye height unless flying

        if (bridge$hasDreamFinale(player)) {
            // Setting a return value in this cancellable HEAD injection skips the original method
            // body entirely.
            cir.setReturnValue(ScaleAttributeHelper.getScaledPlayerStandingEyeHeight(player));
        }
    }

    private boolean bridge$hasDreamFinale(Player player) {
        return DreamFinaleEventHandler.hasDreamFinale(player);
    }
}
