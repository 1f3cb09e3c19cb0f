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
        return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                () -> state.shards.forEach(RenderStateShard::m_110185_),
                () -> state.shards.forEach(RenderStateShard::m_110188_)) {};
    }

    /** armorCutoutNoCull: an entity render type bound to the texture, one per texture. */
    public static RenderType m_110431_(net.minecraft.resources.ResourceLocation texture) {
        return TEXTURED.computeIfAbsent("armor_cutout_no_cull " + texture, n -> m_173215_(n, com.mojang.blaze3d.vertex.DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, true, false,
                CompositeState.m_110628_().m_173290_(new RenderStateShard.TextureStateShard(texture, false, false)).m_110691_(true)));
    }

    public static final class CompositeState {
        final List<RenderStateShard> shards;
        private CompositeState(List<RenderStateShard> shards) { this.shards = shards; }

        /** builder */
        public static Builder m_110628_() { return new Builder(); }

        public static class Builder {
            private final List<RenderStateShard> shards = new ArrayList<>();
            private Builder add(RenderStateShard s) { shards.add(s); return this; }
            /** setShaderState */
            public Builder m_173292_(RenderStateShard.ShaderStateShard s) { return add(s); }
            /** setTextureState */
            public Builder m_173290_(RenderStateShard.EmptyTextureStateShard s) { return add(s); }
            /** setTransparencyState */
            public Builder m_110685_(RenderStateShard.TransparencyStateShard s) { return add(s); }
            /** setDepthTestState */
            public Builder m_110663_(RenderStateShard s) { return add(s); }
            /** setCullState */
            public Builder m_110661_(RenderStateShard s) { return add(s); }
            /** setLightmapState */
            public Builder m_110671_(RenderStateShard s) { return add(s); }
            /** setOverlayState */
            public Builder m_110677_(RenderStateShard s) { return add(s); }
            /** setWriteMaskState */
            public Builder m_110687_(RenderStateShard s) { return add(s); }
            /** createCompositeState(outline) */
            public CompositeState m_110691_(boolean outline) { return new CompositeState(List.copyOf(shards)); }
        }
    }

    /** A render type built from a composite state. */
    public static class CompositeRenderType extends RenderType {
        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode) { super(name, format, mode, 256, false, false, () -> {}, () -> {}); }
    }

    /** LINES */
    public static final CompositeRenderType f_110371_ = new CompositeRenderType("lines", com.mojang.blaze3d.vertex.DefaultVertexFormat.f_166851_, VertexFormat.Mode.LINES);
    private static final java.util.Map<String, RenderType> TEXTURED = new java.util.concurrent.ConcurrentHashMap<>();
    /** entityTranslucent, one per texture */
    public static RenderType m_110473_(net.minecraft.resources.ResourceLocation tex) { return TEXTURED.computeIfAbsent("entity_translucent " + tex, n -> new CompositeRenderType(n, com.mojang.blaze3d.vertex.DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS)); }
}
