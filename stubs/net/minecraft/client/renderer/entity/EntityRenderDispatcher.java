// Stand-in for Minecraft's EntityRenderDispatcher (stubs/): drawing an entity is a no-op; the
// entities drawn are recorded.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

import java.util.ArrayList;
import java.util.List;

public class EntityRenderDispatcher {
    /** Host side: every entity drawn so far. */
    public final List<Entity> drawn = new ArrayList<>();

    /** render */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yRot, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        drawn.add(entity);
    }
}
