package com.core.dream_sakura.mixin.combat;

import com.core.dream_sakura.config.DreamSakuraConfig;
import com.core.dream_sakura.enums.DamageType;
import com.core.dream_sakura.items.DecorationItem;

import java.util.Locale;
import java.util.Objects;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * A player wearing a DecorationItem curio whose config entry lists "fire", or whose immunities
 * hold FIRE, always reads zero remaining fire ticks.
 */
@Mixin(Entity.class)
public abstract class EntityFireMixin {

    @Unique
    private static boolean dreamSakura$hasAttr(Player player, String attr) {
        // Entries have the form "itemId{attrs}", and those without '{' are skipped. The last
        // character is dropped as the closing brace. attr is matched as a substring of attrs.
        // A worn DecorationItem's own immunities (FIRE, ICE) count as well.
        if (DecorationItem.wornImmunity(player, DamageType.valueOf(attr.toUpperCase(Locale.ROOT)))) return true;
        return DreamSakuraConfig.getVisualAnimationSafely().stream().anyMatch(v -> {
            int brace = v.indexOf('{');
            if (brace < 0) return false;
            String itemId = v.substring(0, brace).trim();
            String attrs  = v.substring(brace + 1, v.length() - 1);
            if (!attrs.contains(attr)) return false;
            return CuriosApi.getCuriosInventory(player).map(inv ->
                    !inv.findCurios(stack -> {
                        if (!(stack.m_41720_() instanceof DecorationItem)) return false;
                        // Throws if the item registry returns no key for the curio's item.
                        return itemId.equals(Objects.requireNonNull(
                                ForgeRegistries.ITEMS
                                        .getKey(stack.m_41720_())).toString());
                    }).isEmpty()
            ).orElse(false);
        });
    }

    @Inject(method = "getRemainingFireTicks", at = @At("RETURN"), cancellable = true)
    private void dreamSakura$onGetFireTicks(CallbackInfoReturnable<Integer> cir) {
        Entity self = (Entity) (Object) this;
        if (self instanceof Player player) {
            // Keeps a zero or negative value without scanning the config and curios.
            if (cir.getReturnValue() <= 0) return;
            if (dreamSakura$hasAttr(player, "fire")) cir.setReturnValue(0);
        }
    }
}
