/*
 * Immutable gradient described by a cloned palette plus time, index and glyph-span factors.
 * computeColor turns time and character position into a phase in [0, 1), finds the two
 * neighbouring palette entries, blends them with a cosine ease, adds a brightness lift that peaks
 * mid-cycle, and returns opaque ARGB. The accessors and reversed never expose the internal array.
 * equals and hashCode cover all four fields.
 */
package com.core.dream_sakura.api.font;

import java.util.Arrays;

import net.minecraft.util.Mth;

/**
 * 颜色渐变规格——固定调色板循环 + 余弦插值。
 *
 * <ul>
 *   <li><b>颜色循环</b>——相位对 1 取模，调色板循环播放。</li>
 *   <li><b>变化平滑</b>——cos 余弦插值，颜色间过渡自然柔和。</li>
 *   <li>调色板首尾相同时，循环回到起点无色差。</li>
 * </ul>
 *
 * <h3>算法</h3>
 * <pre>
 * t = (time × timeFactor + (index + localPhase) × glyphSpan) mod 1
 * 在 t 所在的两个调色板颜色间做余弦插值 + 亮度增强
 * </pre>
 */
public final class GradientSpec {

    private final int[] palette;
    private final float timeFactor;
    private final float indexFactor;
    private final float glyphSpan;

    /**
     * glyphSpan 由 indexFactor 派生：|indexFactor| × 3，限制在 [0.42, 0.75]。
     *
     * @param palette   调色板（至少 2 个颜色）
     * @param timeFactor 时间速度
     * @param indexFactor 空间密度
     * @throws IllegalArgumentException 调色板少于 2 个
     */
    public GradientSpec(int[] palette, float timeFactor, float indexFactor) {
        // The span is |indexFactor| × 3 clamped by m_14036_: 0.1 gives 0.3, raised to 0.42; 0.2
        // gives 0.6; 0.3 gives 0.9, cut to 0.75.
        this(palette, timeFactor, indexFactor, Mth.m_14036_(Math.abs(indexFactor) * 3.0f, 0.42f, 0.75f));
    }

    public GradientSpec(int[] palette, float timeFactor, float indexFactor, float glyphSpan) {
        if (palette == null || palette.length < 2) {
            throw new IllegalArgumentException("调色板至少需要 2 个颜色");
        }
        if (glyphSpan <= 0.0f) {
            throw new IllegalArgumentException("字符内渐变跨度必须大于 0");
        }
        // The clone keeps later changes to the caller's array from altering this spec.
        this.palette = palette.clone();
        this.timeFactor = timeFactor;
        this.indexFactor = indexFactor;
        this.glyphSpan = glyphSpan;
    }

    /** 获取时间因子。 */
    public float timeFactor() {
        return timeFactor;
    }

    /** 获取空间因子。 */
    public float indexFactor() {
        return indexFactor;
    }

    /** 获取单字符内渐变跨度。 */
    public float glyphSpan() {
        return glyphSpan;
    }

    /** 获取调色板副本。 */
    public int[] palette() {
        // A copy, so callers cannot change the spec through it.
        return palette.clone();
    }

    /** 调色板长度。 */
    public int paletteLength() {
        return palette.length;
    }

    /** 获取调色板中指定索引的颜色值。 */
    public int colorAt(int index) {
        // An index outside [0, paletteLength()) throws ArrayIndexOutOfBoundsException.
        return palette[index];
    }

    /**
     * 返回此渐变的反向版本——调色板顺序逆转。
     */
    public GradientSpec reversed() {
        // Mirroring keeps a palette whose ends match still closed, so the reversed loop wraps
        // smoothly too.
        int[] rev = new int[palette.length];
        for (int i = 0; i < palette.length; i++) {
            rev[i] = palette[palette.length - 1 - i];
        }
        return new GradientSpec(rev, timeFactor, indexFactor, glyphSpan);
    }

    /**
     * 计算某字符在当前时刻的渐变颜色。
     *
     * @param time       时间
     * @param globalIndex 字符的全局索引
     * @param localPhase 字符内的局部相位
     * @return 0xAARRGGBB 格式颜色
     */
    public int computeColor(long time, int globalIndex, float localPhase) {
        // The per-character step comes from glyphSpan. With time 1000, timeFactor 0.001, index 2,
        // localPhase 0 and glyphSpan 0.42, the sum is 1.84, giving t = 0.84. Java's % keeps the
        // sign, so -0.25 becomes 0.75 below.
        float t = (time * timeFactor + (globalIndex + localPhase) * glyphSpan) % 1.0f;
        if (t < 0) {
            t += 1.0f;
        }

        // 余弦插值：两颜色之间平滑过渡
        float segment = 1.0f / (palette.length - 1);
        int i = (int) (t / segment);
        // Keeps i + 1 inside the array if t / segment rounds up to the segment count.
        if (i >= palette.length - 1) {
            i = palette.length - 2;
        }
        float f = (t - i * segment) / segment;
        // The ease runs 0 at f = 0, 0.5 at f = 0.5 and 1 at f = 1; f = 0.36 gives about 0.29.
        float smooth = (float) (1.0 - Math.cos(f * Math.PI)) / 2.0f;

        int c1 = palette[i];
        int c2 = palette[i + 1];

        // Each 8-bit channel is shifted out of both colours, blended by smooth, and truncated to
        // int.
        int r = (int) (Mth.m_14179_(smooth, (c1 >> 16) & 0xFF, (c2 >> 16) & 0xFF));
        int g = (int) (Mth.m_14179_(smooth, (c1 >> 8) & 0xFF, (c2 >> 8) & 0xFF));
        int b = (int) (Mth.m_14179_(smooth, c1 & 0xFF, c2 & 0xFF));

        // 亮度增强：t 位于循环中段时最亮
        float boost = (float) Math.pow(Math.sin(t * Math.PI), 4) * 15.0f;
        r = Math.min(255, r + (int) (boost * 0.6f));
        g = Math.min(255, g + (int) (boost * 1.0f));
        b = Math.min(255, b + (int) (boost * 1.2f));

        // Alpha is always set to opaque, whatever the palette entries held.
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof GradientSpec other)) {
            return false;
        }
        // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0, matching
        // Float.hashCode below. Arrays.equals compares the palettes by content.
        return Float.compare(this.timeFactor, other.timeFactor) == 0
                && Float.compare(this.indexFactor, other.indexFactor) == 0
                && Float.compare(this.glyphSpan, other.glyphSpan) == 0
                && Arrays.equals(this.palette, other.palette);
    }

    @Override
    public int hashCode() {
        // Combines exactly the fields equals compares, so equal specs hash alike.
        int result = Arrays.hashCode(palette);
        result = 31 * result + Float.hashCode(timeFactor);
        result = 31 * result + Float.hashCode(indexFactor);
        result = 31 * result + Float.hashCode(glyphSpan);
        return result;
    }
}
