/*
 * Loads the mod's custom shader programs on the client, keeps a static handle to each, and feeds
 * them time and window size every frame. registerShaders builds one ShaderInstance per resource in
 * the dream_sakura namespace. Through the callback it hands to RegisterShadersEvent, it stores
 * each instance in a public static field, in a few cases also caching uniforms or sharing the
 * instance with BeamOverlayRenderer. FrameUpdater calls updateAllShaders at the start of each
 * render tick, which advances the shared haloTime clock from System.nanoTime, copies the window
 * size into screenSize and pushes both into the shaders that have been stored.
 * updateParticleLightsShader and getHaloTime give other code direct access to the same clock.
 */
package com.core.dream_sakura.client.render.shader;

import com.core.dream_sakura.client.render.shader.screen.BeamOverlayRenderer;
import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Subscribes on the MOD bus because RegisterShadersEvent is posted there; the per-frame hook lives
 * in the nested FrameUpdater, which needs the FORGE bus.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "dream_sakura", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class DreamSakuraShaders {
    
    /**
     * Every ShaderInstance field here starts as null and is set only when registerShaders'
     * callback for its resource runs, so any code that binds one must check for null first.
     */
    @Nullable
    public static ShaderInstance particleLightsShader;
    
    @Nullable  
    public static ShaderInstance nebulaShader;
    
    @Nullable
    public static ShaderInstance nebulaItemShader;
    
    @Nullable
    public static ShaderInstance redNebulaShader;

    @Nullable
    public static ShaderInstance gyroidFractalShader;

    @Nullable
    public static ShaderInstance starFieldShader;

    @Nullable
    public static ShaderInstance volumetricCloudShader;

    @Nullable
    public static ShaderInstance starOfDavidShader;

    @Nullable
    public static ShaderInstance starOfDavidInnerShader;

    @Nullable
    public static ShaderInstance ifsFractalShader;

    @Nullable
    public static ShaderInstance slashEffectShader;

    @Nullable
    public static ShaderInstance slashEffectItemShader;

    @Nullable
    public static ShaderInstance meleeTrailShader;

    @Nullable
    public static ShaderInstance bloomBlurShader;

    @Nullable
    public static ShaderInstance bloomCompositeShader;

    @Nullable
    public static ShaderInstance lightSpikeMandelbrotShader;
    @Nullable
    public static ShaderInstance lightSpikeSakuraShader;
    @Nullable
    public static ShaderInstance lightSpikeSlashShader;

    @Nullable
    public static ShaderInstance flowingGradientShader;

    @Nullable
    public static ShaderInstance ritualDomainShader;

    @Nullable
    public static ShaderInstance gradientTextShader;

    /**
     * Stored by the hunt_flying_star callback, which also caches its time uniform into
     * huntFlyingStarTime.
     */
    @Nullable
    public static ShaderInstance huntFlyingStarShader;

    /**
     * Looked up under the name "Time" with a capital T, unlike the lowercase "time" used for every
     * other shader, so it matches only a uniform declared with that exact spelling;
     * updateAllShaders does not set it.
     */
    @Nullable
    public static AbstractUniform huntFlyingStarTime;

    @Nullable
    public static ShaderInstance blackHoleShader;

    @Nullable
    public static ShaderInstance warpWorldShader;

    /**
     * The same instance is also written to BeamOverlayRenderer.shader in the registration
     * callback, so both references point at one object after each registration.
     */
    @Nullable
    public static ShaderInstance beamOverlayShader;

    @Nullable
    public static ShaderInstance skyBgShader;

    @Nullable
    public static ShaderInstance starSeaSkyShader;

    @Nullable
    public static ShaderInstance rainbowSlimeShader;

    @Nullable
    public static ShaderInstance rainbowSlimeItemShader;

    @Nullable
    public static ShaderInstance itemMaskCosmicShader;

    @Nullable
    public static ShaderInstance cosmicNeoShader;

    @Nullable
    public static ShaderInstance glowEdgeShader;

    /**
     * Taken from the glow_edge shader's "uColor" uniform in its callback; stays null if the shader
     * has not been registered or the lookup returns null.
     */
    @Nullable
    public static AbstractUniform glowEdgeUColor;

    /**
     * Taken from the glow_edge shader's "uType" uniform at registration, the same way as
     * glowEdgeUColor.
     */
    @Nullable
    public static AbstractUniform glowEdgeUType;

    /**
     * Cached "time" uniform of glow_edge; updateAllShaders does not write to it.
     */
    @Nullable
    public static AbstractUniform glowEdgeTime;

    /**
     * Cached "screenSize" uniform of glow_edge, set at registration only.
     */
    @Nullable
    public static AbstractUniform glowEdgeScreenSize;

    /**
     * Registered from glow_edge_red; updateAllShaders looks up its "time" and "screenSize"
     * uniforms by name each frame instead of caching them.
     */
    @Nullable
    public static ShaderInstance glowEdgeRedShader;

    @Nullable
    public static AbstractUniform glowEdgeRedTime;

    /**
     * The light spike uniforms are cached once in their registration callbacks, so
     * updateAllShaders writes to them directly and checks each one for null on its own.
     */
    @Nullable
    public static AbstractUniform lightSpikeMandelbrotTime;
    @Nullable
    public static AbstractUniform lightSpikeMandelbrotScreenSize;
    @Nullable
    public static AbstractUniform lightSpikeSakuraTime;
    @Nullable
    public static AbstractUniform lightSpikeSakuraScreenSize;
    @Nullable
    public static AbstractUniform lightSpikeSlashTime;
    @Nullable
    public static AbstractUniform lightSpikeSlashScreenSize;

    /**
     * Shared animation clock in seconds, pushed as "time" to most shaders. updateAllShaders
     * advances it by real elapsed time and updateParticleLightsShader adds partialTicks / 20 to
     * it. It is never reset here, so it grows for as long as the client runs.
     */
    private static float haloTime = 0.0f;
    /** System.nanoTime of the previous updateAllShaders call, or 0 before the first call. */
    private static long lastFrameNanos = 0L;
    /**
     * Passed to every screenSize uniform: the window's size in pixels, taken by updateAllShaders
     * each frame.
     */
    private static float[] screenSize = new float[] { 1.0f, 1.0f };
    
    /**
     * Advances haloTime and writes it, together with the current screenSize, into the
     * particle_lights shader. It returns at once if that shader has not been registered yet.
     */
    public static void updateParticleLightsShader(float partialTicks) {
        if (particleLightsShader == null) return;

        // Divides by 20 to turn ticks into seconds at Minecraft's 20 ticks per second; for
        // example, partialTicks 0.5 adds 0.025 to haloTime.
        haloTime += partialTicks / 20.0f;
        
        // Each lookup result is checked for null before it is written, so a shader without one of
        // these uniforms is skipped, not failed.
        var timeUniform = particleLightsShader.m_173356_("time");
        var screenSizeUniform = particleLightsShader.m_173356_("screenSize");
        
        if (timeUniform != null) timeUniform.m_5985_(haloTime);
        if (screenSizeUniform != null) screenSizeUniform.m_5941_(screenSize);
    }
    
    /**
     * Returns the shared clock as last advanced by either updater; the value is 0 until one of
     * them has run.
     */
    public static float getHaloTime() {
        return haloTime;
    }
    
    /**
     * The IOException from any ShaderInstance constructor propagates out of this method, so a
     * missing or broken resource stops the registrations that follow it in this sequence.
     */
    @SubscribeEvent
    public static void registerShaders(RegisterShadersEvent event) throws IOException {
        // Each call passes the resource provider, the shader's location and the vertex format it
        // expects. Geometry drawn with a shader must be submitted in that same format. The lambda
        // runs with the loaded instance and stores it in the matching static field.
        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "particle_lights"),
                DefaultVertexFormat.f_166851_
        ), shader -> particleLightsShader = shader);

        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "nebula"),
                DefaultVertexFormat.f_166851_
        ), shader -> nebulaShader = shader);

        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "nebula_item"),
                DefaultVertexFormat.f_85811_
        ), shader -> nebulaItemShader = shader);

        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "red_nebula"),
                DefaultVertexFormat.f_166851_
        ), shader -> redNebulaShader = shader);

        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "gyroid_fractal"),
                DefaultVertexFormat.f_166851_
        ), shader -> gyroidFractalShader = shader);

        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "star_field"),
                DefaultVertexFormat.f_166851_
        ), shader -> starFieldShader = shader);

        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "volumetric_cloud"),
                DefaultVertexFormat.f_166851_
        ), shader -> volumetricCloudShader = shader);

        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "star_of_david"),
                DefaultVertexFormat.f_166851_
        ), shader -> starOfDavidShader = shader);

        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "star_of_david_inner"),
                DefaultVertexFormat.f_166851_
        ), shader -> starOfDavidInnerShader = shader);

        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "ifs_fractal"),
                DefaultVertexFormat.f_166851_
        ), shader -> ifsFractalShader = shader);

        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "slash_effect"),
                DefaultVertexFormat.f_85818_
        ), shader -> slashEffectShader = shader);

        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "slash_effect_item"),
                DefaultVertexFormat.f_85811_
        ), shader -> slashEffectItemShader = shader);

        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "melee_trail"),
                DefaultVertexFormat.f_85818_
        ), shader -> meleeTrailShader = shader);

        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "bloom_blur"),
                DefaultVertexFormat.f_85817_
        ), shader -> bloomBlurShader = shader);

        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "bloom_composite"),
                DefaultVertexFormat.f_85817_
        ), shader -> bloomCompositeShader = shader);

        // This callback and the next two also cache the "time" and "screenSize" uniforms so the
        // per-frame update can skip the name lookup.
        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "light_spike_mandelbrot"),
                DefaultVertexFormat.f_85815_
        ), shader -> {
            lightSpikeMandelbrotShader = shader;
            lightSpikeMandelbrotTime = shader.m_173356_("time");
            lightSpikeMandelbrotScreenSize = shader.m_173356_("screenSize");
        });

        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "light_spike_sakura"),
                DefaultVertexFormat.f_85815_
        ), shader -> {
            lightSpikeSakuraShader = shader;
            lightSpikeSakuraTime = shader.m_173356_("time");
            lightSpikeSakuraScreenSize = shader.m_173356_("screenSize");
        });

        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "light_spike_slash"),
                DefaultVertexFormat.f_85815_
        ), shader -> {
            lightSpikeSlashShader = shader;
            lightSpikeSlashTime = shader.m_173356_("time");
            lightSpikeSlashScreenSize = shader.m_173356_("screenSize");
        });

        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "flowing_gradient"),
                DefaultVertexFormat.f_85817_
        ), shader -> flowingGradientShader = shader);

        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "ritual_domain"),
                DefaultVertexFormat.f_85814_
        ), shader -> ritualDomainShader = shader);

        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "gradient_text"),
                DefaultVertexFormat.f_85820_
        ), shader -> gradientTextShader = shader);

        // Unlike the other shaders, this one's time uniform is fetched under "Time".
        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "hunt_flying_star"),
                DefaultVertexFormat.f_85815_
        ), shader -> {
            huntFlyingStarShader = shader;
            huntFlyingStarTime = shader.m_173356_("Time");
        });

        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "black_hole"),
                DefaultVertexFormat.f_85814_
        ), shader -> blackHoleShader = shader);

        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "warp_world"),
                DefaultVertexFormat.f_166851_
        ), shader -> warpWorldShader = shader);

        // The callback assigns both beamOverlayShader and BeamOverlayRenderer.shader, so that
        // renderer reads the instance from its own field.
        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "beam_overlay"),
                DefaultVertexFormat.f_85814_
        ), shader -> {
            beamOverlayShader = shader;
            BeamOverlayRenderer.shader = shader;
        });

        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "star_sea_sky"),
                DefaultVertexFormat.f_85814_
        ), shader -> starSeaSkyShader = shader);

        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "rainbow_slime_block"),
                DefaultVertexFormat.f_166851_
        ), shader -> rainbowSlimeShader = shader);

        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "rainbow_slime_item"),
                DefaultVertexFormat.f_85811_
        ), shader -> rainbowSlimeItemShader = shader);

        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "item_mask_cosmic"),
                DefaultVertexFormat.f_85811_
        ), shader -> itemMaskCosmicShader = shader);

        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "cosmic_neo"),
                DefaultVertexFormat.f_85811_
        ), shader -> cosmicNeoShader = shader);

        // Caches four uniforms (uColor, uType, time, screenSize) alongside the instance; the
        // per-frame update leaves all four untouched.
        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "glow_edge"),
                DefaultVertexFormat.f_85818_
        ), shader -> {
            glowEdgeShader = shader;
            glowEdgeUColor = shader.m_173356_("uColor");
            glowEdgeUType = shader.m_173356_("uType");
            glowEdgeTime = shader.m_173356_("time");
            glowEdgeScreenSize = shader.m_173356_("screenSize");
        });

        event.registerShader(new ShaderInstance(
                event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("dream_sakura", "glow_edge_red"),
                DefaultVertexFormat.f_85820_
        ), shader -> glowEdgeRedShader = shader);
    }

    /** Runs updateAllShaders once per frame, at the start of the frame. */
    @Mod.EventBusSubscriber(modid = "dream_sakura", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class FrameUpdater {
        /**
         * Lives on the FORGE bus, unlike the outer class, because RenderTickEvent is a game event
         * rather than a mod lifecycle event.
         */
        @SubscribeEvent
        public static void onRenderTick(TickEvent.RenderTickEvent event) {
            if (event.phase == TickEvent.Phase.START) updateAllShaders(event.renderTickTime);
        }
    }

    /**
     * Runs once per frame from FrameUpdater. It measures real time since the previous call,
     * refreshes the window size, then writes "time" and, for some shaders, "screenSize" into every
     * shader or cached uniform that is non-null. Shaders such as red_nebula, gyroid_fractal,
     * star_field and flowing_gradient receive only time.
     */
    public static void updateAllShaders(float partialTicks) {
        long nowNanos = System.nanoTime();
        // On the first call lastFrameNanos is 0, so nothing is added; otherwise haloTime would
        // jump by the whole nanoTime value. For example, calls at 1,000,000,000 and 1,016,666,667
        // ns add about 0.0167 s.
        if (lastFrameNanos != 0L) haloTime += (nowNanos - lastFrameNanos) / 1.0e9f;
        lastFrameNanos = nowNanos;
        // Overwrites the two slots of the one shared array in place, so every uniform given
        // screenSize this frame receives the current width and height.
        screenSize[0] = Minecraft.m_91087_().m_91268_().m_85441_();
        screenSize[1] = Minecraft.m_91087_().m_91268_().m_85442_();

        // Each shader is checked for null because any registration may not have happened yet. The
        // uniform returned by m_173356_ is then written without a further check, so the named
        // uniform must exist in that shader.
        if (particleLightsShader != null) {
            particleLightsShader.m_173356_("time").m_5985_(haloTime);
            particleLightsShader.m_173356_("screenSize").m_5941_(screenSize);
        }
        if (nebulaShader != null) nebulaShader.m_173356_("time").m_5985_(haloTime);
        if (nebulaShader != null) nebulaShader.m_173356_("screenSize").m_5941_(screenSize);
        if (nebulaItemShader != null) nebulaItemShader.m_173356_("time").m_5985_(haloTime);
        if (nebulaItemShader != null) nebulaItemShader.m_173356_("screenSize").m_5941_(screenSize);
        if (redNebulaShader != null) redNebulaShader.m_173356_("time").m_5985_(haloTime);

        if (glowEdgeRedShader != null) glowEdgeRedShader.m_173356_("time").m_5985_(haloTime);
        if (glowEdgeRedShader != null) glowEdgeRedShader.m_173356_("screenSize").m_5941_(screenSize);

        if (gyroidFractalShader != null) gyroidFractalShader.m_173356_("time").m_5985_(haloTime);
        if (starFieldShader != null) starFieldShader.m_173356_("time").m_5985_(haloTime);

        if (volumetricCloudShader != null) volumetricCloudShader.m_173356_("time").m_5985_(haloTime);
        if (volumetricCloudShader != null) volumetricCloudShader.m_173356_("screenSize").m_5941_(screenSize);

        if (starOfDavidShader != null) starOfDavidShader.m_173356_("time").m_5985_(haloTime);
        if (starOfDavidShader != null) starOfDavidShader.m_173356_("screenSize").m_5941_(screenSize);

        if (starOfDavidInnerShader != null) starOfDavidInnerShader.m_173356_("time").m_5985_(haloTime);
        if (starOfDavidInnerShader != null) starOfDavidInnerShader.m_173356_("screenSize").m_5941_(screenSize);

        if (ifsFractalShader != null) ifsFractalShader.m_173356_("time").m_5985_(haloTime);
        if (ifsFractalShader != null) ifsFractalShader.m_173356_("screenSize").m_5941_(screenSize);

        if (slashEffectShader != null) slashEffectShader.m_173356_("time").m_5985_(haloTime);
        if (slashEffectShader != null) slashEffectShader.m_173356_("screenSize").m_5941_(screenSize);

        if (slashEffectItemShader != null) slashEffectItemShader.m_173356_("time").m_5985_(haloTime);
        if (slashEffectItemShader != null) slashEffectItemShader.m_173356_("screenSize").m_5941_(screenSize);

        // melee_trail gets haloTime scaled by 100; at haloTime 2.5 it receives 250, so its
        // animation runs a hundred times faster than the others.
        if (meleeTrailShader != null) meleeTrailShader.m_173356_("time").m_5985_(haloTime * 100.0f);
        if (meleeTrailShader != null) meleeTrailShader.m_173356_("screenSize").m_5941_(screenSize);

        // These write through the uniforms cached at registration, each guarded by its own null
        // check, not by a check on the owning shader.
        if (lightSpikeMandelbrotTime != null) lightSpikeMandelbrotTime.m_5985_(haloTime);
        if (lightSpikeMandelbrotScreenSize != null) lightSpikeMandelbrotScreenSize.m_5941_(screenSize);
        if (lightSpikeSakuraTime != null) lightSpikeSakuraTime.m_5985_(haloTime);
        if (lightSpikeSakuraScreenSize != null) lightSpikeSakuraScreenSize.m_5941_(screenSize);
        if (lightSpikeSlashTime != null) lightSpikeSlashTime.m_5985_(haloTime);
        if (lightSpikeSlashScreenSize != null) lightSpikeSlashScreenSize.m_5941_(screenSize);

        if (flowingGradientShader != null) flowingGradientShader.m_173356_("time").m_5985_(haloTime);

        if (ritualDomainShader != null) ritualDomainShader.m_173356_("time").m_5985_(haloTime);
        if (ritualDomainShader != null) ritualDomainShader.m_173356_("screenSize").m_5941_(screenSize);

        // The block and item variants of rainbow slime get the same time and screenSize values, so
        // their animations stay in step.
        if (rainbowSlimeShader != null) rainbowSlimeShader.m_173356_("time").m_5985_(haloTime);
        if (rainbowSlimeShader != null) rainbowSlimeShader.m_173356_("screenSize").m_5941_(screenSize);
        if (rainbowSlimeItemShader != null) rainbowSlimeItemShader.m_173356_("time").m_5985_(haloTime);
        if (rainbowSlimeItemShader != null) rainbowSlimeItemShader.m_173356_("screenSize").m_5941_(screenSize);
    }
}
