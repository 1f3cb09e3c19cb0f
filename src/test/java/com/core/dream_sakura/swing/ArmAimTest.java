/*
 * Checks, in third person, that the player model drawn in a frame keeps a zero arm rotation
 * without a swing and, during a swing, takes rotations derived from the world aim direction
 * SwordFormSwingVisualHandler reports for the main arm, with its sleeve matching and the other arm
 * unchanged. The camera goes back to first person in finally so later tests render as before.
 */
package com.core.dream_sakura.swing;

import com.core.dream_sakura.client.render.item.SwordFormSwingVisualHandler;
import host.Game;
import net.minecraft.client.CameraType;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

import static com.core.dream_sakura.swing.SwordFormTest.ticks;
import static org.junit.jupiter.api.Assertions.*;

/** PlayerModelMixin: during a swing the main arm of the player drawn in a frame points along the blade. */
class ArmAimTest extends SwingBase {
    @Test
    void theMainArmFollowsTheBladeDuringASwing() {
        Game g = setup(stick());
        LocalPlayer p = g.client.f_91074_;
        PlayerModel<?> model = (PlayerModel<?>) ((LivingEntityRenderer<?, ?>) g.client.m_91290_().m_114382_(p)).m_7200_();
        g.client.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        try {
            ticks(1);
            g.renderFrame();
            assertTrue(g.client.m_91290_().drawn.contains(p), "third person: the player is drawn");
            assertEquals(0f, model.f_102811_.f_104203_, 1e-5, "no swing: the standing pose");
            ResourceLocation id = use(profile().clickLockedStep().addStage(stage()).build());
            com.core.dream_sakura.api.swing.SwingAttackApi.trigger(g.player, stick(), id);
            ticks(1);
            g.renderFrame();
            Vec3 dir = SwordFormSwingVisualHandler.getMainArmAimDirWorld(p, 0f);
            assertNotNull(dir, "the swing poses the arm");
            // Pitch is minus the angle of the direction above the horizontal: atan2 of y over the
            // horizontal length, so straight up gives -π/2.
            float pitch = (float) -Math.atan2(dir.f_82480_, Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_));
            // Yaw is atan2(-x, z) in degrees, wrapped by Mth, then turned back into radians.
            float yaw = (float) Math.toRadians(net.minecraft.util.Mth.m_14177_((float) Math.toDegrees(Math.atan2(-dir.f_82479_, dir.f_82481_))));
            // The arm's first rotation is the pitch minus π/2, so a level aim with pitch 0 expects
            // -π/2.
            assertEquals(pitch - (float) Math.PI / 2, model.f_102811_.f_104203_, 1e-4);
            assertEquals(yaw, model.f_102811_.f_104204_, 1e-4);
            assertEquals(model.f_102811_.f_104203_, model.f_103375_.f_104203_, "the sleeve follows");
            assertEquals(0f, model.f_102812_.f_104204_, "the other arm keeps its pose");
        } finally {
            g.client.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        }
    }
}
