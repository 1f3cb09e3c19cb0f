/*
 * Defines the RenderType objects that the mod's client rendering draws with, each pairing a vertex
 * format and primitive mode with a shader and a fixed set of state shards. Most are static
 * constants built once when the class initialises; every constant uses TRIANGLES and most use a
 * buffer size of 2097149. bladeTrail, swingParticle and finaleGlowEyes instead build a new type
 * around a texture on every call. Custom shaders are reached through lambdas that read
 * DreamSakuraShaders fields when the state is applied, so a shader assigned to those fields after
 * this class loads is still the one used at draw time.
 */
package com.core.dream_sakura.client.render;

import com.core.dream_sakura.client.render.shader.DreamSakuraShaders;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Extending RenderType lets the builders below name inherited static shards such as f_110113_ and
 * f_110139_ without a class prefix.
 */
public class DreamSakuraRenderTypes extends RenderType {
    /**
     * Template that most constants repeat: format f_166851_, TRIANGLES, buffer size 2097149, then
     * true and false, which are affectsCrumbling and sortOnUpload in RenderType's argument order.
     * The shader shard wraps a lambda, so particleLightsShader is read each time the state is set
     * up; passing the field's value directly would freeze whatever it held during class
     * initialisation.
     */
    public static final RenderType PARTICLE_LIGHTS = RenderType.m_173215_(
            "dream_sakura_particle_lights",
            DefaultVertexFormat.f_166851_,
            VertexFormat.Mode.TRIANGLES,
            2097149,
            true,
            false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.particleLightsShader))
                    .m_173290_(RenderType.f_110147_)
                    .m_110663_(f_110113_)
                    .m_110671_(f_110152_)
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110114_)
                    .m_110691_(true)
    );
    /**
     * Differs from PARTICLE_LIGHTS only in nebulaShader and in passing f_110134_ instead of
     * f_110139_ to m_110685_.
     */
    public static final RenderType NEBULA = RenderType.m_173215_(
            "dream_sakura_nebula",
            DefaultVertexFormat.f_166851_,
            VertexFormat.Mode.TRIANGLES,
            2097149,
            true,
            false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.nebulaShader))
                    .m_173290_(RenderType.f_110147_)
                    .m_110663_(f_110113_)
                    .m_110671_(f_110152_)
                    .m_110685_(f_110134_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110114_)
                    .m_110691_(true)
    );
    /**
     * Matches NEBULA shard for shard, including f_110134_ for m_110685_, except that it reads
     * redNebulaShader under its own name.
     */
    public static final RenderType RED_NEBULA = RenderType.m_173215_(
            "dream_sakura_red_nebula",
            DefaultVertexFormat.f_166851_,
            VertexFormat.Mode.TRIANGLES,
            2097149,
            true,
            false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.redNebulaShader))
                    .m_173290_(RenderType.f_110147_)
                    .m_110663_(f_110113_)
                    .m_110671_(f_110152_)
                    .m_110685_(f_110134_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110114_)
                    .m_110691_(true)
    );
    /**
     * Reuses nebulaShader but passes f_110139_ to m_110685_ as the template does; this one shard
     * is the only difference from NEBULA.
     */
    public static final RenderType NEBULA_TRANSLUCENT = RenderType.m_173215_(
            "dream_sakura_nebula_translucent",
            DefaultVertexFormat.f_166851_,
            VertexFormat.Mode.TRIANGLES,
            2097149,
            true,
            false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.nebulaShader))
                    .m_173290_(RenderType.f_110147_)
                    .m_110663_(f_110113_)
                    .m_110671_(f_110152_)
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110114_)
                    .m_110691_(true)
    );
    /**
     * Follows the PARTICLE_LIGHTS layout exactly, changing only the name and the shader field.
     * STAR_FIELD, VOLUMETRIC_CLOUD, STAR_OF_DAVID, STAR_OF_DAVID_INNER, IFS_FRACTAL and
     * RAINBOW_SLIME below do the same, each with its own field.
     */
    public static final RenderType GYROID_FRACTAL = RenderType.m_173215_(
            "dream_sakura_gyroid_fractal",
            DefaultVertexFormat.f_166851_,
            VertexFormat.Mode.TRIANGLES,
            2097149,
            true,
            false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.gyroidFractalShader))
                    .m_173290_(RenderType.f_110147_)
                    .m_110663_(f_110113_)
                    .m_110671_(f_110152_)
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110114_)
                    .m_110691_(true)
    );
    public static final RenderType STAR_FIELD = RenderType.m_173215_(
            "dream_sakura_star_field",
            DefaultVertexFormat.f_166851_,
            VertexFormat.Mode.TRIANGLES,
            2097149,
            true,
            false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.starFieldShader))
                    .m_173290_(RenderType.f_110147_)
                    .m_110663_(f_110113_)
                    .m_110671_(f_110152_)
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110114_)
                    .m_110691_(true)
    );
    public static final RenderType VOLUMETRIC_CLOUD = RenderType.m_173215_(
            "dream_sakura_volumetric_cloud",
            DefaultVertexFormat.f_166851_,
            VertexFormat.Mode.TRIANGLES,
            2097149,
            true,
            false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.volumetricCloudShader))
                    .m_173290_(RenderType.f_110147_)
                    .m_110663_(f_110113_)
                    .m_110671_(f_110152_)
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110114_)
                    .m_110691_(true)
    );
    public static final RenderType STAR_OF_DAVID = RenderType.m_173215_(
            "dream_sakura_star_of_david",
            DefaultVertexFormat.f_166851_,
            VertexFormat.Mode.TRIANGLES,
            2097149,
            true,
            false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.starOfDavidShader))
                    .m_173290_(RenderType.f_110147_)
                    .m_110663_(f_110113_)
                    .m_110671_(f_110152_)
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110114_)
                    .m_110691_(true)
    );
    public static final RenderType STAR_OF_DAVID_INNER = RenderType.m_173215_(
            "dream_sakura_star_of_david_inner",
            DefaultVertexFormat.f_166851_,
            VertexFormat.Mode.TRIANGLES,
            2097149,
            true,
            false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.starOfDavidInnerShader))
                    .m_173290_(RenderType.f_110147_)
                    .m_110663_(f_110113_)
                    .m_110671_(f_110152_)
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110114_)
                    .m_110691_(true)
    );
    public static final RenderType IFS_FRACTAL = RenderType.m_173215_(
            "dream_sakura_ifs_fractal",
            DefaultVertexFormat.f_166851_,
            VertexFormat.Mode.TRIANGLES,
            2097149,
            true,
            false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.ifsFractalShader))
                    .m_173290_(RenderType.f_110147_)
                    .m_110663_(f_110113_)
                    .m_110671_(f_110152_)
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110114_)
                    .m_110691_(true)
    );
    /**
     * Departs from the template in four ways: format f_85814_ instead of f_166851_, no m_110671_
     * call, f_110134_ for m_110685_ as in NEBULA, and f_110115_ rather than f_110114_ for
     * m_110687_. The shader must accept the f_85814_ attribute layout, because buffers of this
     * type are filled in that format.
     */
    public static final RenderType RITUAL_DOMAIN = RenderType.m_173215_(
            "dream_sakura_ritual_domain",
            DefaultVertexFormat.f_85814_,
            VertexFormat.Mode.TRIANGLES,
            2097149,
            true,
            false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.ritualDomainShader))
                    .m_173290_(RenderType.f_110147_)
                    .m_110663_(f_110113_)
                    .m_110685_(f_110134_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110115_)
                    .m_110691_(true)
    );
    /**
     * Uses format f_85818_, the same one swingParticle uses, and otherwise keeps the template's
     * shards; vertices must be written in f_85818_, not f_166851_.
     */
    public static final RenderType SLASH_EFFECT = RenderType.m_173215_(
            "dream_sakura_slash_effect",
            DefaultVertexFormat.f_85818_,
            VertexFormat.Mode.TRIANGLES,
            2097149,
            true,
            false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.slashEffectShader))
                    .m_173290_(RenderType.f_110147_)
                    .m_110663_(f_110113_)
                    .m_110671_(f_110152_)
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110114_)
                    .m_110691_(true)
    );


    /**
     * Builds a new RenderType on each call, bound to the given texture, so two calls with the same
     * texture return different objects. The name stays dream_sakura_blade_trail whatever the
     * texture.
     */
    public static RenderType bladeTrail(ResourceLocation texture) {
        // Uses TRIANGLE_STRIP with buffer size 256 and the flags false, true, the reverse of the
        // 2097149 constants, with format f_85812_ and meleeTrailShader. It is the only type here
        // that calls m_110677_, with f_110154_.
        return RenderType.m_173215_(
                "dream_sakura_blade_trail",
                DefaultVertexFormat.f_85812_,
                VertexFormat.Mode.TRIANGLE_STRIP,
                256,
                false,
                true,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.meleeTrailShader))
                        .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                        .m_110685_(f_110139_)
                        .m_110663_(f_110113_)
                        .m_110661_(f_110110_)
                        .m_110671_(f_110152_)
                        .m_110677_(f_110154_)
                        .m_110687_(f_110114_)
                        .m_110691_(false)
        );
    }

    /**
     * Also builds a fresh per-texture type on each call, but takes the inherited f_173101_ shader
     * shard rather than a DreamSakuraShaders field.
     */
    public static RenderType swingParticle(ResourceLocation texture) {
        // QUADS in format f_85818_, so each sprite takes four vertices; unlike bladeTrail it calls
        // neither m_110671_ nor m_110677_.
        return RenderType.m_173215_(
                "dream_sakura_swing_particle",
                DefaultVertexFormat.f_85818_,
                VertexFormat.Mode.QUADS,
                256,
                false,
                true,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(f_173101_)
                        .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                        .m_110685_(f_110139_)
                        .m_110663_(f_110113_)
                        .m_110661_(f_110110_)
                        .m_110687_(f_110114_)
                        .m_110691_(false)
        );
    }

    /**
     * Switches to format f_85815_, which the three LIGHT_SPIKE variants, HUNT_FLYING_STAR and
     * POSITION_COLOR share, and passes the inherited f_173104_ shader shard directly instead of a
     * lambda. Each variant below keeps every other shard and supplies its own DreamSakuraShaders
     * field.
     */
    public static final RenderType LIGHT_SPIKE = RenderType.m_173215_(
            "dream_sakura_light_spike",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.TRIANGLES,
            2097149,
            true,
            false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(f_173104_)
                    .m_173290_(RenderType.f_110147_)
                    .m_110663_(f_110113_)
                    .m_110671_(f_110152_)
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110114_)
                    .m_110691_(true)
    );
    public static final RenderType LIGHT_SPIKE_MANDELBROT = RenderType.m_173215_(
            "dream_sakura_light_spike_mandelbrot",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.TRIANGLES,
            2097149,
            true,
            false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.lightSpikeMandelbrotShader))
                    .m_173290_(RenderType.f_110147_)
                    .m_110663_(f_110113_)
                    .m_110671_(f_110152_)
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110114_)
                    .m_110691_(true)
    );
    public static final RenderType LIGHT_SPIKE_SAKURA = RenderType.m_173215_(
            "dream_sakura_light_spike_sakura",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.TRIANGLES,
            2097149,
            true,
            false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.lightSpikeSakuraShader))
                    .m_173290_(RenderType.f_110147_)
                    .m_110663_(f_110113_)
                    .m_110671_(f_110152_)
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110114_)
                    .m_110691_(true)
    );
    /**
     * Shares its layout with LIGHT_SPIKE_SAKURA and reads lightSpikeSlashShader; it is separate
     * from SLASH_EFFECT, which uses format f_85818_.
     */
    public static final RenderType LIGHT_SPIKE_SLASH = RenderType.m_173215_(
            "dream_sakura_light_spike_slash",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.TRIANGLES,
            2097149,
            true,
            false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.lightSpikeSlashShader))
                    .m_173290_(RenderType.f_110147_)
                    .m_110663_(f_110113_)
                    .m_110671_(f_110152_)
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110114_)
                    .m_110691_(true)
    );
    /**
     * Uses a buffer of 4096 with the flags false, true and sets no texture shard. It is the only
     * type that passes f_110135_ to m_110685_, and it passes f_110115_ to m_110687_.
     */
    public static final RenderType HUNT_FLYING_STAR = RenderType.m_173215_(
            "dream_sakura_hunt_flying_star",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.TRIANGLES,
            4096,
            false,
            true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.huntFlyingStarShader))
                    .m_110685_(f_110135_)
                    .m_110661_(f_110110_)
                    .m_110663_(f_110113_)
                    .m_110687_(f_110115_)
                    .m_110691_(false)
    );
    /**
     * The only use of warpWorldShader, at buffer size 256 with both flags false; like
     * HUNT_FLYING_STAR it sets no texture shard and passes f_110115_ to m_110687_.
     */
    public static final RenderType SHOCKWAVE = RenderType.m_173215_(
            "dream_sakura_shockwave",
            DefaultVertexFormat.f_166851_,
            VertexFormat.Mode.TRIANGLES,
            256,
            false,
            false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.warpWorldShader))
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110663_(f_110113_)
                    .m_110687_(f_110115_)
                    .m_110691_(false)
    );
    /**
     * The only type that passes f_110111_ to m_110663_ rather than f_110113_; it pairs the
     * inherited f_173104_ shader and format f_85815_ with buffer size 256 and both flags false.
     */
    public static final RenderType POSITION_COLOR = RenderType.m_173215_(
            "dream_sakura_position_color",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.TRIANGLES,
            256,
            false,
            false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(f_173104_)
                    .m_173290_(RenderType.f_110147_)
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110663_(f_110111_)
                    .m_110687_(f_110115_)
                    .m_110691_(false)
    );
    /**
     * Shares format f_85814_ and the absence of an m_110671_ call with RITUAL_DOMAIN, but keeps
     * the template's f_110139_ and f_110114_.
     */
    public static final RenderType STAR_SEA_SKY = RenderType.m_173215_(
            "dream_sakura_star_sea_sky",
            DefaultVertexFormat.f_85814_,
            VertexFormat.Mode.TRIANGLES,
            2097149,
            true,
            false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.starSeaSkyShader))
                    .m_173290_(RenderType.f_110147_)
                    .m_110663_(f_110113_)
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110114_)
                    .m_110691_(true)
    );
    public static final RenderType RAINBOW_SLIME = RenderType.m_173215_(
            "dream_sakura_rainbow_slime",
            DefaultVertexFormat.f_166851_,
            VertexFormat.Mode.TRIANGLES,
            2097149,
            true,
            false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(() -> DreamSakuraShaders.rainbowSlimeShader))
                    .m_173290_(RenderType.f_110147_)
                    .m_110663_(f_110113_)
                    .m_110671_(f_110152_)
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110114_)
                    .m_110691_(true)
    );


    /**
     * Builds a per-texture QUADS type in format f_85812_ with buffer size 256 and the flags false,
     * true. The shader comes from the method reference GameRenderer::m_172700_, which is resolved
     * when the state is applied, and the transparency shard is defined inline rather than
     * inherited.
     */
    public static RenderType finaleGlowEyes(ResourceLocation location) {
        return RenderType.m_173215_(
                "dream_sakura_finale_glow_eyes",
                DefaultVertexFormat.f_85812_,
                VertexFormat.Mode.QUADS,
                256,
                false,
                true,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(new RenderStateShard.ShaderStateShard(GameRenderer::m_172700_))
                        .m_173290_(new RenderStateShard.TextureStateShard(location, false, false))
                        .m_110685_(new RenderStateShard.TransparencyStateShard("finale_glow_transparency",
                                () -> {
                                    // Setup turns blending on first; without it, the blend
                                    // function set next has no effect on the draw.
                                    RenderSystem.enableBlend();
                                    // SRC_ALPHA with ONE is additive, giving destination + source
                                    // × alpha: a texel colour of 0.8 with alpha 0.5 over a
                                    // destination of 0.3 gives 0.7, so this layer can only
                                    // brighten what lies behind it.
                                    RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
                                },
                                () -> {
                                    // Clear runs after the batch is drawn and undoes the setup, so
                                    // types drawn later do not inherit additive blending.
                                    RenderSystem.disableBlend();
                                    // Restoring the default function is needed even with blending
                                    // off: a later state that enables blending without choosing a
                                    // function would otherwise start from SRC_ALPHA, ONE.
                                    RenderSystem.defaultBlendFunc();
                                }))
                        .m_110661_(f_110110_)
                        .m_110663_(f_110113_)
                        .m_110687_(f_110115_)
                        .m_110691_(false)
        );
    }

    /**
     * Passes every argument unchanged to RenderType; setupState and clearState are the runnables
     * that run around each draw with the type.
     */
    public DreamSakuraRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }
}
