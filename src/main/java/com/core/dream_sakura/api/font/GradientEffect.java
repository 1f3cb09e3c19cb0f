/*
 * A FontEffect that draws its whole segment in one call to DSFontRenderer.drawInternalMeasured,
 * handing over a GradientSpec so the renderer picks each glyph's colour. Builder collects colours,
 * speed, spread and an optional glyphSpan. build validates them, closes the palette into a loop,
 * takes a unique id from a static counter, registers the effect and returns a Style bound to that
 * id. Every build registers a new effect, even when the settings are identical.
 */
package com.core.dream_sakura.api.font;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

/**
 * 以 {@link GradientSpec} 驱动的渐变 {@link FontEffect}（注册名：{@code dream_sakura:gradient/<seq>}；
 * 工厂见 {@link #builder()}）。每个字符按 (time, 全局索引) 在调色板上取色。
 */
public final class GradientEffect implements FontEffect {

    /** 注册 Id 序号，保证每次 build 的 Id 唯一。 */
    private static final AtomicInteger SEQ = new AtomicInteger();

    private final ResourceLocation id;
    private final GradientSpec spec;

    private GradientEffect(ResourceLocation id, GradientSpec spec) {
        this.id = id;
        this.spec = spec;
    }

    /**
     * 流式构建入口。
     *
     * <p><b>必须</b>：自定义调色板至少 2 个颜色。</p>
     * <pre>
     * Style style = GradientEffect.builder()
     *     .colors(0xFF3366, 0x33CCFF, 0x66FF99, 0xFFCC33)
     *     .speed(2)
     *     .build();
     * </pre>
     */
    public static Builder builder() {
        return new Builder();
    }

    /** 流式 {@link Builder}。 */
    public static final class Builder {
        /**
         * The array is held by reference until build copies it into the palette.
         */
        private int[] colors;
        /**
         * With these defaults and no glyphSpan, GradientSpec derives glyphSpan as 0.1 × 3 = 0.3,
         * raised to the 0.42 minimum.
         */
        private float timeFactor = 0.001f;
        private float indexFactor = 0.1f;
        /**
         * Boxed so that null can mean the span was never set.
         */
        private Float glyphSpan;

        private Builder() {}

        /** 调色板（RGB，透明度被忽略）；构建时首色自动追加到末尾形成循环。 */
        public Builder colors(int... colors) {
            this.colors = colors;
            return this;
        }

        /** 速度（1.0 = 默认动画速度，2.0 = 双倍等；内部映射到 {@code timeFactor}）。 */
        public Builder speed(double speed) {
            // Linear scaling: speed 2 gives 0.002 and speed 0.5 gives 0.0005.
            this.timeFactor = (float) (0.001 * speed);
            return this;
        }

        /** 字符间错位（默认 0.1；内部映射到 {@code indexFactor}）。 */
        public Builder spread(double spread) {
            // Stored as given; with no glyphSpan it becomes the basis for the derived span.
            this.indexFactor = (float) spread;
            return this;
        }

        /** 字符内渐变跨度（直接映射到 {@code glyphSpan}；省略时由 indexFactor 派生）。 */
        public Builder glyphSpan(double glyphSpan) {
            this.glyphSpan = (float) glyphSpan;
            return this;
        }

        /**
         * 构建产出 {@link Style} 并自动注册效果。立即可用。
         *
         * @throws IllegalArgumentException 调色板颜色少于 2 个
         */
        public Style build() {
            // A null array also throws, since colors was never set.
            if (colors == null || colors.length < 2) {
                throw new IllegalArgumentException("渐变至少需要 2 个颜色");
            }
            int[] palette = new int[colors.length + 1];
            for (int i = 0; i < colors.length; i++) {
                // Alpha is forced to opaque: 0x80FF3366 becomes 0xFFFF3366.
                palette[i] = 0xFF000000 | (colors[i] & 0xFFFFFF);
            }
            // Repeating the first colour at the end makes the last segment blend back to the
            // start; four colours become five entries.
            palette[colors.length] = palette[0];
            // incrementAndGet makes the first id gradient/1 and keeps ids distinct across threads.
            ResourceLocation id = new ResourceLocation("dream_sakura", "gradient/" + SEQ.incrementAndGet());
            GradientSpec spec = glyphSpan == null
                    ? new GradientSpec(palette, timeFactor, indexFactor)
                    : new GradientSpec(palette, timeFactor, indexFactor, glyphSpan.floatValue());
            // Registered before the Style is returned, so the Style works as soon as the caller
            // has it.
            FontEffectRegistry.register(new GradientEffect(id, spec));
            return Style.f_131099_.m_131150_(id);
        }
    }

    @Override
    public ResourceLocation id() {
        return id;
    }

    @Override
    public void render(FontEffectContext ctx) {
        // 颜色传 -1 作占位，实际颜色由 spec 逐字符计算
        FormattedCharSequence sequence = ctx.sequence();
        // The draw returns the pen X after the last glyph; storing it lets the next segment start
        // there. charIndex is passed so colours continue the global sequence.
        ctx.penX = ctx.renderer.drawInternalMeasured(sequence, ctx.penX, ctx.y, -1, false, ctx.matrix,
                ctx.buffers, ctx.mode, ctx.backgroundColor, ctx.packedLight, ctx.charIndex, false, spec);
        // Advances by glyph count so the following segment's phase continues; five glyphs starting
        // at index 3 leave it at 8.
        ctx.charIndex += ctx.glyphs.size();
    }
}
