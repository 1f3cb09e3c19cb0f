package com.core.dream_sakura.mixin.combat;

import com.core.dream_sakura.config.DreamSakuraConfig;
import com.core.dream_sakura.enums.DamageType;
import com.core.dream_sakura.items.DecorationItem;

import java.util.Locale;
import java.util.Objects;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * Applies the config attributes, and the immunities of a worn DecorationItem, to living entities.
 * "fire" clears burning every base tick, and "ice" turns off freezing. Non-players never match.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityImmuneMixin {

    @Inject(method = "baseTick", at = @At("HEAD"))
    private void dreamSakura$onBaseTick(CallbackInfo ci) {
        LivingEntity self = (LivingEntity) (Object) this;
        // Runs at HEAD, so m_7311_(0) happens before the rest of baseTick whenever the attribute
        // is present.
        if (dreamSakura$hasAttr("fire")) self.m_7311_(0);
    }

    @Inject(method = "canFreeze", at = @At("RETURN"), cancellable = true)
    private void dreamSakura$onCanFreeze(CallbackInfoReturnable<Boolean> cir) {
        // Only a true result is overridden. A false result from the original method stays false.
        if (cir.getReturnValue() && dreamSakura$hasAttr("ice")) cir.setReturnValue(false);
    }

    @Unique
    private boolean dreamSakura$hasAttr(String attr) {
        LivingEntity self = (LivingEntity) (Object) this;
        // Returns before the config is read, so non-players cost nothing here.
        if (!(self instanceof Player player)) return false;
        // Entries have the form "itemId{attrs}", and those without '{' are skipped. The final
        // character is dropped as '}'. attr is matched as a substring.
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
                    return itemId.equals(Objects.requireNonNull(
                            ForgeRegistries.ITEMS
                                    .getKey(stack.m_41720_())).toString());
                }).isEmpty()
            ).orElse(false);
        });
    }
}
