/*
 * After PlayerModel.setupAnim finishes, points the player's arm chosen by m_5737_ along the
 * world-space aim direction from SwordFormSwingVisualHandler, overriding the pose just set. A null
 * direction leaves the pose untouched.
 */
package com.core.dream_sakura.mixin.client;

import com.core.dream_sakura.client.render.item.SwordFormSwingVisualHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerModel.class)
public abstract class PlayerModelMixin {

    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("TAIL"))
    private void dreamSakura$aimSwordFormSwingArm(LivingEntity entity, float limbSwing, float limbSwingAmount,
                                                  float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
        if (!(entity instanceof Player player)) return;

        float partialTicks = Minecraft.m_91087_().m_91296_();
        Vec3 dir = SwordFormSwingVisualHandler.getMainArmAimDirWorld(player, partialTicks);
        if (dir == null) return;

        double horizontal = Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_);
        // Yaw is atan2(-x, z) and pitch is -atan2(y, horizontal length), both in degrees. A
        // direction of (0, 0, 1) gives yaw 0 and pitch 0, while (0, 1, 0) gives pitch -90.
        float targetYawDeg = (float) (Math.atan2(-dir.f_82479_, dir.f_82481_) * (180.0F / (float) Math.PI));
        float targetPitchDeg = (float) -(Math.atan2(dir.f_82480_, horizontal) * (180.0F / (float) Math.PI));

        float bodyYaw = Mth.m_14179_(partialTicks, player.f_20884_, player.f_20883_);
        // The aim yaw is made relative to the body yaw blended by partialTicks, then passed
        // through m_14177_ before conversion to radians.
        float relYaw = targetYawDeg - bodyYaw;

        relYaw = Mth.m_14177_(relYaw) * (float) (Math.PI / 180.0);
        float pitch = targetPitchDeg * (float) (Math.PI / 180.0);

        PlayerModel<?> playerModel = (PlayerModel<?>) (Object) this;
        PlayerModel model = playerModel;

        boolean left = player.m_5737_() == HumanoidArm.LEFT;
        ModelPart arm = left ? model.f_102812_ : model.f_102811_;
        // arm points along the aim direction; rest pose hangs down, hence the quarter turn
        arm.f_104203_ = pitch - 1.5707964F;
        // When m_5737_ is LEFT, f_102812_ is used and the yaw sign flips; otherwise it is
        // f_102811_. Roll is zeroed, and for pitch 0 the x rotation comes to -1.5707964.
        arm.f_104204_ = left ? -relYaw : relYaw;
        arm.f_104205_ = 0F;
        (left ? playerModel.f_103374_ : playerModel.f_103375_).m_104315_(arm);
    }
}
