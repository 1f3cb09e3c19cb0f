/*
 * Two aiStep hooks on the client player keep sword-form reach and held flight in step. The head
 * hook resets the reach attribute's base whenever the main-hand item or its SwordForm flag
 * changes. Then, for a player passing the m_7500_ and m_5833_ checks who wears DREAM_FINALE in a
 * Curios slot and has positive dream sakura health, it sets a false f_35935_ back to true when the
 * stored intent is true and f_35936_ holds. The capture hook stores that intent right after aiStep
 * writes Abilities.flying, so the head hook acts on the value from an earlier tick.
 */
package com.core.dream_sakura.mixin.client;

import com.core.dream_sakura.items.RegistryItem;
import com.core.dream_sakura.power.DreamSakuraHealthManager;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeMod;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

@Mixin(LocalPlayer.class)
public abstract class LocalPlayerMixin {
    /**
     * Holds the last f_35935_ value seen after aiStep's write, and is not updated while m_7500_ or
     * m_5833_ is true.
     */
    @Unique private boolean dreamSakura$flightIntent;
    @Unique private ItemStack dreamSakura$lastMainHand = ItemStack.f_41583_;

    @Unique
    private static boolean dreamSakura$hasDreamFinaleProtection(Player player) {
        // The AtomicBoolean lets the lambdas report a result. The return only leaves the current
        // slot loop, so later slot types are still scanned, but the flag stays true.
        AtomicBoolean hasCurio = new AtomicBoolean(false);
        Optional<ICuriosItemHandler> curiosHandler = CuriosApi.getCuriosInventory(player).resolve();
        curiosHandler.ifPresent(handler -> {
            handler.getCurios().forEach((id, handlerData) -> {
                for (int i = 0; i < handlerData.getStacks().getSlots(); i++) {
                    ItemStack stack = handlerData.getStacks().getStackInSlot(i);
                    if (stack.m_41720_() == RegistryItem.DREAM_FINALE.get()) {
                        hasCurio.set(true);
                        return;
                    }
                }
            });
        });

        if (!hasCurio.get()) {
            return false;
        }

        // Zero health means no protection, even with the curio equipped.
        return DreamSakuraHealthManager.getDreamSakuraHealth(player) > 0.0F;
    }

    @Inject(method = "aiStep", at = @At("HEAD"))
    private void dreamSakura$restoreFlight(CallbackInfo ci) {
        LocalPlayer self = (LocalPlayer) (Object) this;
        ItemStack current = self.m_21205_();
        // Only the item and the SwordForm flag count as a change, so a different stack of the same
        // item with the same flag leaves reach alone.
        if (!current.m_150930_(dreamSakura$lastMainHand.m_41720_())
                || (current.m_41782_() && current.m_41783_().m_128471_("SwordForm"))
                        != (dreamSakura$lastMainHand.m_41782_() && dreamSakura$lastMainHand.m_41783_().m_128471_("SwordForm"))) {
            dreamSakura$lastMainHand = current.m_41777_();
            boolean swordForm = current.m_150930_(RegistryItem.DREAM_FINALE.get())
                    && current.m_41782_() && current.m_41783_().m_128471_("SwordForm");
            AttributeInstance attr = self.m_21051_(ForgeMod.ENTITY_REACH.get());
            if (attr != null) {
                // Base reach becomes 1024 in sword form and the attribute's default for any other
                // held item, DREAM_FINALE or not.
                attr.m_22100_(swordForm ? 1024.0D : ForgeMod.ENTITY_REACH.get().m_22082_());
            }
        }
        if (self.m_7500_() || self.m_5833_()) {
            return;
        }
        if (!dreamSakura$hasDreamFinaleProtection(self)) {
            return;
        }
        // Example: intent true, f_35936_ true and f_35935_ false become f_35935_ true. With intent
        // false nothing is written.
        if (dreamSakura$flightIntent && self.m_150110_().f_35936_ && !self.m_150110_().f_35935_) {
            self.m_150110_().f_35935_ = true;
        }
    }

    @Inject(method = "aiStep", at = @At(value = "FIELD", target = "Lnet/minecraft/world/entity/player/Abilities;flying:Z", opcode = Opcodes.PUTFIELD, shift = At.Shift.AFTER))
    private void dreamSakura$captureIntent(CallbackInfo ci) {
        LocalPlayer self = (LocalPlayer) (Object) this;
        if (self.m_7500_() || self.m_5833_()) {
            return;
        }
        dreamSakura$flightIntent = self.m_150110_().f_35935_;
    }
}
