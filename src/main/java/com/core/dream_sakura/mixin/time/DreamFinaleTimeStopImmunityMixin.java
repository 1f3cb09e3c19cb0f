/*
 * Makes EndingLib's TimeStopUtils.canMove return true at its head for a player who has
 * DREAM_FINALE in any Curios slot, or an inventory stack matching DREAM_FINALE that also passes
 * the "SwordForm" check. The injected handler runs before canMove's own body. When neither static
 * helper finds the item, the callback is left untouched and the original check proceeds. The
 * helpers only read the player's current containers and keep no state between calls.
 */
package com.core.dream_sakura.mixin.time;

import com.core.dream_sakura.items.RegistryItem;
import com.mega.endinglib.util.time.TimeStopUtils;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * 梦终免疫时停
 * <p>
 * 注入 EndingLib 的 {@link TimeStopUtils#canMove(Entity)}：
 * 当玩家在饰品栏中装备梦终，或背包中持有剑形态的梦终时，直接绕过时停检查。
 * </p>
 */
@Mixin(value = TimeStopUtils.class, remap = false)
public abstract class DreamFinaleTimeStopImmunityMixin {

    @Inject(method = "canMove", at = @At("HEAD"), cancellable = true)
    private static void dreamSakura$bypassTimeStop(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        // Null and non-player entities return without setting a value, so canMove's own logic
        // decides for them.
        if (entity == null) return;
        if (!(entity instanceof Player player)) return;

        // The curio check runs first; because of the short-circuit, the inventory scan runs only
        // when no curio matched.
        if (dreamSakura$hasDreamFinaleCurio(player) || dreamSakura$hasDreamFinaleInInventory(player)) {
            // Setting a value on this cancellable callback skips the rest of canMove.
            cir.setReturnValue(true);
        }
    }

    /**
     * 检查 Curios 饰品栏中是否装备了梦终
     */
    @Unique
    private static boolean dreamSakura$hasDreamFinaleCurio(Player player) {
        // A lambda cannot assign a captured local, so the result is carried in this mutable flag.
        AtomicBoolean hasCurio = new AtomicBoolean(false);
        // If the player has no Curios inventory, the Optional is empty and the method returns
        // false.
        Optional<ICuriosItemHandler> handler = CuriosApi.getCuriosInventory(player).resolve();
        handler.ifPresent(h -> h.getCurios().forEach((id, data) -> {
            for (int i = 0; i < data.getStacks().getSlots(); i++) {
                ItemStack stack = data.getStacks().getStackInSlot(i);
                if (stack.m_41720_() == RegistryItem.DREAM_FINALE.get()) {
                    hasCurio.set(true);
                    // This return only leaves the loop for the current curio type; forEach still
                    // visits the remaining types, which does not change the result.
                    return;
                }
            }
        }));
        return hasCurio.get();
    }

    /**
     * 检查背包中是否持有梦终（剑形态）
     */
    @Unique
    private static boolean dreamSakura$hasDreamFinaleInInventory(Player player) {
        return player.m_150109_()
                .m_216874_(stack -> stack.m_150930_(RegistryItem.DREAM_FINALE.get())
                        && stack.m_41784_().m_128471_("SwordForm"));
    }
}
