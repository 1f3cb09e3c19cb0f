/*
 * Lets a flagged LivingHurtEvent's amount only grow. The flag is set through
 * DamageBypass.IEventOverride. While it is on, setAmount is cancelled at its head, and the
 * shadowed amount field keeps the larger value. The uncancelable methods from that interface do
 * nothing here, and the query always returns false.
 */
package com.core.dream_sakura.mixin.combat;

import com.core.dream_sakura.api.combat.DamageBypass;

import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = LivingHurtEvent.class, remap = false)
public abstract class LivingHurtEventMixin implements DamageBypass.IEventOverride {
    @Shadow private float amount;

    @Unique private boolean dreamsakura$onlyAmountUp;

    @Override public void dreamsakura$hackedOnlyAmountUp(boolean onlyAmountUp) {this.dreamsakura$onlyAmountUp = onlyAmountUp;}
    @Override public boolean dreamsakura$isHackedOnlyAmountUp() {return this.dreamsakura$onlyAmountUp;}

    @Override public void dreamsakura$hackedUnCancelable(boolean unCancelable) {}
    @Override public boolean dreamsakura$isHackedUnCancelable() {return false;}

    @Inject(method = "setAmount", at = @At("HEAD"), cancellable = true)
    private void onSetAmount(float amount, CallbackInfo ci) {
        if (this.dreamsakura$onlyAmountUp) {
            ci.cancel();
            // With an amount of 8, setAmount(3) keeps 8, while setAmount(12) gives 12. Listeners
            // can raise the damage but never lower it.
            this.amount = Math.max(this.amount, amount);
        }
    }
}
