// Stand-in for Minecraft's HumanoidModel (stubs/): the player-shaped model; only the arms are kept,
// posed by setupAnim as the walk swings them.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    /** rightArm, leftArm */
    public final ModelPart f_102811_ = new ModelPart(), f_102812_ = new ModelPart();

    /** setupAnim: the arms swing opposite each other with the limbs. */
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        f_102811_.f_104203_ = (float) Math.cos(limbSwing * 0.6662F + Math.PI) * limbSwingAmount;
        f_102812_.f_104203_ = (float) Math.cos(limbSwing * 0.6662F) * limbSwingAmount;
        // Unlike the game, the arms do not sway with ageInTicks.
        f_102811_.f_104204_ = f_102812_.f_104204_ = f_102811_.f_104205_ = f_102812_.f_104205_ = 0F;
    }
}
