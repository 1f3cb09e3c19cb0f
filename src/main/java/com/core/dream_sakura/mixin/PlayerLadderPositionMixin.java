/*
 * Replaces vanilla rider placement when one player carries another. If the config flag is on, both
 * entities are players and the passenger rides self, the passenger is moved to self's x and z,
 * raised by self's m_20206_, and the default placement is cancelled.
 */
package com.core.dream_sakura.mixin;

import com.core.dream_sakura.config.DreamSakuraConfig;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public class PlayerLadderPositionMixin {

    @Inject(method = "positionRider", at = @At("HEAD"), cancellable = true)
    private void playerladder$positionRider(Entity passenger, CallbackInfo ci) {
        // Checked first, so a disabled feature never casts the entity or queries tags.
        if (!DreamSakuraConfig.getEnablePlayerLadderSafely()) {
            return;
        }

        Entity self = (Entity) (Object) this;
        if (!(self instanceof Player) || !(passenger instanceof Player)) {
            return;
        }

        // 仅当乘客确实骑在自身上时生效
        if (!self.m_20363_(passenger)) {
            return;
        }

        // 服务端只处理带有 DreamSakuraPlayerLadder 标签的玩家；客户端对任意玩家生效
        if (!self.m_9236_().m_5776_() && !self.m_19880_().contains("DreamSakuraPlayerLadder")) {
            return;
        }

        // Example: a carrier at y 64 whose m_20206_ is 1.8 puts the passenger at y 65.8, with the
        // same x and z.
        passenger.m_6034_(self.m_20185_(), self.m_20186_() + self.m_20206_(), self.m_20189_());
        ci.cancel();
    }
}
