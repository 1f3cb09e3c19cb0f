/*
 * Colour helpers packing ARGB into ints; both effects end in lerpColor, which blends each channel
 * separately with a clamped factor.
 */
package com.core.dream_sakura.client.render.font;

/**
 * 字体渲染的颜色工具（ARGB）。
 */
public final class DSColorUtils {

    private DSColorUtils() {}

    /** 沿屏幕 X 与时间流动的全局调色板渐变，alpha 为 0..255。 */
    public static int computeGlobalGradientColor(long timeMs, float x, float charWidth, int[] palette, float timeFactor, float spaceFactor, int alpha) {
        float pos = timeMs * timeFactor + (x + charWidth * 0.5f) * spaceFactor / Math.max(1f, charWidth);
        // Wraps negatives into range: with 4 colours, -1.25 becomes 2.75, blending palette[2]
        // toward palette[3] by 0.75. An empty palette makes this NaN and the index fails, so the
        // palette must be non-empty.
        pos = ((pos % palette.length) + palette.length) % palette.length;
        int i = (int) pos;
        int c = lerpColor(palette[i], palette[(i + 1) % palette.length], pos - i);
        // The given alpha replaces the palette's; only its low byte counts, so 256 gives 0.
        return (alpha & 0xFF) << 24 | c & 0xFFFFFF;
    }

    /** 黑白呼吸光：随时间与字符序号在黑白之间摆动。 */
    public static int computeBlackWhiteGlow(long timeMs, int index) {
        // t swings 0..1 with a period of about 2094 ms; each next character is 0.45 radians later
        // in the wave.
        float t = 0.5f + 0.5f * (float) Math.sin(timeMs * 0.003 + index * 0.45);
        return lerpColor(0xFF000000, 0xFFFFFFFF, t);
    }

    public static int lerpColor(int c1, int c2, float t) {
        t = Math.max(0f, Math.min(1f, t));
        // Unsigned shift keeps alpha 0..255; blending 0xFF000000 to 0xFFFFFFFF at 0.5 gives
        // 0xFF7F7F7F because of truncation.
        int a = (int) ((c1 >>> 24) + ((c2 >>> 24) - (c1 >>> 24)) * t);
        int r = (int) ((c1 >> 16 & 255) + ((c2 >> 16 & 255) - (c1 >> 16 & 255)) * t);
        int g = (int) ((c1 >> 8 & 255) + ((c2 >> 8 & 255) - (c1 >> 8 & 255)) * t);
        int b = (int) ((c1 & 255) + ((c2 & 255) - (c1 & 255)) * t);
        return a << 24 | r << 16 | g << 8 | b;
    }
}
