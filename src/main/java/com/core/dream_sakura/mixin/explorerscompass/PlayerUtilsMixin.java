/*
 * When the mod's config option allows it, forces the target's canTeleport check to pass by
 * rewriting its return value at the moment it returns.
 */
package com.core.dream_sakura.mixin.explorerscompass;

import com.core.dream_sakura.config.DreamSakuraConfig;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.chaosthedude.explorerscompass.util.PlayerUtils")
public class PlayerUtilsMixin {

    @Inject(method = "canTeleport", at = @At("RETURN"), cancellable = true, remap = false)
    private static void dreamSakura$allowExplorersCompassTeleport(MinecraftServer server, Player player,
                                                                  CallbackInfoReturnable<Boolean> cir) {
        // Only a false result is replaced, so the config flag can turn a refusal into a permission
        // but never turns a permission into a refusal.
        if (!cir.getReturnValue() && DreamSakuraConfig.getEnableExplorersCompassTeleportSafely()) {
            cir.setReturnValue(true);
        }
    }
}
