// Stand-in for Minecraft's EntityRenderDispatcher (stubs/): the camera orientation billboards face;
// rendering an entity records it and draws nothing.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    /** camera */
    public Camera f_114358_;
    public int rendered;
    /** Host side: every entity drawn so far. */
    public final java.util.List<Entity> drawn = new java.util.ArrayList<>();

    public EntityRenderDispatcher(Camera camera) { this.f_114358_ = camera; }

    /** cameraOrientation */
    public Quaternionf m_253208_() { return f_114358_.m_253121_(); }

    /** getPackedLightCoords: full bright */
    public <E extends Entity> int m_114394_(E entity, float partialTick) { return 15728880; }

    /** render */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) { rendered++; drawn.add(entity); }
}
