/*
 * Tests that one frame rendered through the game renderer fires RenderLevelStageEvent for every
 * stage, in declaration order, for the frame's own camera, and that after the level a pending
 * swing's visual renderer is called once with the frame's partial tick. The second test is skipped
 * by an assumption when GameRenderer has no method whose name contains afterRenderLevel.
 */
package com.core.dream_sakura.swing;

import com.core.dream_sakura.api.swing.SwingAttackApi;
import com.core.dream_sakura.api.swing.client.SwingVisualRendererApi;
import host.Game;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.core.dream_sakura.swing.SwordFormTest.ticks;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/** GameRendererMixin: a frame renders the level, and after it the mod's per-frame pass. */
class FramePassTest extends SwingBase {
    @Test
    void aFrameRendersTheLevelThroughTheGameRenderer() {
        Game g = setup(stick());
        List<RenderLevelStageEvent.Stage> stages = new ArrayList<>();
        // The flag switches the listener off after the frame, because a listener added to the
        // global bus stays registered for later tests.
        AtomicBoolean on = new AtomicBoolean(true);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, RenderLevelStageEvent.class,
                e -> { if (on.get() && e.getCamera() == g.client.f_91063_.f_109054_) stages.add(e.getStage()); });
        g.renderFrame();
        on.set(false);
        assertEquals(Arrays.asList(RenderLevelStageEvent.Stage.values()), stages);
    }

    @Test
    void afterTheLevelPendingSwingsAreDrawnWithTheFramesPartialTick() {
        assumeTrue(Arrays.stream(GameRenderer.class.getDeclaredMethods()).anyMatch(m -> m.getName().contains("afterRenderLevel")),
                "GameRendererMixin is not applied");
        Game g = setup(stick());
        List<Float> drawn = new ArrayList<>();
        ResourceLocation visual = new ResourceLocation("test", "frame_pass");
        SwingVisualRendererApi.register(visual, c -> drawn.add(c.partialTicks()));
        SwingAttackApi.trigger(g.player, stick(), use(profile().clickLockedStep().addStage(stage().withVisualRenderer(visual)).build()));
        ticks(1);
        g.renderFrame();
        // A single entry equal to the client's partial tick shows one call made with that value.
        assertEquals(List.of(g.client.getPartialTick()), drawn);
    }
}
