// Stand-in for Minecraft's RenderType (stubs/): a named vertex format, draw mode and list of
// state shards; setting it up runs the shards in order.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

public abstract class RenderType extends RenderStateShard {
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;

    /**
     * The crumbling and sort-on-upload flags are dropped here, while the game's render type keeps
     * both.
     */
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setup, Runnable clear) {
        super(name, setup, clear);
        this.format = format; this.mode = mode; this.bufferSize = bufferSize;
    }

    /** format */
    public VertexFormat m_110508_() { return format; }
    /** mode */
    public VertexFormat.Mode m_173186_() { return mode; }
    /** bufferSize */
    public int m_110507_() { return bufferSize; }

    /** create */
    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                () -> state.shards.forEach(RenderStateShard::m_110185_),
                () -> state.shards.forEach(RenderStateShard::m_110188_), state);
    }

    /** A type made by create: it keeps its composite state. */
    public static final class CompositeRenderType extends RenderType {
        /** state */
        public final CompositeState f_110511_;
        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setup, Runnable clear, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setup, clear);
            this.f_110511_ = state;
        }
    }

    /** armorCutoutNoCull: an entity render type bound to the texture, one per texture. */
    public static RenderType m_110431_(net.minecraft.resources.ResourceLocation texture) {
        // Only the texture shard is set here; the game's armorCutoutNoCull type also sets its
        // shader, no-cull, lightmap, overlay and layering states.
        return TEXTURED.computeIfAbsent("armor_cutout_no_cull " + texture, n -> m_173215_(n, com.mojang.blaze3d.vertex.DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, true, false,
                CompositeState.m_110628_().m_173290_(new RenderStateShard.TextureStateShard(texture, false, false)).m_110691_(true)));
    }

    public static final class CompositeState {
        final List<RenderStateShard> shards;
        /** textureState, transparencyState, depthTestState, cullState, lightmapState, overlayState, writeMaskState, shaderState */
        public final RenderStateShard.EmptyTextureStateShard f_110576_;
        public final RenderStateShard.TransparencyStateShard f_110577_;
        public final RenderStateShard f_110581_, f_110582_, f_110583_, f_110584_, f_110589_;
        public final RenderStateShard.ShaderStateShard f_173274_;
        private CompositeState(CompositeStateBuilder b) {
            this.shards = List.copyOf(b.shards);
            f_110576_ = b.texture; f_110577_ = b.transparency; f_110581_ = b.depthTest; f_110582_ = b.cull;
            f_110583_ = b.lightmap; f_110584_ = b.overlay; f_110589_ = b.writeMask; f_173274_ = b.shader;
        }

        /** builder */
        public static CompositeStateBuilder m_110628_() { return new CompositeStateBuilder(); }

        public static class CompositeStateBuilder {
            private final List<RenderStateShard> shards = new ArrayList<>();
            private RenderStateShard.EmptyTextureStateShard texture;
            private RenderStateShard.TransparencyStateShard transparency;
            private RenderStateShard depthTest, cull, lightmap, overlay, writeMask;
            private RenderStateShard.ShaderStateShard shader;
            /**
             * Shards run in the order the setters were called, and a repeated setter adds a second
             * shard; the game keeps one shard per slot in a fixed order and fills unset slots with
             * defaults, which stay null here.
             */
            private CompositeStateBuilder add(RenderStateShard s) { if (s != null) shards.add(s); return this; }
            /** setShaderState */
            public CompositeStateBuilder m_173292_(RenderStateShard.ShaderStateShard s) { shader = s; return add(s); }
            /** setTextureState */
            public CompositeStateBuilder m_173290_(RenderStateShard.EmptyTextureStateShard s) { texture = s; return add(s); }
            /** setTransparencyState */
            public CompositeStateBuilder m_110685_(RenderStateShard.TransparencyStateShard s) { transparency = s; return add(s); }
            /** setDepthTestState */
            public CompositeStateBuilder m_110663_(RenderStateShard s) { depthTest = s; return add(s); }
            /** setCullState */
            public CompositeStateBuilder m_110661_(RenderStateShard s) { cull = s; return add(s); }
            /** setLightmapState */
            public CompositeStateBuilder m_110671_(RenderStateShard s) { lightmap = s; return add(s); }
            /** setOverlayState */
            public CompositeStateBuilder m_110677_(RenderStateShard s) { overlay = s; return add(s); }
            /** setWriteMaskState */
            public CompositeStateBuilder m_110687_(RenderStateShard s) { writeMask = s; return add(s); }
            /** setLayeringState */
            public CompositeStateBuilder m_110669_(RenderStateShard s) { return add(s); }
            /** createCompositeState(outline) */
            public CompositeState m_110691_(boolean outline) { return new CompositeState(this); }
        }
    }

    /** LINES */
    public static final CompositeRenderType f_110371_ = (CompositeRenderType) m_173215_("lines", com.mojang.blaze3d.vertex.DefaultVertexFormat.f_166851_, VertexFormat.Mode.LINES, 256, false, false, CompositeState.m_110628_().m_110691_(false));
    private static final java.util.Map<String, RenderType> TEXTURED = new java.util.concurrent.ConcurrentHashMap<>();
    /** entityTranslucent, one per texture */
    public static RenderType m_110473_(net.minecraft.resources.ResourceLocation tex) {
        // Only the texture shard is set here; the game's entityTranslucent type also sets its
        // shader, translucent transparency, no-cull, lightmap and overlay states.
        return TEXTURED.computeIfAbsent("entity_translucent " + tex, n -> m_173215_(n, com.mojang.blaze3d.vertex.DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, true, true,
                CompositeState.m_110628_().m_173290_(new RenderStateShard.TextureStateShard(tex, false, false)).m_110691_(true)));
    }
    /**
     * The game's gui type sets its shader, translucent transparency and a less-or-equal depth
     * test; here no shard is set.
     */
    private static final RenderType GUI = m_173215_("gui", com.mojang.blaze3d.vertex.DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 256, false, false, CompositeState.m_110628_().m_110691_(false));
    /** gui: position-colour quads */
    public static RenderType m_285907_() { return GUI; }
}
