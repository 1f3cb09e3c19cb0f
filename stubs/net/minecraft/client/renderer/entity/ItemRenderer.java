// Stand-in for Minecraft's ItemRenderer (stubs/): a model per stack (one without quads); render(...)
// draws a model's quads into the buffer of each of its render types, between a push and a pop of
// the pose, as the game does (no foil, no custom item renderers).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.ForgeHooksClient;

import java.util.List;

public class ItemRenderer {
    /** getModel */
    public BakedModel m_174264_(ItemStack stack, Level level, LivingEntity entity, int seed) { return new BakedModel() {}; }

    /** renderStatic: the stack's model, rendered */
    public void m_269491_(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose,
                          MultiBufferSource buffer, Level level, int light, int overlay, int seed) {
        // The model here comes from getModel, which in this stub always returns an empty model and
        // ignores its arguments; in Minecraft getModel looks up the item's baked model and
        // resolves its overrides.
        if (!stack.m_41619_()) m_115143_(stack, context, leftHand, pose, buffer, light, overlay, m_174264_(stack, level, entity, seed));
    }

    /** render */
    public void m_115143_(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose, MultiBufferSource buffer,
                          int light, int overlay, BakedModel model) {
        if (stack.m_41619_()) return;
        pose.m_85836_();
        model = ForgeHooksClient.handleCameraTransforms(pose, model, context, leftHand);
        pose.m_85837_(-0.5F, -0.5F, -0.5F);
        // In this stub, a model marked as a custom renderer draws nothing, whereas the game hands
        // such a stack to the item's custom renderer.
        if (!model.m_7521_()) {
            for (BakedModel pass : model.getRenderPasses(stack, true))
                for (RenderType type : pass.getRenderTypes(stack, true))
                    m_115189_(pass, stack, light, overlay, pose, buffer.m_6299_(type));
        }
        pose.m_85849_();
    }

    /** renderModelLists */
    public void m_115189_(BakedModel model, ItemStack stack, int light, int overlay, PoseStack pose, VertexConsumer consumer) {
        RandomSource random = RandomSource.m_216327_();
        for (Direction direction : Direction.values()) {
            random.m_188584_(42L);
            m_115162_(pose, consumer, model.m_213637_(null, direction, random), stack, light, overlay);
        }
        random.m_188584_(42L);
        m_115162_(pose, consumer, model.m_213637_(null, null, random), stack, light, overlay);
    }

    /** renderQuadList */
    public void m_115162_(PoseStack pose, VertexConsumer consumer, List<BakedQuad> quads, ItemStack stack, int light, int overlay) {
        PoseStack.Pose last = pose.m_85850_();
        // In this stub, every quad is drawn white, unlike the game, which tints tinted quads with
        // the item's colour.
        for (BakedQuad quad : quads) consumer.m_85987_(last, quad, 1.0F, 1.0F, 1.0F, light, overlay);
    }
}
