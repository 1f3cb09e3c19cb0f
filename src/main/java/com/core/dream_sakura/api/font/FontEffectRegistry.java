package com.core.dream_sakura.api.font;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

/**
 * 字体效果注册表（按效果 Id）。主线程注册、渲染线程读取，故用并发表。
 */
public final class FontEffectRegistry {

    private static final Map<ResourceLocation, FontEffect> EFFECTS = new ConcurrentHashMap<>();

    private FontEffectRegistry() {}

    /** 按 id 注册；同 id 再次注册会替换。 */
    public static void register(FontEffect effect) {
        EFFECTS.put(effect.id(), effect);
    }

    @Nullable
    public static FontEffect get(ResourceLocation fontId) {
        // A null id returns null before the lookup, since ConcurrentHashMap rejects null keys.
        return fontId == null ? null : EFFECTS.get(fontId);
    }

    /** 序列中是否有字符的样式字体是已注册的效果。 */
    public static boolean sequenceHasEffect(FormattedCharSequence seq) {
        // With nothing registered, the sequence is not walked at all.
        if (EFFECTS.isEmpty()) return false;
        // accept returns false as soon as the sink stops, i.e. at the first styled char found.
        return !seq.m_13731_((index, style, cp) -> !EFFECTS.containsKey(style.m_131192_()));
    }
}
