// Stand-in for Minecraft's RenderStateShard (stubs/): a named setup/clear pair of render state; the
// shards the mod names set the RenderSystem state they stand for.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    protected final String f_110133_;
    private final Runnable setup, clear;

    public RenderStateShard(String name, Runnable setup, Runnable clear) { f_110133_ = name; this.setup = setup; this.clear = clear; }

    /** setupRenderState */
    public void m_110185_() { setup.run(); }
    /** clearRenderState */
    public void m_110188_() { clear.run(); }

    @Override public String toString() { return f_110133_; }

    private static RenderStateShard shard(String name, Runnable setup, Runnable clear) { return new RenderStateShard(name, setup, clear) {}; }

    /** NO_TRANSPARENCY */
    protected static final TransparencyStateShard f_110134_ = new TransparencyStateShard("no_transparency", RenderSystem::disableBlend, () -> {});
    /** ADDITIVE_TRANSPARENCY */
    public static final TransparencyStateShard f_110135_ = new TransparencyStateShard("additive_transparency", () -> {
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(com.mojang.blaze3d.platform.GlStateManager.SourceFactor.ONE, com.mojang.blaze3d.platform.GlStateManager.DestFactor.ONE);
    }, () -> { RenderSystem.disableBlend(); RenderSystem.defaultBlendFunc(); });
    /** TRANSLUCENT_TRANSPARENCY */
    public static final TransparencyStateShard f_110139_ = new TransparencyStateShard("translucent_transparency", () -> {
        RenderSystem.enableBlend();
        // The game's translucent state sets alpha blending separately (one and
        // one-minus-source-alpha); this stub's default blend function treats alpha differently.
        RenderSystem.defaultBlendFunc();
    }, () -> { RenderSystem.disableBlend(); RenderSystem.defaultBlendFunc(); });
    /** POSITION_COLOR_SHADER */
    protected static final ShaderStateShard f_173104_ = new ShaderStateShard(GameRenderer::m_172811_);
    /** POSITION_COLOR_TEX_SHADER */
    protected static final ShaderStateShard f_173101_ = new ShaderStateShard(GameRenderer::m_172814_);
    /** NO_TEXTURE */
    protected static final EmptyTextureStateShard f_110147_ = new EmptyTextureStateShard();
    /** NO_DEPTH_TEST */
    public static final RenderStateShard f_110111_ = shard("depth_test_always", RenderSystem::disableDepthTest, RenderSystem::enableDepthTest);
    /** LEQUAL_DEPTH_TEST */
    public static final RenderStateShard f_110113_ = shard("depth_test_lequal", () -> { RenderSystem.enableDepthTest(); RenderSystem.depthFunc(515); }, () -> {});
    /** LIGHTMAP */
    public static final RenderStateShard f_110152_ = shard("lightmap", () -> {}, () -> {});
    /** OVERLAY */
    public static final RenderStateShard f_110154_ = shard("overlay", () -> {}, () -> {});
    /** NO_CULL */
    public static final RenderStateShard f_110110_ = shard("no_cull", RenderSystem::disableCull, RenderSystem::enableCull);
    /** COLOR_DEPTH_WRITE */
    protected static final RenderStateShard f_110114_ = shard("color_depth_write", () -> RenderSystem.depthMask(true), () -> {});
    /** COLOR_WRITE */
    public static final RenderStateShard f_110115_ = shard("color_write", () -> RenderSystem.depthMask(false), () -> RenderSystem.depthMask(true));

    public static class ShaderStateShard extends RenderStateShard {
        private final Optional<Supplier<ShaderInstance>> shader;
        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader", () -> RenderSystem.setShader(shader), () -> {});
            this.shader = Optional.of(shader);
        }
    }

    public static class EmptyTextureStateShard extends RenderStateShard {
        public EmptyTextureStateShard(Runnable setup, Runnable clear) { super("texture", setup, clear); }
        EmptyTextureStateShard() { this(() -> {}, () -> {}); }
        /** cutoutTexture */
        protected Optional<ResourceLocation> m_142706_() { return Optional.empty(); }
    }

    public static class TextureStateShard extends EmptyTextureStateShard {
        private final ResourceLocation texture;
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            // The blur and mipmap flags are ignored here; the game's texture state also applies
            // them as the texture's filter before binding it.
            super(() -> RenderSystem.setShaderTexture(0, texture), () -> {});
            this.texture = texture;
        }
        @Override protected Optional<ResourceLocation> m_142706_() { return Optional.of(texture); }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name, Runnable setup, Runnable clear) { super(name, setup, clear); }
    }

    /** POLYGON_OFFSET_LAYERING / VIEW_OFFSET_Z_LAYERING */
    protected static final RenderStateShard f_110118_ = shard("polygon_offset_layering", () -> {}, () -> {});
    /**
     * This layering does nothing here, while the game's view-offset layering scales the model-view
     * stack slightly while the type draws.
     */
    protected static final RenderStateShard f_110119_ = shard("view_offset_z_layering", () -> {}, () -> {});
    /** POSITION_COLOR_TEX_LIGHTMAP_SHADER */
    protected static final ShaderStateShard f_173103_ = new ShaderStateShard(GameRenderer::m_172835_);
    /** POSITION_COLOR_LIGHTMAP_SHADER */
    protected static final ShaderStateShard f_173099_ = new ShaderStateShard(GameRenderer::m_172832_);

    // Forge's access transformer makes the shards above that the mod names public, and these:
    /** LIGHTNING_TRANSPARENCY */
    public static final TransparencyStateShard f_110136_ = new TransparencyStateShard("lightning_transparency", () -> {
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(com.mojang.blaze3d.platform.GlStateManager.SourceFactor.SRC_ALPHA, com.mojang.blaze3d.platform.GlStateManager.DestFactor.ONE);
    }, () -> { RenderSystem.disableBlend(); RenderSystem.defaultBlendFunc(); });
    /** GLINT_TRANSPARENCY */
    public static final TransparencyStateShard f_110137_ = new TransparencyStateShard("glint_transparency", () -> {
        RenderSystem.enableBlend();
        // The game's glint state uses a separate blend function that keeps the destination alpha;
        // this stub blends alpha with the colour factors.
        RenderSystem.blendFunc(com.mojang.blaze3d.platform.GlStateManager.SourceFactor.SRC_COLOR, com.mojang.blaze3d.platform.GlStateManager.DestFactor.ONE);
    }, () -> { RenderSystem.disableBlend(); RenderSystem.defaultBlendFunc(); });
    /** the position_color_tex_lightmap shader state DreamFinaleBackgroundRenderer draws with */
    public static final ShaderStateShard f_173066_ = new ShaderStateShard(GameRenderer::m_172835_);
}
