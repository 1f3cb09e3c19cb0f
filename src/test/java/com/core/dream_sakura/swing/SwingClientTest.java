/*
 * Checks the client half of a swing through the test host. Stage-named visual and weapon renderers
 * must be called on a rendered frame. The attack button in sword form must start the combo and
 * hide the hand. Camera effects must change a frame's field of view and camera position until they
 * run out. Each case triggers a profile built by SwingBase, then ticks once so the swing reaches
 * the client. It then renders a frame and inspects what was drawn or posted. Between swings the
 * tests wait 20 ticks, so the previous swing has ended before the next trigger.
 */
package com.core.dream_sakura.swing;

import com.core.dream_sakura.client.render.item.SwordFormSwingVisualHandler;
import com.core.dream_sakura.api.swing.*;
import com.core.dream_sakura.api.swing.client.SwingVisualRendererApi;
import com.core.dream_sakura.api.swing.client.SwingWeaponRendererApi;
import com.core.dream_sakura.client.render.SwingBloomSystem;
import com.core.dream_sakura.events.combat.DreamFinaleSwordFormAttackManager;
import host.Game;
import host.TestGame;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.InputEvent;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static com.core.dream_sakura.swing.SwordFormTest.ticks;
import static org.junit.jupiter.api.Assertions.*;

/** The client side of a swing (input, custom renderers, the default draw and bloom). */
class SwingClientTest extends SwingBase {
    @Test
    void stagesNamingRenderersHaveThemCalledAndTheDefaultDrawsTheWeapon() {
        Game g = setup(stick());
        List<String> drawn = new ArrayList<>();
        ResourceLocation visual = new ResourceLocation("test", "visual"), weapon = new ResourceLocation("test", "weapon");
        // Each renderer only appends a line to drawn, so the assertions can tell which renderer
        // ran and with what context values.
        SwingVisualRendererApi.register(visual, c -> drawn.add("visual, local owner " + c.localOwner()));
        SwingWeaponRendererApi.register(weapon, c -> drawn.add("weapon " + c.viewTransform().visible()));
        ResourceLocation custom = use(profile().clickLockedStep().addStage(stage().withVisualRenderer(visual)).build());
        SwingAttackApi.trigger(g.player, stick(), custom);
        // One tick carries the server's swing to the client before the frame is drawn; rendering
        // right after trigger would show no swing.
        ticks(1);
        g.renderFrame();
        assertEquals(List.of("visual, local owner true"), drawn, "a handled custom visual skips the weapon and trail; the client's level names Dev's id with the client's player");
        // The quick stage lasts 3 visual ticks with a cooldown of 2, so 20 ticks clear it before
        // the next profile is triggered.
        ticks(20);
        ResourceLocation named = use(profile().clickLockedStep().addStage(stage()
                .withWeaponVisual(SwingWeaponVisual.referenceForStyle(0, 4f).withRenderer(weapon))).build());
        SwingAttackApi.trigger(g.player, stick(), named);
        ticks(1);
        g.renderFrame();
        assertTrue(drawn.contains("weapon true"), "the weapon renderer of the stage: " + drawn);
        ticks(20);
        // This stage names no renderer, so the default path draws the weapon and a trail; only the
        // bloom state after the frame is checked.
        ResourceLocation plain = use(profile().clickLockedStep().addStage(stage().withWeaponVisual(SwingWeaponVisual.referenceForStyle(0, 4f))
                .withTrailEffect(SwingTrailEffect.referenceForStyle(0, 4f, true))).build());
        SwingAttackApi.trigger(g.player, stick(), plain);
        ticks(1);
        g.renderFrame();
        assertFalse(SwingBloomSystem.isActive(), "bloom resolved into the frame");
    }

    @Test
    void theAttackButtonInSwordFormSendsTheInputPacketAndHidesTheHand() {
        Game g = setup(SwordFormTest.sword());
        SwordFormTest.press(true);
        assertFalse(g.client.f_91066_.f_92096_.m_90857_(), "no vanilla melee");
        ticks(2);
        assertTrue(DreamFinaleSwordFormAttackManager.isAutoAttacking(g.player), "the input packet started the combo");
        // posted records every RenderHandEvent of one frame in order; the expected list says the
        // first is cancelled and the second is not.
        List<RenderHandEvent> hands = TestGame.posted(RenderHandEvent.class, g::renderFrame);
        assertEquals(List.of(true, false), hands.stream().map(RenderHandEvent::isCanceled).toList(), "the main hand is hidden while swinging");
        SwordFormTest.press(false);
        ticks(30);
        assertFalse(DreamFinaleSwordFormAttackManager.isAutoAttacking(g.player), "released");
        SwordFormTest.hold(stick());
        // The visual type keeps the vanilla held item, so both hand events must stay uncancelled
        // while the swing runs.
        ResourceLocation keep = use(profile().clickLockedStep().addStage(stage().withVisualType(SwingVisualTypes.keepVanillaHeldItem(0, 0xFFFFFF, false))).build());
        SwingAttackApi.trigger(g.player, stick(), keep);
        ticks(1);
        assertTrue(SwordFormSwingVisualHandler.isUsingSwing(g.client.f_91074_));
        hands = TestGame.posted(RenderHandEvent.class, g::renderFrame);
        assertEquals(List.of(false, false), hands.stream().map(RenderHandEvent::isCanceled).toList(), "a stage keeping the vanilla held item leaves the hand drawn");
    }

    /** A frame's field of view for the level and how far its camera is from the camera entity's eyes. */
    static double[] frameCamera(Game g) {
        // A frame can post several ComputeFov events; only the first with usedConfiguredFov set is
        // taken as the level's field of view.
        double fov = TestGame.posted(ViewportEvent.ComputeFov.class, g::renderFrame).stream()
                .filter(ViewportEvent.ComputeFov::usedConfiguredFov).findFirst().orElseThrow().getFOV();
        Entity e = g.client.m_91288_();
        // The second value is the distance from the camera position to the camera entity's
        // position raised by its eye offset; 0 means the camera sits at the eyes.
        return new double[] {fov, g.client.f_91063_.m_109153_().m_90583_().m_82554_(e.m_20182_().m_82520_(0, e.m_20192_(), 0))};
    }

    @Test
    void theStagesCameraEffectMovesTheFramesCameraAndWidensItsFieldOfView() {
        Game g = setup(stick());
        SwingCameraEffect zoom = new SwingCameraEffect(true, false, true, true, true, 10, 0, 0.5f, 1f, 0.4f, 0f, 0f, 1.3f);
        ResourceLocation id = use(profile().clickLockedStep().addStage(stage().withCameraEffect(zoom)).build());
        ticks(1);
        // Before any trigger the frame must show the base 70 and a camera at the eyes; this is the
        // baseline that the swing frames are compared with.
        assertArrayEquals(new double[] {70, 0}, frameCamera(g), 1e-6);
        SwingAttackApi.trigger(g.player, stick(), id);
        ticks(1);
        double[] seen = frameCamera(g);
        assertTrue(seen[0] > 70, "zooming out: " + seen[0]);
        assertTrue(seen[1] > 0.05, "the camera is moved off the eyes: " + seen[1]);
        ticks(12);
        // 1 + 12 ticks after the trigger lies past the effect's 10 ticks, so both values must be
        // back at the baseline.
        assertArrayEquals(new double[] {70, 0}, frameCamera(g), 1e-6, "over after its 10 ticks");
    }

    @Test
    void anImpactCameraEffectStartsWhenAHitLandsAndHoldsTheSwingForItsHitStop() {
        Game g = setup(stick());
        ResourceLocation id = use(profile().clickLockedStep().addStage(stage().withCameraEffect(SwingCameraEffect.impact(6, 10, 0.5f, 1f).withFov(1.2f))).build());
        SwingAttackApi.trigger(g.player, stick(), id);
        ticks(1);
        // No dummy exists yet, so the swing misses and the impact effect, which waits for a hit,
        // leaves the field of view at 70.
        assertEquals(70, frameCamera(g)[0], 1e-6, "a miss starts nothing");
        ticks(14);
        assertFalse(SwordFormSwingVisualHandler.isUsingSwing(g.client.f_91074_), "the missed swing is over");
        // The dummy stands 2.5 ahead on +z, inside the stage's front arc, with enough health to
        // survive the hit.
        dummy(0, 2.5, 1000f);
        SwingAttackApi.trigger(g.player, stick(), id);
        ticks(1);
        assertTrue(frameCamera(g)[0] > 70, "the landed hit started it");
        ticks(14);
        // The same 15 ticks ended the missed swing, so a swing still running here shows the hit
        // stop extended it.
        assertTrue(SwordFormSwingVisualHandler.isUsingSwing(g.client.f_91074_), "held 10 ticks longer by the hit stop");
    }
}
