// Stand-in for Minecraft's EntityRenderer (stubs/): draws an entity of a kind; this base one draws
// nothing (no name tag).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

/**
 * Draws no name tag, unlike Minecraft's.
 */
public class EntityRenderer<T extends Entity> {
    /** render */
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {}
}
