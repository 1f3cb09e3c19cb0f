// Stand-in for Minecraft's EntityRenderDispatcher (stubs/): the camera orientation billboards face,
// and a renderer per entity: players get the player model, other living entities a humanoid one,
// the rest draw nothing.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    /** camera */
    public Camera f_114358_;
    /** Host side: the entities drawn since the level renderer's entity pass began. */
    public final java.util.List<Entity> drawn = new java.util.ArrayList<>();
    private final LivingEntityRenderer<Player, PlayerModel<Player>> playerRenderer = new LivingEntityRenderer<>(new PlayerModel<>());
    private final LivingEntityRenderer<LivingEntity, HumanoidModel<LivingEntity>> livingRenderer = new LivingEntityRenderer<>(new HumanoidModel<>());
    private final EntityRenderer<Entity> plainRenderer = new EntityRenderer<>();

    public EntityRenderDispatcher(Camera camera) { this.f_114358_ = camera; }

    /** cameraOrientation */
    public Quaternionf m_253208_() { return f_114358_.m_253121_(); }

    /** getPackedLightCoords: full bright */
    public <E extends Entity> int m_114394_(E entity, float partialTick) { return 15728880; }

    /** getRenderer */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        if (entity instanceof Player) return (EntityRenderer<? super T>) (EntityRenderer<?>) playerRenderer;
        if (entity instanceof LivingEntity) return (EntityRenderer<? super T>) (EntityRenderer<?>) livingRenderer;
        return plainRenderer;
    }

    /** render: the entity's renderer at the offset from the camera. */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        drawn.add(entity);
        pose.m_85836_();
        pose.m_85837_(x, y, z);
        // No shadow, flames or render offset, which Minecraft's render also draws or applies.
        m_114382_(entity).m_7392_(entity, yaw, partialTick, pose, buffers, light);
        pose.m_85849_();
    }
}
