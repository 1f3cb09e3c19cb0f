// Stand-in for Minecraft's LivingEntityRenderer (stubs/): between Forge's RenderLivingEvent.Pre and
// Post it poses its model (setupAnim) and draws the held items through the item renderer, as the
// item-in-hand layer does; the model itself draws nothing.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;

public class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    /** model */
    protected M f_115290_;

    public LivingEntityRenderer(M model) { this.f_115290_ = model; }

    /** getModel */
    @Override public M m_7200_() { return f_115290_; }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        if (MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(entity, this, partialTick, pose, buffers, light))) return;
        pose.m_85836_();
        float bodyYaw = Mth.m_14179_(partialTick, entity.f_20884_, entity.f_20883_);
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - bodyYaw));
        pose.m_85841_(-1.0F, -1.0F, 1.0F);
        pose.m_252880_(0.0F, -1.501F, 0.0F);
        // In this stub, limb swing and swing amount are always zero, whereas the game takes them
        // from the entity's walk animation.
        f_115290_.m_6973_(entity, 0.0F, 0.0F, entity.f_19797_ + partialTick, Mth.m_14177_(entity.m_146908_() - bodyYaw), entity.m_146909_());
        HumanoidArm mainArm = entity instanceof Player player ? player.m_5737_() : HumanoidArm.RIGHT;
        // Only the held-item layer is drawn here; the game also draws the model itself and its
        // other layers, such as armour.
        renderArmWithItem(entity, entity.m_21205_(), mainArm, pose, buffers, light);
        renderArmWithItem(entity, entity.m_21206_(), mainArm == HumanoidArm.RIGHT ? HumanoidArm.LEFT : HumanoidArm.RIGHT, pose, buffers, light);
        pose.m_85849_();
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(entity, this, partialTick, pose, buffers, light));
    }

    /** ItemInHandLayer.renderArmWithItem: the stack in that arm's hand, in its third-person context. */
    private void renderArmWithItem(T entity, ItemStack stack, HumanoidArm arm, PoseStack pose, MultiBufferSource buffers, int light) {
        if (stack.m_41619_()) return;
        boolean left = arm == HumanoidArm.LEFT;
        pose.m_85836_();
        // Unlike the game's item-in-hand layer, this stub does not first move the pose to the arm
        // through the model's translateToHand.
        pose.m_252781_(Axis.f_252529_.m_252977_(-90.0F));
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        pose.m_252880_((left ? -1 : 1) / 16.0F, 0.125F, -0.625F);
        Minecraft.m_91087_().m_91291_().m_269491_(entity, stack, left ? ItemDisplayContext.THIRD_PERSON_LEFT_HAND : ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                left, pose, buffers, entity.m_9236_(), light, OverlayTexture.f_118083_, entity.m_19879_());
        pose.m_85849_();
    }
}
