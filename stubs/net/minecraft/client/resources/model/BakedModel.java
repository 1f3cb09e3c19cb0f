// Stand-in for Minecraft's BakedModel with Forge's IForgeBakedModel members (stubs/): an item's
// model as a list of quads per face (none by default).
package net.minecraft.client.resources.model;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import java.util.List;

/**
 * Minecraft gives no default quads or custom-renderer flag; these defaults exist only in this
 * stub.
 */
public interface BakedModel {
    /** isCustomRenderer */
    default boolean m_7521_() { return false; }
    /** getQuads */
    default List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random) { return List.of(); }

    /** Forge: applyTransform / getRenderPasses / getRenderTypes */
    default BakedModel applyTransform(ItemDisplayContext context, PoseStack poseStack, boolean leftHand) { return this; }
    default List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) { return List.of(this); }
    default List<RenderType> getRenderTypes(ItemStack stack, boolean fabulous) { return List.of(RenderType.m_110473_(net.minecraft.world.inventory.InventoryMenu.f_39692_)); }
}
