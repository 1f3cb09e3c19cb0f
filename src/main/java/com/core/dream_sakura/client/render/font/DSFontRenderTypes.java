/*
 * Builds the render types used to draw styled text: glow, outline, textured, particle,
 * flowing-gradient and per-gradient layers. Glow and gradient layers are derived from a glyph's
 * base RenderType by copying its composite state. The gradient layer swaps in a shader supplier
 * that pushes gradient uniforms every time the layer's state is set up. Glow, outline and gradient
 * types are memoised in static HashMaps whose entries are never removed. The other builders create
 * a fresh type on each call. Two static fields remember which shader and gradient last received
 * palette uniforms, so repeated setups with an equal gradient only refresh the phase.
 */
package com.core.dream_sakura.client.render.font;

import com.core.dream_sakura.api.font.GradientSpec;
import com.core.dream_sakura.client.render.shader.DreamSakuraShaders;
import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

/**
 * 异象字体渲染类型
 * 提供缓存的发光层、轮廓层和渐变RenderType
 */
public class DSFontRenderTypes extends RenderStateShard {

    /**
     * Only passes through to RenderStateShard; subclassing is what lets the static builders below
     * use the inherited shard constants by their bare names.
     */
    public DSFontRenderTypes(String name, Runnable setup, Runnable clear) {
        super(name, setup, clear);
    }

    /**
     * One glow type per (base type, display mode) pair, filled lazily by getCachedGlowLayer and
     * kept for the life of the class.
     */
    private static final Map<GlowKey, RenderType> GLOW_CACHE = new HashMap<>();
    /**
     * One outline type per DisplayMode, created on first request and reused afterwards.
     */
    private static final Map<Font.DisplayMode, RenderType> OUTLINE_CACHE = new HashMap<>();

    /** 获取/创建缓存的发光层 */
    public static RenderType getCachedGlowLayer(RenderType baseType, Font.DisplayMode mode) {
        // GlowKey equality compares the mode by identity and the base type with equals, so the
        // same base type and mode hit the same entry.
        GlowKey key = new GlowKey(baseType, mode);
        // A non-composite base type is cached as itself, because createGlowLayer returns it
        // unchanged.
        return GLOW_CACHE.computeIfAbsent(key, k -> createGlowLayer(baseType, mode));
    }

    /** 获取轮廓层 */
    public static RenderType getOutlineLayer(Font.DisplayMode mode) {
        return OUTLINE_CACHE.computeIfAbsent(mode, k -> createOutlineLayer(mode));
    }

    /** 获取纹理层 */
    public static RenderType getTexturedLayer(ResourceLocation texture, Font.DisplayMode mode) {
        // 直接使用标准字体渲染状态,只修改纹理
        return RenderType.m_173215_("ds_textured_" + mode.name().toLowerCase(),
                DefaultVertexFormat.f_85820_,
                VertexFormat.Mode.QUADS,
                256,
                false,
                true,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(f_173103_)
                        .m_173290_(new TextureStateShard(texture, false, false))
                        .m_110685_(f_110139_)
                        .m_110661_(f_110110_)
                        .m_110671_(f_110152_)
                        .m_110677_(f_110154_)
                        .m_110669_(f_110119_)
                        .m_110663_(f_110111_)
                        .m_110687_(f_110115_)
                        .m_110691_(false)
        );
    }

    /** 获取粒子效果层 (启用Alpha混合) */
    public static RenderType getParticleLayer(Font.DisplayMode mode) {
        // Not cached: every call builds a new RenderType, and the name depends only on the mode.
        return RenderType.m_173215_("ds_particle_" + mode.name().toLowerCase(),
                DefaultVertexFormat.f_85816_,
                VertexFormat.Mode.QUADS,
                256,
                false,
                true,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(f_173099_)
                        .m_173290_(f_110147_)
                        .m_110685_(f_110139_)
                        .m_110661_(f_110110_)
                        .m_110671_(f_110152_)
                        .m_110669_(f_110119_)
                        .m_110663_(f_110111_)
                        .m_110687_(f_110115_)
                        .m_110691_(false)
        );
    }

    /** 获取流动渐变字体层 */
    public static RenderType getFlowingGradientLayer(ResourceLocation texture, Font.DisplayMode mode) {
        // Built anew on every call; the shader supplier reads
        // DreamSakuraShaders.flowingGradientShader when the state is set up, not when the type is
        // built.
        return RenderType.m_173215_("ds_flowing_gradient_" + mode.name().toLowerCase(),
                DefaultVertexFormat.f_85817_,
                VertexFormat.Mode.QUADS,
                256,
                false,
                true,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(new ShaderStateShard(() -> DreamSakuraShaders.flowingGradientShader))
                        .m_173290_(new TextureStateShard(texture, false, false))
                        .m_110685_(f_110139_)
                        .m_110661_(f_110110_)
                        .m_110669_(f_110119_)
                        .m_110663_(f_110111_)
                        .m_110687_(f_110115_)
                        .m_110691_(false)
        );
    }

    // ===== 渐变字体 RenderType 缓存 =====
    private static final Map<GradientKey, RenderType> GRADIENT_TEXT_CACHE = new HashMap<>();
    /**
     * Shader that last received the GlyphSpan, ColorCount and Color0 to Color7 uniforms; together
     * with configuredGradient it lets configureGradientShader skip rewriting them.
     */
    private static ShaderInstance configuredGradientShader;
    /**
     * Gradient whose palette was last written; it is compared with equals, so an equal but
     * distinct GradientSpec also counts as already configured.
     */
    private static GradientSpec configuredGradient;

    /**
     * 获取/创建渐变字体 RenderType
     * 基于传入的基础 RenderType 复制其状态，添加渐变 Shader
     *
     * @param baseType 基础 RenderType (来自 BakedGlyph.m_181387_)
     * @param mode     显示模式
     * @param gradient 渐变规格
     * @return 带渐变 Shader 的 RenderType，如果 Shader 不可用则返回原始 baseType
     */
    public static RenderType getGradientTextLayer(RenderType baseType, Font.DisplayMode mode, GradientSpec gradient) {
        // Shader 不可用时回退到原始 RenderType
        if (DreamSakuraShaders.gradientTextShader == null) {
            // This result is not cached, so once the shader becomes available a later call builds
            // and caches the real gradient type.
            return baseType;
        }

        // The key includes the GradientSpec, so each distinct gradient gets its own RenderType and
        // shader supplier bound to that gradient.
        GradientKey key = new GradientKey(baseType, mode, gradient);
        return GRADIENT_TEXT_CACHE.computeIfAbsent(key, k -> {
            // 获取基础 RenderType 的 CompositeState
            if (baseType instanceof RenderType.CompositeRenderType composite) {
                // Texture, transparency, cull, lightmap, overlay, depth test and write mask are
                // carried over from this state; only the shader is replaced.
                RenderType.CompositeState baseState = composite.f_110511_;

                // 复制状态并覆盖 Shader
                RenderType.CompositeState.CompositeStateBuilder builder = RenderType.CompositeState.m_110628_()
                        .m_173292_(new ShaderStateShard(() -> configureGradientShader(gradient)))
                        .m_173290_(baseState.f_110576_)  // Texture
                        .m_110685_(baseState.f_110577_)  // Transparency
                        .m_110661_(baseState.f_110582_)  // Cull
                        .m_110671_(baseState.f_110583_)  // Lightmap
                        .m_110677_(baseState.f_110584_)  // Overlay
                        .m_110663_(baseState.f_110581_)  // Depth test
                        .m_110687_(baseState.f_110589_); // Write mask

                // Only NORMAL and POLYGON_OFFSET modes set this slot. Other modes leave it at the
                // builder default rather than copying it from baseState.
                if (mode == Font.DisplayMode.NORMAL) {
                    builder.m_110669_(f_110119_);
                } else if (mode == Font.DisplayMode.POLYGON_OFFSET) {
                    builder.m_110669_(f_110118_);
                }

                // The name depends only on the mode, so cached entries for different base types or
                // gradients share the same name string.
                return RenderType.m_173215_("ds_gradient_text_" + mode.name().toLowerCase(),
                        DefaultVertexFormat.f_85820_,
                        VertexFormat.Mode.QUADS,
                        256,
                        false,
                        true,
                        builder.m_110691_(false)
                );
            }

            // 无法识别类型时回退到包装的 RenderType
            return createWrappedGradientLayer(baseType, mode, gradient);
        });
    }

    // Fallback for non-composite base RenderTypes.
    private static RenderType createWrappedGradientLayer(RenderType baseType, Font.DisplayMode mode, GradientSpec gradient) {
        // Runs the base type's setup first and then overrides the shader, so the base texture and
        // blend state stay in effect under the gradient shader.
        Runnable setupState = () -> {
            baseType.m_110185_();
            ShaderInstance shader = configureGradientShader(gradient);
            if (shader != null) {
                RenderSystem.setShader(() -> shader);
            }
        };
        // The identity hash in the name keeps wrapped types for different base types distinct.
        // Vertex format, mode and buffer size are copied from the base, and clearing delegates to
        // the base type's clear.
        return new RenderType(
                "ds_gradient_text_wrapped_" + mode.name().toLowerCase() + "_" + Integer.toHexString(System.identityHashCode(baseType)),
                baseType.m_110508_(),
                baseType.m_173186_(),
                baseType.m_110507_(),
                false,
                true,
                setupState,
                baseType::m_110188_
        ) { };
    }

    /**
     * Called from the shard's supplier on every setup; it returns null only when no gradient
     * shader is loaded. The Phase uniform is written on every call, while the palette uniforms are
     * written only when the shader or gradient changed.
     */
    private static ShaderInstance configureGradientShader(GradientSpec gradient) {
        ShaderInstance shader = DreamSakuraShaders.gradientTextShader;
        if (shader == null) {
            return null;
        }

        // The value from Util.m_137550_ is reduced modulo 1,000,000 before scaling, which keeps
        // the float product small. For example, 1,002,500 becomes 2,500, times a timeFactor of
        // 0.001 gives 2.5, and the next line leaves 0.5.
        float phase = Util.m_137550_() % 1_000_000L * gradient.timeFactor();
        // Keeping only the fractional part confines Phase to [0, 1).
        phase -= (float) Math.floor(phase);
        setFloat(shader, "Phase", phase);
        // Same shader instance and an equal gradient mean the palette uniforms already hold these
        // values, so only the phase needed updating.
        if (shader == configuredGradientShader && gradient.equals(configuredGradient)) {
            return shader;
        }

        setFloat(shader, "GlyphSpan", gradient.glyphSpan());
        int sourceLength = gradient.paletteLength();
        // At most eight palette entries are sent, matching the uniforms Color0 to Color7.
        int colorCount = Math.min(sourceLength, 8);
        setFloat(shader, "ColorCount", colorCount);
        for (int index = 0; index < 8; index++) {
            // Palette entries are spread evenly over the eight slots. With 15 colours, slot i
            // reads entry round(i*14/7) = 2i, giving 0, 2 … 14. With 3 colours, slots 0 to 2 read
            // entries 0 to 2 and slots 3 to 7 repeat entry 2. A single colour fills every slot
            // from entry 0.
            int sourceIndex = colorCount == 1
                    ? 0
                    : Math.round(Math.min(index, colorCount - 1) * (sourceLength - 1.0F) / (colorCount - 1.0F));
            setColor(shader, "Color" + index, gradient.colorAt(sourceIndex));
        }
        // Recorded only after all uniforms are written, so the early return above never skips a
        // partly written palette.
        configuredGradientShader = shader;
        configuredGradient = gradient;
        return shader;
    }

    /**
     * A uniform absent from the loaded shader is skipped silently rather than failing.
     */
    private static void setFloat(ShaderInstance shader, String name, float value) {
        AbstractUniform uniform = shader.m_173356_(name);
        if (uniform != null) {
            uniform.m_5985_(value);
        }
    }

    /**
     * Unpacks a 0xAARRGGBB int into red, green, blue and alpha floats in 0 to 1. For example,
     * 0xFF8000FF gives about 0.502, 0, 1 and 1.
     */
    private static void setColor(ShaderInstance shader, String name, int color) {
        AbstractUniform uniform = shader.m_173356_(name);
        if (uniform != null) {
            uniform.m_5805_(
                    (color >> 16 & 255) / 255.0F,
                    (color >> 8 & 255) / 255.0F,
                    (color & 255) / 255.0F,
                    (color >> 24 & 255) / 255.0F
            );
        }
    }

    /**
     * Keeps the base type's shader and texture but replaces transparency, cull, lightmap, overlay
     * and the remaining slots with fixed shards. A non-composite base type is returned unchanged.
     */
    private static RenderType createGlowLayer(RenderType baseType, Font.DisplayMode mode) {
        if (baseType instanceof RenderType.CompositeRenderType composite) {
            RenderType.CompositeState state = composite.f_110511_;
            RenderType.CompositeState.CompositeStateBuilder builder = RenderType.CompositeState.m_110628_()
                    .m_173292_(state.f_173274_)
                    .m_173290_(state.f_110576_)
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110671_(f_110152_)
                    .m_110677_(f_110154_);
            builder.m_110669_(f_110119_);
            builder.m_110663_(f_110111_);
            builder.m_110687_(f_110115_);
            // Format, mode and buffer size come from the base type, but the name depends only on
            // the mode.
            return RenderType.m_173215_("ds_glow_" + mode.name().toLowerCase(),
                    composite.m_110508_(),
                    composite.m_173186_(),
                    composite.m_110507_(),
                    false,
                    true,
                    builder.m_110691_(false));
        }
        return baseType;
    }

    /**
     * Reached only through OUTLINE_CACHE, so it runs at most once per mode.
     */
    private static RenderType createOutlineLayer(Font.DisplayMode mode) {
        return RenderType.m_173215_("ds_outline_" + mode.name().toLowerCase(),
                DefaultVertexFormat.f_85820_,
                VertexFormat.Mode.QUADS,
                256,
                false,
                true,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(f_173103_)
                        .m_173290_(f_110147_)
                        .m_110685_(f_110139_)
                        .m_110661_(f_110110_)
                        .m_110671_(f_110152_)
                        .m_110677_(f_110154_)
                        .m_110669_(f_110119_)
                        .m_110663_(f_110111_)
                        .m_110687_(f_110115_)
                        .m_110691_(false)
        );
    }

    /**
     * The explicit equals and hashCode compare mode by identity and baseType with Objects.equals,
     * consistent with each other for use as a HashMap key.
     */
    private record GlowKey(RenderType baseType, Font.DisplayMode mode) {
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            GlowKey glowKey = (GlowKey) o;
            return mode == glowKey.mode && Objects.equals(baseType, glowKey.baseType);
        }

        @Override
        public int hashCode() {
            return Objects.hash(baseType, mode);
        }
    }

    /** 渐变 RenderType 缓存键 */
    private record GradientKey(RenderType baseType, Font.DisplayMode mode, GradientSpec gradient) {}
}
