/*
 * Checks once whether the modernui mod is loaded and answers every later query from that cached
 * result.
 */
package com.core.dream_sakura.client.render.font;

import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.fml.ModList;

/**
 * Modern UI 兼容：它接管文本渲染时，自定义路径让路，辉光不做 Z 偏移。
 */
public final class ModernUICompatibility {

    private static Boolean active;

    private ModernUICompatibility() {}

    public static boolean isModernUIActive() {
        // Null means not checked yet; the mod list is queried on the first call only.
        if (active == null) active = ModList.get().isLoaded("modernui");
        return active;
    }

    public static boolean shouldUseModernUIRendering(FormattedCharSequence seq) {
        // The sequence does not change the answer.
        return isModernUIActive();
    }
}
