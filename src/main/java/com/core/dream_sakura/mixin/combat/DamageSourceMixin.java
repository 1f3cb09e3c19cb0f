/*
 * Adds per-instance flags to DamageSource and makes its tag check report certain damage-type tags
 * as present according to those flags. Other code sets the flags through
 * DamageBypass.IDamageBypass before the source is evaluated. is(TagKey) is intercepted at its
 * head, and a matching flag returns true without running the original lookup. Tags that no flag
 * covers fall through unchanged. The trueKill flag and the byte tag array are stored and read
 * here, but the tag check does not consult them.
 */
package com.core.dream_sakura.mixin.combat;

import com.core.dream_sakura.api.combat.DamageBypass;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(DamageSource.class)
public class DamageSourceMixin implements DamageBypass.IDamageBypass {
    /**
     * This array is indexed directly by the byte tag, so only 0 to 127 are usable, and a negative
     * byte throws ArrayIndexOutOfBoundsException.
     */
    @Unique private final boolean[] dreamsakura$tags = new boolean[128];
    @Unique private boolean dreamsakura$bypassArmor = false;
    @Unique private boolean dreamsakura$trueKill = false;
    @Unique private boolean dreamsakura$fePower = false;
    @Unique private boolean dreamsakura$bypassAll = false;

    @Override public void dreamsakura$setBypassArmor(boolean bypass) {this.dreamsakura$bypassArmor = bypass;}
    @Override public boolean dreamsakura$bypassArmor() {return this.dreamsakura$bypassArmor;}
    @Override public void dreamsakura$setBypassAll(boolean bypass) {this.dreamsakura$bypassAll = bypass;}
    @Override public boolean dreamsakura$isBypassAll() {return this.dreamsakura$bypassAll;}
    @Override public void dreamsakura$setFePower(boolean fePower) {this.dreamsakura$fePower = fePower;}
    @Override public boolean dreamsakura$fePower() {return this.dreamsakura$fePower;}
    @Override public void dreamsakura$setTrueKill(boolean trueKill) {this.dreamsakura$trueKill = trueKill;}
    @Override public boolean dreamsakura$trueKill() {return this.dreamsakura$trueKill;}

    @Override public void dreamsakura$giveTag(byte tag) {this.dreamsakura$tags[tag] = true;}
    @Override public void dreamsakura$cleanTag(byte tag) {this.dreamsakura$tags[tag] = false;}
    @Override public boolean dreamsakura$hasTag(byte tag) {return this.dreamsakura$tags[tag];}

    
    @Inject(
        method = "is(Lnet/minecraft/tags/TagKey;)Z",
        at = @At("HEAD"),
        cancellable = true
    )
    private void onIsTag(TagKey<DamageType> pTag, CallbackInfoReturnable<Boolean> cir) {
        // Tags are compared by reference, so only that exact constant matches. The armor flag
        // alone forces true for this single tag.
        if (pTag == DamageTypeTags.f_268490_ && this.dreamsakura$bypassArmor()) {
            cir.setReturnValue(true);
        }

        // Fully bypassing damage reports every listed bypass tag as present
        if ((this.dreamsakura$bypassAll || this.dreamsakura$fePower) && (
                pTag == DamageTypeTags.f_268490_ ||
                pTag == DamageTypeTags.f_276146_ ||
                pTag == DamageTypeTags.f_268738_ ||
                pTag == DamageTypeTags.f_273918_ ||
                pTag == DamageTypeTags.f_268630_ ||
                pTag == DamageTypeTags.f_268437_
            )) {
            // Setting the return value cancels the original method. Either bypassAll or fePower is
            // enough, and the two flags act the same here.
            cir.setReturnValue(true);
        }
    }
}
