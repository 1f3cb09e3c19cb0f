// Stand-in for Minecraft's LevelRenderer (stubs/): draws no blocks; its level render draws each
// entity in the view frustum through the entity render dispatcher (the camera's own entity only
// when the camera is detached), ends that batch, then posts Forge's RenderLevelStageEvent for each
// stage, as the game's does.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

public class LevelRenderer {
    /** renderLevel */
    public void m_109599_(PoseStack poseStack, float partialTick, long finishNanoTime, boolean renderBlockOutline, Camera camera,
                          GameRenderer gameRenderer, LightTexture lightTexture, Matrix4f projection) {
        Minecraft mc = Minecraft.m_91087_();
        EntityRenderDispatcher dispatcher = mc.m_91290_();
        dispatcher.drawn.clear();
        FrustumIntersection frustum = new FrustumIntersection(new Matrix4f(projection).mul(poseStack.m_85850_().m_252922_()));
        Vec3 cam = camera.m_90583_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        Entity viewer = camera.m_90592_();
        for (Entity entity : mc.f_91073_.m_104735_()) {
            if (viewer != null && entity.m_19879_() == viewer.m_19879_()) entity = viewer; // the client's own player
            // Unlike the game, a sleeping camera entity is skipped here too.
            if (entity == viewer && !camera.m_90594_()) continue;
            AABB box = entity.m_20191_().m_82377_(0.5, 0.5, 0.5);
            // Only the frustum culls here; the game also skips entities beyond their render
            // distance.
            if (!frustum.testAab((float) (box.f_82288_ - cam.f_82479_), (float) (box.f_82289_ - cam.f_82480_), (float) (box.f_82290_ - cam.f_82481_),
                    (float) (box.f_82291_ - cam.f_82479_), (float) (box.f_82292_ - cam.f_82480_), (float) (box.f_82293_ - cam.f_82481_))) continue;
            dispatcher.m_114384_(entity, entity.m_20185_() - cam.f_82479_, entity.m_20186_() - cam.f_82480_, entity.m_20189_() - cam.f_82481_,
                    entity.m_146908_(), partialTick, poseStack, buffers, dispatcher.m_114394_(entity, partialTick));
        }
        buffers.m_109911_();
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values())
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, partialTick, camera));
    }
}
