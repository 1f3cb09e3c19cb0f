package com.core.dream_sakura.api.font;

import net.minecraft.resources.ResourceLocation;

/**
 * 字体效果：样式的字体 Id 等于 {@link #id()} 时，由 {@link #render} 绘制该段文本。
 */
public interface FontEffect {

    /**
     * Font id that selects this effect. FontEffectRegistry keys on it, so it must not change after
     * registering.
     */
    ResourceLocation id();

    /** 绘制 ctx.glyphs，并推进 ctx.penX 与 ctx.charIndex。 */
    void render(FontEffectContext ctx);

    default boolean stripColor() { return false; }

    default boolean stripUnderline() { return false; }
}
