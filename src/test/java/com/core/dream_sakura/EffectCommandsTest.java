/*
 * Drives the mod's commands and client effects through the TestGame host. Results are checked by
 * chat replies and by what a rendered frame uploads: vertex counts per render type, drawn bounding
 * boxes, and shader uniforms and samplers. Shared helpers run commands, advance ticks and render
 * frames. Several tests clear particle handlers or discard the mobs they spawn, so leftovers do
 * not skew later counts. Some expiries are checked after Thread.sleep and others after tick loops,
 * matching how each effect's check is written.
 */
package com.core.dream_sakura;

import com.core.dream_sakura.api.BeamOverlayAPI;
import com.core.dream_sakura.api.debug.DebugShapeAPI;
import com.core.dream_sakura.api.entity.EntityOverlayAPI;
import com.core.dream_sakura.api.entity.OverlayCondition;
import com.core.dream_sakura.api.entity.OverlayType;
import com.core.dream_sakura.client.ClientEffectCache;
import com.core.dream_sakura.client.render.DreamSakuraRenderTypes;
import com.core.dream_sakura.client.render.miku_supreme.MikuManager;
import com.core.dream_sakura.client.render.miku_supreme.MikuSupremeCioraStManager;
import com.core.dream_sakura.client.render.miku_supreme.MikuSupremeManager;
import com.core.dream_sakura.client.render.particle.*;
import com.core.dream_sakura.client.render.shader.DreamSakuraShaders;
import com.core.dream_sakura.network.EntityDreamHealthSyncPacket;
import com.core.dream_sakura.network.PacketHandler;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.PoseStack;
import host.Game;
import host.TestGame;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

/** The effect commands and client effects through the example host. */
class EffectCommandsTest {
    /**
     * Advances the host n game ticks; an n of 0 or less does nothing.
     */
    static void ticks(int n) { for (int i = 0; i < n; i++) TestGame.get().tick(); }

    /**
     * Returns only the first reply line; if the command printed nothing, get(0) throws and the
     * test fails.
     */
    static String first(String cmd) { return TestGame.run(cmd).get(0); }

    /**
     * Treats a reply containing "must not be" as the argument check rejecting the command; the
     * command text becomes the failure message.
     */
    static void refused(String cmd) { assertTrue(first(cmd).contains("must not be"), cmd); }

    /** Vertices a frame draws in the entity render type of the texture. */
    static int drawn(ResourceLocation tex) {
        // Counts only the vertices under the render type that m_110431_ builds for this texture,
        // so other types in the frame do not count.
        return TestGame.vertices(RenderType.m_110431_(tex));
    }

    /** A mob 3 blocks in front of the player's eyes (the player looks along +z). */
    static LivingEntity mobInView() {
        Game g = TestGame.get();
        // Both view angles are set to 0 so the look direction is the fixed one that the +3 z
        // offset below relies on.
        g.player.m_146922_(0f);
        g.player.m_146926_(0f);
        // An anonymous subclass, because LivingEntity is abstract and cannot be created directly.
        LivingEntity mob = new LivingEntity(EntityType.PIG, g.level) {};
        mob.m_6034_(g.player.m_20185_(), g.player.m_20186_(), g.player.m_20189_() + 3);
        g.level.m_7967_(mob);
        // One tick after adding, so the mob is in place before the caller renders or counts.
        g.tick();
        return mob;
    }

    @Test
    void timedEffectsMarkReportAndEnd() throws Exception {
        Game g = TestGame.get();
        ResourceLocation icon = new ResourceLocation("dream_sakura", "textures/screens/miku.png");
        LivingEntity mob = mobInView();
        // Baseline of 0, so the 4 vertices counted later come from the effect alone.
        assertEquals(0, drawn(icon));
        assertEquals("chat: Miku effect: off", first("dream_sakura miku status @s"));
        // The regex accepts any positive count without a leading zero, so the test does not depend
        // on how many entities @e matches.
        assertTrue(first("dream_sakura miku @e 1").matches("chat: Miku effect on for [1-9]\\d*"));
        assertTrue(MikuManager.shouldRender(g.player) && ClientEffectCache.isEffectEnabled(g.player.m_20148_(), "miku"));
        assertEquals("chat: Miku effect: 1 s left", first("dream_sakura miku status @s"));
        assertEquals(4, drawn(icon), "the icon over the mob's head (the player is not drawn in first person)");
        // Waits just past the 1-second duration; no tick runs before the next check, so this
        // expiry depends on elapsed time alone.
        Thread.sleep(1100);
        assertFalse(MikuManager.shouldRender(g.player) || ClientEffectCache.isEffectEnabled(g.player.m_20148_(), "miku"));
        assertEquals(0, drawn(icon));
        // Removes the mob so its icon does not carry into the following steps or tests.
        mob.m_146870_();
        // The player is targeted by the name Dev here and by @a on the next line, covering both
        // selector forms.
        TestGame.run("dream_sakura miku_supreme Dev 30");
        TestGame.run("dream_sakura miku_supreme_ciorast @a 30");
        assertEquals("chat: Miku Supreme effect: 30 s left", first("dream_sakura miku_supreme status Dev"));
        assertTrue(MikuSupremeCioraStManager.shouldRender(g.player) && ClientEffectCache.isEffectEnabled(g.player.m_20148_(), "miku_supreme_ciorast"));
        // The off reply reports how many targets were affected, here 1.
        assertEquals("chat: Miku Supreme effect off for 1", first("dream_sakura miku_supreme off @s"));
        TestGame.run("dream_sakura miku_supreme_ciorast off @s");
        // Checks the plain Miku Supreme flags; the ciorast status is read through its command on
        // the next line.
        assertFalse(MikuSupremeManager.shouldRender(g.player) || ClientEffectCache.isEffectEnabled(g.player.m_20148_(), "miku_supreme"));
        assertEquals("chat: Miku Supreme Ciorast effect: off", first("dream_sakura miku_supreme_ciorast status @s"));
        // A negative duration is rejected by the command's argument check.
        assertTrue(first("dream_sakura miku @s -1").contains("must not be"));
    }

    @Test
    void entityOverlayApiAddsAndExpires() {
        LivingEntity mob = mobInView();
        ResourceLocation tex = new ResourceLocation("dream_sakura", "textures/test_overlay.png");
        // A manual overlay with a 3-tick lifetime: it is drawn as one 4-vertex quad right after it
        // is added, and is gone once 4 ticks have passed.
        OverlayType manual = EntityOverlayAPI.register(OverlayType.builder(new ResourceLocation("dream_sakura", "test_manual"), tex).lifetime(3).build());
        EntityOverlayAPI.addOverlay(mob, manual);
        assertEquals(4, drawn(tex));
        ticks(4);
        assertEquals(0, drawn(tex));
        ResourceLocation tagTex = new ResourceLocation("dream_sakura", "textures/test_tag.png");
        // An auto overlay needs no add call: it shows or hides following the mob's glow tag, with
        // no tick run between the tag change and the count.
        EntityOverlayAPI.registerAuto(OverlayType.builder(new ResourceLocation("dream_sakura", "test_tag"), tagTex).condition(OverlayCondition.hasTag("glow")).build());
        assertEquals(0, drawn(tagTex));
        mob.m_19880_().add("glow");
        assertEquals(4, drawn(tagTex));
        mob.m_19880_().remove("glow");
        assertEquals(0, drawn(tagTex));
        mob.m_146870_();
    }

    @Test
    void debugShapesReachTheirShapeAndExpire() {
        Game g = TestGame.get();
        // Each shape's own vertices: what a frame draws more once it is added (a shape lasts 20 ticks here).
        List<Integer> added = new ArrayList<>();
        int before = TestGame.vertices(RenderType.f_110371_);
        // Ids 1 to 15 are the accepted range; 16 is refused further down.
        for (int id = 1; id <= 15; id++) {
            TestGame.run("dream_sakura debug shape " + id + " 2 0.1 255 0 0 1");
            int now = TestGame.vertices(RenderType.f_110371_);
            added.add(now - before);
            before = now;
        }
        // The rise from an unknown name is compared with shape 15's, to show shape 15 draws its
        // own geometry.
        DebugShapeAPI.show(g.player, "no_such_shape", 2f, 0.1f, 255, 0, 0, 255, 20, 0f);
        int unknown = TestGame.vertices(RenderType.f_110371_) - before;
        assertTrue(added.stream().allMatch(n -> n > 0), "every shape drawn: " + added);
        assertNotEquals(unknown, added.get(14), "shape 15 draws its triangle face, not the fallback ring");
        // 21 ticks outlast the 20-tick life of every shape and of the unknown one, so nothing is
        // left in that render type.
        ticks(21);
        assertEquals(0, TestGame.vertices(RenderType.f_110371_), "expired");
        refused("dream_sakura debug shape 16");
        assertTrue(String.join("\n", TestGame.run("dream_sakura debug list")).contains("15=tri_face"));
        // With no extra arguments, the reply shows a default size of 2.0 and a duration of 5 s.
        assertEquals("chat: §a[circle] size=2.0 dur=5s", first("dream_sakura debug shape 1"));
        // Lets the 5-second circle run out (100 ticks at 20 per second), so box 0 below is the
        // cube.
        ticks(100);
        DebugShapeAPI.show(g.player, "cube", 3f, 0.2f, 1, 2, 3, 4, 2, 0f);
        g.tick();
        AABB cube = TestGame.drawnBoxes(RenderType.f_110371_).get(0);
        assertEquals(g.player.m_20186_() + g.player.m_20206_() / 2, TestGame.center(cube).f_82480_, 1e-3, "around the player's middle");
        // Together with the tick above, three ticks have run, which is past the cube's 2-tick
        // duration.
        ticks(2);
        assertEquals(0, TestGame.vertices(RenderType.f_110371_), "gone after its 2 ticks");
    }

    /** Whether a frame draws the beam overlay (its shader, over the main target's depth). */
    static boolean beamDrawn() {
        TestGame.get().renderFrame();
        // A draw is matched by shader identity, not by render type, because the overlay is found
        // only through beamOverlayShader.
        return BufferUploader.frame.stream().anyMatch(d -> d.shader() != null && d.shader() == DreamSakuraShaders.beamOverlayShader);
    }

    /**
     * Returns the uniform's stored values; read after beamDrawn so they hold that frame's values.
     */
    static float[] beam(String uniform) { return DreamSakuraShaders.beamOverlayShader.m_173348_(uniform).values(); }

    @Test
    void beamOverlayFadesAndTakesApiConfigs() throws Exception {
        Game g = TestGame.get();
        assertEquals("chat: Beam overlay on", first("dream_sakura beam on"));
        // Sleeps 100 ms and ticks once before drawing; the opacity check below expects the fade to
        // be partway, strictly between 0 and 1.
        Thread.sleep(100);
        ticks(1);
        assertTrue(beamDrawn());
        assertTrue(beam("U_Opacity")[0] > 0f && beam("U_Opacity")[0] < 1f, "fading in");
        // The depth sampler must be the main target's depth texture for the overlay to sit against
        // the scene.
        assertEquals(g.client.m_91385_().m_83980_(), DreamSakuraShaders.beamOverlayShader.sampler("MainDepthSampler"), "the scene's depth");
        assertEquals("chat: §aBeam speed set to 2.5", first("dream_sakura beam speed 2.5"));
        assertTrue(beamDrawn());
        assertEquals(2.5f, beam("U_ExpandSpeed")[0]);
        // A speed of 0 is rejected.
        refused("dream_sakura beam speed 0");
        assertEquals("chat: Beam overlay off", first("dream_sakura beam off"));
        // 600 ms plus a tick outlast the fade-out, so the next frame has no overlay draw.
        Thread.sleep(600);
        ticks(1);
        assertFalse(beamDrawn(), "faded out");
        // A config applied to the player turns the overlay back on after the off command, and its
        // speed and base colour reach the shader uniforms.
        BeamOverlayAPI.applyToPlayer(BeamOverlayAPI.createConfig().expandSpeed(3f).baseColor(0.1f, 0.2f, 0.3f), g.player);
        Thread.sleep(100);
        ticks(1);
        assertTrue(beamDrawn(), "a config turns it on");
        assertEquals(3f, beam("U_ExpandSpeed")[0]);
        assertArrayEquals(new float[] { 0.1f, 0.2f, 0.3f }, beam("U_BaseColor"));
        // A config with no setters carries the defaults, checked below as speed 1 and base colour
        // 0.01, 0.005, 0.02.
        BeamOverlayAPI.applyToAll(BeamOverlayAPI.createConfig(), g.level);
        Thread.sleep(100);
        ticks(1);
        assertTrue(beamDrawn());
        assertEquals(1f, beam("U_ExpandSpeed")[0], "the defaults");
        assertArrayEquals(new float[] { 0.01f, 0.005f, 0.02f }, beam("U_BaseColor"));
        // Turning the overlay off for the whole level fades it out, just as the off command does.
        BeamOverlayAPI.turnOffForAll(g.level);
        Thread.sleep(600);
        ticks(1);
        assertFalse(beamDrawn());
    }

    @Test
    void laserSlashAndSpikeSpawnCountClearAndExpire() {
        // Starts from empty handlers, so the counts below come only from this test's spawns.
        LaserBeamMagicCircleParticleHandler.clearAllParticles();
        SlashEffectParticleHandler.clearAllParticles();
        LightSpikeParticleHandler.clearAllParticles();
        // For both the laser and the slash, a first argument of 0.05 and a second of 0.2 are each
        // rejected, while 2 and 1 are accepted below.
        for (String fx : List.of("laserbeam", "slash")) {
            refused("dream_sakura " + fx + " spawn 0.05 1");
            refused("dream_sakura " + fx + " spawn 1 0.2");
        }
        // Type 4 is refused; types 3 and 0 are accepted below.
        refused("dream_sakura lightspike spawn 1 4");
        // The two circles differ only in their second argument, 1 versus 30; after 21 ticks just
        // one remains.
        TestGame.run("dream_sakura laserbeam spawn 2 1");
        TestGame.run("dream_sakura laserbeam spawn 2 30");
        assertEquals("chat: Laser magic circles: 2", first("dream_sakura laserbeam count"));
        ticks(21);
        assertEquals(1, LaserBeamMagicCircleParticleHandler.getParticleCount());
        TestGame.run("dream_sakura laserbeam clear");
        assertEquals(0, LaserBeamMagicCircleParticleHandler.getParticleCount());

        assertEquals("chat: Slash spawned", first("dream_sakura slash spawn 2 1"));
        assertEquals("chat: Slashes: 1", first("dream_sakura slash count"));
        // A slash spawned with second argument 1 is gone within 13 ticks.
        ticks(13);
        assertEquals(0, SlashEffectParticleHandler.getParticleCount());
        TestGame.run("dream_sakura slash spawn 2 1");
        TestGame.run("dream_sakura slash clear");
        assertEquals(0, SlashEffectParticleHandler.getParticleCount());

        assertEquals("chat: Light spike spawned (type 3)", first("dream_sakura lightspike spawn 2 3"));
        assertEquals("chat: Light spikes: 1", first("dream_sakura lightspike count"));
        // The spike count falls to 0 within 21 ticks.
        ticks(21);
        assertEquals(0, LightSpikeParticleHandler.getParticleCount());
        // Spawns a type 0 spike only to show that clear removes it without waiting.
        TestGame.run("dream_sakura lightspike spawn 2 0");
        TestGame.run("dream_sakura lightspike clear");
        assertEquals(0, LightSpikeParticleHandler.getParticleCount());
    }

    /** The largest side of the box the slash drawn by the next frame spans. */
    static double slashSpan(String scale) {
        // Clears before and after, so the measured frame holds this slash alone and later tests
        // start empty.
        SlashEffectParticleHandler.clearAllParticles();
        TestGame.run("dream_sakura slash spawn " + scale + " 1");
        // Runs three ticks before rendering the measured frame.
        ticks(3);
        TestGame.get().renderFrame();
        // Takes the first non-empty buffer uploaded in that frame as the slash; orElseThrow fails
        // the test if nothing was drawn.
        var box = BufferUploader.frame.stream().map(BufferUploader.Draw::buffer).filter(b -> b.vertexCount() > 0).findFirst().orElseThrow().bounds();
        SlashEffectParticleHandler.clearAllParticles();
        // Returns the largest of the x, y and z extents of that box.
        return Math.max(box.f_82291_ - box.f_82288_, Math.max(box.f_82292_ - box.f_82289_, box.f_82293_ - box.f_82290_));
    }

    @Test
    void aSlashIsDrawnAtTheTypedScale() {
        // The ring's outer radius is 7.5 times the scale, and the arc drawn is wider than a half circle.
        assertTrue(slashSpan("5") > 75 / Math.sqrt(3), "scale 5");
        // At scale 5 the outer radius is 37.5 and the diameter 75, so the span must exceed 75 / √3
        // ≈ 43.3. At scale 0.5 the radius is 3.75, so the span may not exceed the 7.5 diameter
        // plus 1e-3 for float error.
        assertTrue(slashSpan("0.5") <= 7.5 + 1e-3, "scale 0.5");
    }

    @Test
    void aFlaggedPetsHitSendsOneSpikeOfItsType() {
        Game g = TestGame.get();
        var victim = FinaleTest.target(g, "PetVictim");
        // The attacker's persistent data turns the spike on and sets its type to 2 through these
        // two keys.
        g.player.getPersistentData().m_128379_("dream_sakura_light_spike", true);
        g.player.getPersistentData().m_128405_("dream_sakura_light_spike_type", 2);
        var hit = new net.minecraft.world.damagesource.DamageSource(new net.minecraft.world.damagesource.DamageType("mob", 0f), g.player, g.player);
        // Hits twice, yet exactly one spike box is expected below.
        victim.m_6469_(hit, 3f);
        victim.m_6469_(hit, 3f);
        List<AABB> spikes = TestGame.drawnBoxes(DreamSakuraRenderTypes.LIGHT_SPIKE_SAKURA);
        assertEquals(1, spikes.size());
        assertEquals(32, TestGame.vertices(DreamSakuraRenderTypes.LIGHT_SPIKE_SAKURA), "one spike of 8 rays");
        assertEquals(victim.m_20185_(), TestGame.center(spikes.get(0)).f_82479_, 1e-3, "on the victim");
        // Removes the flag and the victim so that hits in other tests draw no spike.
        g.player.getPersistentData().m_128473_("dream_sakura_light_spike");
        victim.m_142687_(net.minecraft.world.entity.Entity.RemovalReason.DISCARDED);
    }

    @Test
    void blackHoleShockwaveAndStarAtTheirPlaceThenEnd() {
        Game g = TestGame.get();
        // One block above the player: where a shockwave spawned with no coordinates is expected to
        // be centred.
        Vec3 above = new Vec3(g.player.m_20185_(), g.player.m_20186_() + 1.0, g.player.m_20189_());
        // An explicit point, the one blackHoleDrawnAt compares against the shader's entityPos
        // uniform.
        TestGame.run("dream_sakura blackhole spawn 10 64 -5");
        TestGame.run("dream_sakura shockwave spawn");
        TestGame.run("dream_sakura flyingstar spawn 0 1 0 45");
        assertTrue(blackHoleDrawnAt(new Vec3(10, 64, -5)));
        assertTrue(TestGame.center(TestGame.drawnBoxes(DreamSakuraRenderTypes.SHOCKWAVE).get(0)).m_82554_(above) < 1e-3, "the shockwave around the spot above the player");
        assertTrue(TestGame.drawnBoxes(DreamSakuraRenderTypes.HUNT_FLYING_STAR).get(0).f_82292_ > above.f_82480_, "the star above the player");
        // After 30 ticks the star's top is more than 5 blocks above that spot. By 65 ticks the
        // star is gone and by 125 the shockwave is gone. The black hole is still drawn at 125
        // ticks but not at 345.
        ticks(30);
        assertTrue(TestGame.drawnBoxes(DreamSakuraRenderTypes.HUNT_FLYING_STAR).get(0).f_82292_ > above.f_82480_ + 5, "the star flies up");
        ticks(35);
        assertTrue(TestGame.drawnBoxes(DreamSakuraRenderTypes.HUNT_FLYING_STAR).isEmpty());
        ticks(60);
        assertTrue(TestGame.drawnBoxes(DreamSakuraRenderTypes.SHOCKWAVE).isEmpty());
        assertTrue(blackHoleDrawnAt(new Vec3(10, 64, -5)));
        ticks(220);
        assertFalse(blackHoleDrawnAt(new Vec3(10, 64, -5)));
    }

    /** Whether a frame draws a black hole at the spot (its shader's entity position). */
    static boolean blackHoleDrawnAt(Vec3 at) {
        TestGame.get().renderFrame();
        // Needs both a draw with the black hole shader and an entityPos equal to the point; the
        // doubles are narrowed to floats so the comparison with the float uniform is exact.
        return BufferUploader.frame.stream().anyMatch(d -> d.shader() == DreamSakuraShaders.blackHoleShader)
                && java.util.Arrays.equals(new float[] { (float) at.f_82479_, (float) at.f_82480_, (float) at.f_82481_ }, DreamSakuraShaders.blackHoleShader.m_173348_("entityPos").values());
    }

    @Test
    void heartBurstSwellsAndFades() {
        AshBurialHeartBurstHandler.spawn(1, 2, 3);
        // Selects draws of exactly 4 vertices, that is, single quads.
        List<AABB> hearts = TestGame.drawnBoxes(d -> d.buffer().vertexCount() == 4);
        assertEquals(2, hearts.size(), "the model's quad, base and glow");
        // The point 1, 3, 3 is the spawn point 1, 2, 3 raised by one block, with 1e-3 of
        // tolerance.
        assertTrue(hearts.stream().allMatch(b -> b.m_82377_(1e-3, 1e-3, 1e-3).m_82381_(new AABB(1, 3, 3, 1, 3, 3))), "from a block above where it was spawned: " + hearts);
        // After 400 ticks, both quads are expected to be gone.
        ticks(400);
        assertTrue(TestGame.drawnBoxes(d -> d.buffer().vertexCount() == 4).isEmpty());
    }

    @Test
    void darkAltarRitualShowsWhileLitThenFades() {
        Game g = TestGame.get();
        net.minecraft.core.BlockPos altar = new net.minecraft.core.BlockPos(40, 70, 40);
        // Places a state with LIT set to true at the altar, so the ritual stays at full alpha
        // while it is lit.
        var lit = net.minecraft.world.level.block.Blocks.f_50069_.m_49966_().m_61124_(com.Polarice3.Goety.common.blocks.DarkAltarBlock.LIT, true);
        g.level.m_7731_(altar, lit, 3);
        DarkAltarRitualEffectHandler.onRitualStart(altar);
        ticks(20);
        // After 20 ticks, the ritual is active at this altar and fully opaque.
        assertEquals(altar, DarkAltarRitualEffectHandler.getAnyActivePos());
        assertEquals(1f, DarkAltarRitualEffectHandler.getAlpha(altar));
        // Counts the particles added so far; ten more ticks must add more.
        int flames = g.client.f_91061_.added.size();
        ticks(10);
        assertTrue(g.client.f_91061_.added.size() > flames, "soul-fire ring");
        g.renderFrame();
        // Sets the block back to its default state; after that, alpha falls below 1 within 10
        // ticks and the ritual ends within 45 more.
        g.level.m_7731_(altar, net.minecraft.world.level.block.Blocks.f_50069_.m_49966_(), 3);
        ticks(10);
        assertTrue(DarkAltarRitualEffectHandler.getAlpha(altar) < 1f);
        ticks(45);
        assertNull(DarkAltarRitualEffectHandler.getAnyActivePos());
    }

    @Test
    void perFramePassDrawsEveryQueue() {
        Game g = TestGame.get();
        TestGame.run("dream_sakura laserbeam spawn 2 5");
        TestGame.run("dream_sakura slash spawn 2 5");
        TestGame.run("dream_sakura lightspike spawn 2 1");
        TestGame.run("dream_sakura blackhole spawn");
        TestGame.run("dream_sakura shockwave spawn");
        TestGame.run("dream_sakura flyingstar spawn");
        AshBurialHeartBurstHandler.spawn(0, 70, 0);
        // A health sync packet for the player with both flags true adds the halo drawn in the
        // position-color pass.
        PacketHandler.sendToPlayer(new EntityDreamHealthSyncPacket(g.player.m_20148_(), 10f, true, true), g.player);
        g.renderFrame();
        Set<String> drawn = new HashSet<>();
        // Names each draw by its render type, or by the shader's m_173365_ string when the draw
        // has no type.
        BufferUploader.frame.forEach(d -> drawn.add(d.type() != null ? d.type().toString() : d.shader().m_173365_()));
        assertTrue(drawn.containsAll(List.of("position_tex", "dream_sakura_slash_effect", "dream_sakura_light_spike_mandelbrot", "dream_sakura:black_hole",
                "dream_sakura_shockwave", "dream_sakura_hunt_flying_star", "dream_sakura_position_color")), "the laser, slash, spike, black hole, shockwave, star and halo passes: " + drawn);
        // The same packet with 0 and both flags false removes the halo straight away, with no tick
        // run.
        PacketHandler.sendToPlayer(new EntityDreamHealthSyncPacket(g.player.m_20148_(), 0f, false, false), g.player);
        assertEquals(0, TestGame.vertices(DreamSakuraRenderTypes.POSITION_COLOR), "the halo is gone");
        // Clears the three particle handlers that this test filled.
        LaserBeamMagicCircleParticleHandler.clearAllParticles();
        SlashEffectParticleHandler.clearAllParticles();
        LightSpikeParticleHandler.clearAllParticles();
    }
}
