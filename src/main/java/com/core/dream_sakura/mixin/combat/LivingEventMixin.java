/*
 * Lets code mark any LivingEvent so that later setCanceled calls are ignored. The flag is set
 * through DamageBypass.IEventOverride and checked in the overridden setCanceled. The
 * amount-related methods from that interface do nothing here.
 */
package com.core.dream_sakura.mixin.combat;

import com.core.dream_sakura.api.combat.DamageBypass;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.living.LivingEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(LivingEvent.class)
public abstract class LivingEventMixin extends EntityEvent implements DamageBypass.IEventOverride {
    public LivingEventMixin(Entity entity) {super(entity);}

    @Unique private boolean dreamsakura$unCancelable;
    @Override public void dreamsakura$hackedUnCancelable(boolean unCancelable) {this.dreamsakura$unCancelable = unCancelable;}
    @Override public boolean dreamsakura$isHackedUnCancelable() {return this.dreamsakura$unCancelable;}

    @Override public void dreamsakura$hackedOnlyAmountUp(boolean bypassCancel) {}
    @Override public boolean dreamsakura$isHackedOnlyAmountUp() {return false;}

    @Override
    public void setCanceled(boolean cancel) {
        // Returning early blocks both directions. An event that is already cancelled stays
        // cancelled, and one that is not cannot be cancelled.
        if (this.dreamsakura$unCancelable) return;
        super.setCanceled(cancel);
    }
}
