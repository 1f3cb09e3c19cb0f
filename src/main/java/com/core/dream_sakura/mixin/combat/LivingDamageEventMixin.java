/*
 * Lets a flagged LivingDamageEvent's amount only grow. The flag is set through
 * DamageBypass.IEventOverride. While it is on, setAmount is cancelled at its head, and the
 * shadowed amount field takes the larger of the old and requested values. The uncancelable methods
 * from that interface do nothing here, and the query always returns false.
 */
package com.core.dream_sakura.mixin.combat;

import com.core.dream_sakura.api.combat.DamageBypass;

import net.minecraftforge.event.entity.living.LivingDamageEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = LivingDamageEvent.class, remap = false)
public abstract class LivingDamageEventMixin implements DamageBypass.IEventOverride {
    @Shadow private float amount;

    @Unique private boolean dreamsakura$onlyAmountUp;

    @Override public void dreamsakura$hackedOnlyAmountUp(boolean bypassCancel) {this.dreamsakura$onlyAmountUp = bypassCancel;}
    @Override public boolean dreamsakura$isHackedOnlyAmountUp() {return this.dreamsakura$onlyAmountUp;}

    @Override public void dreamsakura$hackedUnCancelable(boolean unCancelable) {}
    @Override public boolean dreamsakura$isHackedUnCancelable() {return false;}

    @Inject(method = "setAmount", at = @At("HEAD"), cancellable = true)
    private void onSetAmount(float amount, CallbackInfo ci) {
        if (this.dreamsakura$onlyAmountUp) {
            ci.cancel();
            // If the amount is 10, setAmount(4) leaves it at 10, while setAmount(15) raises it to
            // 15.
            this.amount = Math.max(this.amount, amount);
        }
    }
}
