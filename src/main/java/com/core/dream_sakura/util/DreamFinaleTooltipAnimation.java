/*
 * Maps the milliseconds since the song began to two tooltip strings: the previous lyric in full,
 * and the current lyric revealed one character at a time. START_MS holds each line's start time,
 * matched by index to LYRICS. The current line is the last one whose start has been reached, and
 * its reveal is spread over the time until the next start, less a 200 ms pause. The final two
 * lines appear whole. Nothing is stored between calls, so callers pass the elapsed time every
 * time.
 */
package com.core.dream_sakura.util;

/**
 * 梦之终曲歌词逐字动画（纯函数）
 *
 * 歌词按「歌曲起始相对时间」驱动：当一句唱到结尾时，下一句从 0 开始逐字出现。
 */
public final class DreamFinaleTooltipAnimation {

    /** 总时长 133s */
    public static final int TOTAL_MS = 133_000;

    /** 每句开始前的空窗 0.2s */
    private static final int LINE_PAUSE_MS = 200;

    /** 歌词文本（最后两句用 em-dash 收尾） */
    private static final String[] LYRICS = {
            "又一遍又一遍那天相见",
            "又一遍又一遍思绪万千",
            "在夏日尽头的你能否回忆起",
            "最初时的誓约",
            "繁星啊坠落于海的那边",
            "明月也倒转向银河倾斜",
            "故事的最后一页 由我来写",
            "盛夏的黄昏 你在树荫下走神",
            "蝉鸣与落叶 微风拂过我心神",
            "在那里在那里守候着你",
            "就算来年我们也会分离",
            "思念情绪化作泪水 哀伤多几分",
            "你总说你总说我们的故事啊",
            "会书写到老去和来生",
            "可是呐可是呐现实不像童话",
            "你将要奔赴遥远彼方",
            "归来吧归来吧倘若有那一天",
            "你是否还是曾经模样",
            "回到过去时光我轻抚你的脸庞",
            "又一遍又一遍那天相见",
            "又一遍又一遍思绪万千",
            "在夏日尽头的你能否回忆起",
            "最初时的誓约",
            "临走前你最后露出笑脸",
            "我们的夏日在这里完结",
            "愿你能获得自由 幸福一生",
            "啊——",
            "啊——"
    };

    /**
     * 每句「开始输出」的歌曲起始相对 ms 时刻，与 LYRICS 一一对应。
     */
    private static final int[] START_MS = {
            0,        // [0] 又一遍又一遍那天相见
            2000,     // [1] 又一遍又一遍思绪万千
            5000,     // [2] 在夏日尽头的你能否回忆起
            9000,     // [3] 最初时的誓约
            11000,    // [4] 繁星啊坠落于海的那边
            14000,    // [5] 明月也倒转向银河倾斜
            17000,    // [6] 故事的最后一页 由我来写
            23000,    // [7] 盛夏的黄昏 你在树荫下走神
            29000,    // [8] 蝉鸣与落叶 微风拂过我心神
            35000,    // [9] 在那里在那里守候着你
            38000,    // [10] 就算来年我们也会分离
            41000,    // [11] 思念情绪化作泪水 哀伤多几分
            47000,    // [12] 你总说你总说我们的故事啊
            50000,    // [13] 会书写到老去和来生
            53000,    // [14] 可是呐可是呐现实不像童话
            56000,    // [15] 你将要奔赴遥远彼方
            59000,    // [16] 归来吧归来吧倘若有那一天
            62000,    // [17] 你是否还是曾经模样
            65000,    // [18] 回到过去时光我轻抚你的脸庞
            71000,    // [19] 又一遍又一遍那天相见
            74000,    // [20] 又一遍又一遍思绪万千
            77000,    // [21] 在夏日尽头的你能否回忆起
            81000,    // [22] 最初时的誓约
            83000,    // [23] 临走前你最后露出笑脸
            86000,    // [24] 我们的夏日在这里完结
            89000,    // [25] 愿你能获得自由 幸福一生
            95000,    // [26] 啊——
            107000    // [27] 啊——
    };

    /**
     * LYRICS and START_MS must stay the same length, because positions in LYRICS are used to index
     * START_MS.
     */
    private static final int LINE_COUNT = LYRICS.length;

    /**
     * @param elapsedMs 歌曲起始相对时间（从开始到现在），ms
     * @return [上一行, 当前行]。无上一行时传空串。收尾两句「啊——」整句显示。
     */
    public static String[] getAnimatedLines(long elapsedMs) {
        // Zero or negative time returns two empty strings before any lookup.
        if (elapsedMs <= 0) return new String[]{"", ""};

        int currentIdx = 0;
        // Scanning from the end makes the first hit the latest line already started. For example,
        // 6000 ms stops at index 2 (5000). START_MS must stay in ascending order for this to work.
        for (int i = LINE_COUNT - 1; i >= 0; i--) {
            if (elapsedMs >= START_MS[i]) { currentIdx = i; break; }
        }

        String currentLine = LYRICS[currentIdx];

        // 收尾两句「啊——」：直接整句显示，不做逐字动画
        if (currentIdx >= LINE_COUNT - 2) {
            String line0 = currentIdx > 0 ? LYRICS[currentIdx - 1] : "";
            return new String[]{line0, currentLine};
        }

        // 非收尾段：在当前句时间窗口内按字符逐字显示，句首留 LINE_PAUSE_MS 空窗
        int lineStartMs = START_MS[currentIdx];
        int nextStartMs = currentIdx < LINE_COUNT - 1 ? START_MS[currentIdx + 1] : TOTAL_MS;
        // The floor of 1 keeps the later division from dividing by zero if two start times are
        // equal.
        int durationMs = Math.max(nextStartMs - lineStartMs, 1);

        long lineElapsed = elapsedMs - lineStartMs;
        long adjustedElapsed = Math.max(0, lineElapsed - LINE_PAUSE_MS);
        int effectiveDuration = Math.max(durationMs - LINE_PAUSE_MS, 1);

        int charCount = (int) (adjustedElapsed * currentLine.length() / effectiveDuration);
        charCount = Math.min(charCount, currentLine.length());

        String line0 = currentIdx > 0 ? LYRICS[currentIdx - 1] : "";
        // During the first 200 ms of a line the adjusted time is 0, so line1 is empty while line0
        // already shows the previous lyric.
        String line1 = currentLine.substring(0, Math.max(0, charCount));
        return new String[]{line0, line1};
    }
}
