/*
 * Folds the tick into a 1132-tick cycle and looks it up in five back-to-back windows. Inside a
 * window it reveals a growing share of that window's phrase; outside all windows it returns the
 * name unchanged.
 */
package com.core.dream_sakura.util;

/**
 * 梦之终曲名称动画（纯函数）：1132 tick 一轮，依次逐字打出几句短语，每句在结束前 4 tick 撕裂
 * （DSFontRenderer 的撕裂窗口与这些时刻一一对应），其余时间显示原名。
 */
public final class DreamFinaleNameAnimation {

    public static final int CYCLE_TICKS = 1132;
    /** 每句逐字打出所用 tick。 */
    private static final int TYPE_TICKS = 24;
    /** 各句 [开始, 结束) tick；结束前 4 tick 是撕裂窗口。 */
    private static final int[][] WINDOWS = {{360, 444}, {444, 524}, {524, 536}, {536, 616}, {616, 696}};

    private DreamFinaleNameAnimation() {}

    public static String getAnimatedName(String originalName, int nameTick) {
        int tick = Math.floorMod(nameTick, CYCLE_TICKS);
        for (int i = 0; i < WINDOWS.length; i++) {
            if (tick >= WINDOWS[i][0] && tick < WINDOWS[i][1]) {
                String phrase = phrase(i, originalName);
                // Window 2 spans only 12 ticks, so it types over 8 ticks rather than 24 and is
                // still fully shown before its last 4 ticks.
                int typeTicks = Math.min(TYPE_TICKS, WINDOWS[i][1] - WINDOWS[i][0] - 4);
                // Counting code points keeps surrogate pairs whole. For example, tick 371 in
                // window 0 gives (371 - 360 + 1) / 24 = 0.5, so ceil(16 × 0.5) = 8 of the phrase's
                // 16 code points are shown.
                int shown = (int) Math.ceil(phrase.codePointCount(0, phrase.length()) * Math.min(1.0, (tick - WINDOWS[i][0] + 1) / (double) typeTicks));
                return phrase.substring(0, phrase.offsetByCodePoints(0, shown));
            }
        }
        return originalName;
    }

    private static String phrase(int i, String originalName) {
        return switch (i) {
            case 0 -> "——Dream・Sakura——";
            case 1 -> "「梦 樱 死 在 了 那 场 梦」";
            case 2 -> "「若 梦 一 场」";
            case 3 -> "——梦幻・终序——";
            default -> "——" + originalName + "・Finale——";
        };
    }
}
