/*
 * Replaces vanilla Font drawing so that text containing the marker ˇ followed by an activator
 * character is drawn with animated gradients, glows, outlines, glitch slices and line overlays,
 * while other text goes to the superclass. Each public entry point hands its sequence to
 * renderWithFastPath. That method routes registered FontEffect runs to renderEffectRuns, passes
 * Modern UI or marker-free text to the superclass, and otherwise calls renderFont. renderFont
 * flattens the text into CharInfo entries and walks them with a state machine whose state lives in
 * shared one-element arrays and a per-character StateContext. It draws each glyph through
 * renderChar, then adds whole-line overlays and particles depending on which marker pairs occur.
 * Glyph quads for the gradient paths come from drawInternalMeasured and its DSStringRenderOutput
 * sink, which switches to gradient render layers when a GradientSpec is given.
 */
package com.core.dream_sakura.client.render.font;

import com.core.dream_sakura.api.font.DreamSakuraFonts;
import com.core.dream_sakura.api.font.FontEffect;
import com.core.dream_sakura.api.font.FontEffectContext;
import com.core.dream_sakura.api.font.FontEffectRegistry;
import com.core.dream_sakura.api.font.GradientSpec;
import com.core.dream_sakura.client.render.shader.DreamSakuraShaders;
import com.google.common.collect.Lists;
import com.mojang.blaze3d.font.GlyphInfo;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.client.gui.font.glyphs.BakedGlyph;
import net.minecraft.client.gui.font.glyphs.EmptyGlyph;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.FormattedCharSink;
import net.minecraft.util.Mth;
import net.minecraft.util.StringDecomposer;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;
import org.joml.Matrix4f;

/**
 * Dream Sakura 字体渲染器。
 *
 * 统一支持：
 *  1. 普通文本
 *  2. 梦樱粒子声特殊字符 ˇ' 奇亚拉
 *  3. 梦樱粒子声特殊字符 ˇ⋅ 尾序
 *  4. 梦樱粒子声特殊字符 ˇⁱ 初音
 *  5. 梦樱粒子声特殊字符 ˇˉ MEGA
 *  6. 梦樱粒子声特殊字符 ˇˍ Tlipoca
 *  7. Modern UI compatibility
 */
public class DSFontRenderer extends Font {

    // ─── 状态机状态码 ────────────────────────────────────────────────────────
    private static final int STATE_NORMAL = 0;
    /**
     * State codes for renderFont's state machine. The current value is kept in stateRef[0] and
     * also keys the stateTransitions map; STATE_NORMAL has no map entry, so normal characters take
     * the plain style-color branch of the main loop.
     */
    private static final int STATE_AFTER_HASH = 1;
    private static final int STATE_AFTER_HASH_EXIT = 2;
    private static final int STATE_CIORAST = 3;
    private static final int STATE_CJIANGQIU = 4;
    private static final int STATE_AFTER_CJIANGQIU_ACTIVATOR = 5;
    private static final int STATE_MIKU_SUPREME = 6;
    private static final int STATE_MEGA_EFFECT = 7;
    private static final int STATE_AFTER_MEGA_ACTIVATOR = 8;
    private static final int STATE_TLIPOCA = 9;

    // ─── 特殊字符渲染颜色标记 (Renderer-internal only, not protocol) ────────
    private static final int CIORAST_COLOR = 3;
    /**
     * These are pseudo-colors carried in renderChar's color argument together with isSpecial=true.
     * renderChar only dispatches on them when isSpecial is set, so a real caller color that
     * happens to equal one of these small values is still drawn as plain text.
     */
    private static final int CJIANGQIU_COLOR = 4;
    private static final int MIKU_SUPREME_COLOR = 5;
    private static final int MEGA_COLOR = 6;
    private static final int TLIPOCA_COLOR = 7;
    /**
     * The outline marker never goes through renderChar's dispatch; it is passed to drawInternal
     * only, as the color of renderTlipocaChar's eight outline copies.
     */
    private static final int TLIPOCA_OUTLINE_COLOR = 8;

    // ─── 控制字符 ─────────────────────────────────────────────────────────────
    private static final char SPECIAL_MARKER = 'ˇ';
    /**
     * Characters that switch modes when they directly follow SPECIAL_MARKER. renderFont also
     * strips the two-character pairs from cleanText and searches fullText for them after the loop
     * to choose the line overlays and particles.
     */
    private static final char END_FINALE_ACTIVATOR = '⋅';
    private static final char MIKU_CHAR = 'ⁱ';
    private static final char MEGA_ACTIVATOR = 'ˉ';
    private static final char TLIPOCA_ACTIVATOR = 'ˍ';

    /**
     * The cat paw texture is handed to DSParticleRenderer for ˇⁱ text, the MEGA sweep texture is
     * drawn by renderMegaSweepTexture, and the glow texture backs the Tlipoca full-line quad.
     */
    private static final ResourceLocation CAT_PAW_TEXTURE = new ResourceLocation("dream_sakura", "textures/font/cat_paw.png");
    private static final ResourceLocation MEGA_SWEEP_TEXTURE = new ResourceLocation("dream_sakura", "textures/font/mega32k.png");
    private static final ResourceLocation GLOW_TEXTURE = new ResourceLocation("dream_sakura", "textures/font/glow_1.png");

    /**
     * Shared with DreamSakuraFonts; renderSpecialCharWithGlow passes it to DSGlowRenderer for
     * every ˇ' character.
     */
    private static final GradientSpec CIORAST_SPEC = DreamSakuraFonts.CIORAST_GRADIENT;

    /**
     * Each GradientSpec takes a palette and two floats. renderGlyphQuad reads glyphSpan() from the
     * spec and multiplies it by the glyph index to offset each glyph's gradient phase.
     */
    private static final GradientSpec CJIANGQIU_SPEC = new GradientSpec(
            new int[]{-15990758, -12976026, -9826899, -6596097, -4349697, -2568193, -6596097},
            0.0010f, 0.15f);

    private static final GradientSpec MIKU_SPEC = new GradientSpec(
            new int[]{-18491, -16181, -11812, -6943, -1, -3851, -11812, -6943},
            0.0012f, 0.12f);

    private static final GradientSpec MEGA_SPEC = new GradientSpec(
            new int[]{-7096895, -9137009, -1, -7096895},
            0.0008f, 0.10f);

    /**
     * TLIPOCA_SPEC colors the main glyph and TLIPOCA_OUTLINE_SPEC colors the eight outline copies.
     * Both use the same four colors and the same two floats, but in different orders.
     */
    private static final GradientSpec TLIPOCA_SPEC = new GradientSpec(
            new int[]{-13759954, -11923681, -7667712, -3092272, -13759954}, 0.0009f, 0.09f);

    private static final GradientSpec TLIPOCA_OUTLINE_SPEC = new GradientSpec(
            new int[]{-3092272, -7667712, -11923681, -13759954, -3092272}, 0.0009f, 0.09f);

    /**
     * Only forwards to Font. Every constant is static, so the instance keeps no state beyond what
     * the superclass holds, and all marker handling happens at draw time.
     */
    public DSFontRenderer(Function<ResourceLocation, FontSet> fonts, boolean filterFishyGlyphs) {
        super(fonts, filterFishyGlyphs);
    }

    /**
     * Entry point for FormattedCharSequence text. m_92718_() is passed as renderFont's last
     * argument, which has no effect on what gets drawn.
     */
    @Override
    public int m_272191_(
            @NotNull FormattedCharSequence formattedCharSequence,
            float x,
            float y,
            int rgb,
            boolean dropShadow,
            @NotNull Matrix4f matrix4f,
            @NotNull MultiBufferSource multiBufferSource,
            @NotNull Font.DisplayMode mode,
            int backgroundColor,
            int packedLight
    ) {
        // Adapts renderFont to RenderFunction by supplying the trailing boolean that
        // RenderFunction's signature lacks.
        return renderWithFastPath(formattedCharSequence, x, y, rgb, dropShadow, matrix4f, multiBufferSource, mode, backgroundColor, packedLight,
                (seq, px, py, prgb, pb, pmatrix, psource, pmode, pi, pi1) ->
                        renderFont(seq, px, py, prgb, pb, pmatrix, psource, pmode, pi, pi1, m_92718_()));
    }

    /**
     * 允许调用方显式指定最后一个布尔参数（传入 renderFont，不参与渲染）。
     * 注意：内部仍会走 FormattedCharSequence 的拆分渲染（特殊字符状态机）。
     */
    public int m_272078_(
            @NotNull String text,
            float x,
            float y,
            int rgb,
            boolean dropShadow,
            @NotNull Matrix4f matrix4f,
            @NotNull MultiBufferSource source,
            @NotNull Font.DisplayMode mode,
            int backgroundColor,
            int packedLight,
            boolean isText
    ) {
        // A plain String starts from Style.f_131099_, and its legacy formatting codes are applied.
        return renderWithFastPath(
                sink -> StringDecomposer.m_14346_(text, Style.f_131099_, sink),
                x, y, rgb, dropShadow, matrix4f, source, mode, backgroundColor, packedLight,
                (seq, px, py, prgb, pb, pmatrix, psource, pmode, pi, pi1) ->
                        renderFont(seq, px, py, prgb, pb, pmatrix, psource, pmode, pi, pi1, isText)
        );
    }

    /**
     * Entry point for Components. It takes the same fast-path checks as the other two, so a
     * component without markers or effect styles is drawn entirely by the superclass.
     */
    @Override
    public int m_272077_(@NotNull Component component, float x, float y, int rgb, boolean dropShadow, @NotNull Matrix4f matrix4f, @NotNull MultiBufferSource source, @NotNull Font.DisplayMode mode, int backgroundColor, int packedLight) {
        // The component's visual order text keeps the per-part styles of the component.
        return renderWithFastPath(
                component.m_7532_(),
                x, y, rgb, dropShadow, matrix4f, source, mode, backgroundColor, packedLight,
                (seq, px, py, prgb, pb, pmatrix, psource, pmode, pi, pi1) ->
                        renderFont(seq, px, py, prgb, pb, pmatrix, psource, pmode, pi, pi1, m_92718_())
        );
    }

    /**
     * FontEffect runs and Modern UI rendering are checked before scanning
     * the full sequence for the reserved marker character. Ordinary text without
     * the marker reaches vanilla rendering immediately.
     */
    private int renderWithFastPath(
            FormattedCharSequence seq,
            float x,
            float y,
            int rgb,
            boolean dropShadow,
            Matrix4f matrix,
            MultiBufferSource buffers,
            Font.DisplayMode mode,
            int backgroundColor,
            int packedLight,
            RenderFunction customRender
    ) {
        // Effect runs are checked first. A sequence that mixes effect styles and ˇ markers goes to
        // renderEffectRuns, where the non-effect parts go to the superclass and any markers in
        // them are drawn as ordinary characters.
        if (FontEffectRegistry.sequenceHasEffect(seq)) {
            return renderEffectRuns(seq, x, y, rgb, dropShadow, matrix, buffers, mode, backgroundColor, packedLight);
        }

        // Sequences claimed by Modern UI skip both the effect and the marker handling.
        if (ModernUICompatibility.shouldUseModernUIRendering(seq)) {
            return super.m_272191_(seq, x, y, rgb, dropShadow, matrix, buffers, mode, backgroundColor, packedLight);
        }

        // A one-element array, so the sink lambda can record the hit.
        boolean[] hasSpecial = {false};
        seq.m_13731_((idx, style, codePoint) -> {
            if (codePoint == SPECIAL_MARKER) {
                hasSpecial[0] = true;
                // Returning false stops the walk, so only the characters up to the first marker
                // are scanned.
                return false;
            }
            return true;
        });

        // Text with no marker at all is drawn exactly as vanilla would draw it.
        if (!hasSpecial[0]) {
            return super.m_272191_(seq, x, y, rgb, dropShadow, matrix, buffers, mode, backgroundColor, packedLight);
        }

        return customRender.render(seq, x, y, rgb, dropShadow, matrix, buffers, mode, backgroundColor, packedLight);
    }

    /**
     * Splits the sequence into maximal runs that share the same FontEffect (or none) and draws
     * them left to right. The returned value is the final pen X, truncated to an int.
     */
    private int renderEffectRuns(
            FormattedCharSequence seq,
            float x,
            float y,
            int baseRgb,
            boolean dropShadow,
            Matrix4f matrix,
            MultiBufferSource buffers,
            Font.DisplayMode mode,
            int backgroundColor,
            int packedLight
    ) {
        // Each code point is narrowed to a char and stored with its Style, so runs can be rebuilt
        // one character at a time.
        List<CharInfo> chars = new ArrayList<>();
        seq.m_13731_((index, style, codePoint) -> {
            chars.add(new CharInfo((char) codePoint, style));
            return true;
        });

        float penX = x;
        int charIndex = 0;
        // The clock is read once, so every effect run in this call animates from the same time
        // value.
        long time = Util.m_137550_();

        // i is not advanced in the header; each branch jumps i to the end of the run it just
        // handled.
        for (int i = 0; i < chars.size();) {
            FontEffect effect = FontEffectRegistry.get(chars.get(i).style.m_131192_());
            if (effect == null) {
                List<FormattedCharSequence> parts = new ArrayList<>();
                int j = i;
                // Collects consecutive characters whose style font has no registered effect,
                // wrapping each one as a single-character sequence in its original style.
                while (j < chars.size() && FontEffectRegistry.get(chars.get(j).style.m_131192_()) == null) {
                    CharInfo ci = chars.get(j++);
                    parts.add(FormattedCharSequence.m_13714_(String.valueOf(ci.ch), ci.style));
                }
                // The plain run is drawn by the superclass as one joined sequence. Its returned
                // int becomes the next penX, so any fractional X is dropped at each plain run.
                penX = super.m_272191_(FormattedCharSequence.m_13722_(parts), penX, y,
                        baseRgb, dropShadow, matrix, buffers, mode, backgroundColor, packedLight);
                // charIndex also counts plain characters, so effect glyphs keep their absolute
                // position in the line, for example starting at 5 after a five-character plain
                // prefix.
                charIndex += j - i;
                i = j;
                continue;
            }

            List<FontEffectContext.Glyph> glyphs = new ArrayList<>();
            int j = i;
            // Runs end where the looked-up effect is a different instance, compared by identity;
            // two registrations that are equal but distinct objects start separate runs.
            while (j < chars.size() && FontEffectRegistry.get(chars.get(j).style.m_131192_()) == effect) {
                CharInfo ci = chars.get(j++);
                // Every effect glyph gets its style passed through m_131150_(Style.f_131100_)
                // first, and only then is the color or flag stripped on the effect's request.
                Style st = ci.style.m_131150_(Style.f_131100_);
                if (effect.stripColor()) {
                    st = st.m_131148_(null);
                }
                if (effect.stripUnderline()) {
                    st = st.m_131162_(false);
                }
                glyphs.add(new FontEffectContext.Glyph(ci.ch, st));
            }

            // The context starts at the current penX and charIndex. The effect is expected to
            // advance ctx.penX and ctx.charIndex, which are read back afterwards; if it does not,
            // the next run starts at the same X.
            FontEffectContext ctx = new FontEffectContext(glyphs, penX, y, matrix, buffers, mode, backgroundColor, packedLight, baseRgb,
                    dropShadow, time, charIndex, this);
            // Any exception from an effect is discarded. penX and charIndex are then whatever the
            // context held when it failed, and the remaining runs are still drawn.
            try {
                effect.render(ctx);
            } catch (Exception ignored) {
            }
            penX = ctx.penX;
            charIndex = ctx.charIndex;
            i = j;
        }

        return (int) penX;
    }

    /**
     * 核心渲染方法。
     *
     * 遍历 FormattedCharSequence 中每个字符，按状态机逻辑处理特殊字符前缀。
     * 普通字符直接调用 renderChar 渲染。
     * 特殊字符使用对应的颜色标记，由 renderChar 内部分发到专属渲染方法。
     *
     * 状态机流程：
     *   `ˇ` + 激活字符（' ⋅ ⁱ ˉ ˍ）→ 进入对应状态
     *   AFTER_HASH + `'` → CIORAST
     *   AFTER_HASH + `ˇ` → 输出挂起的字面 `ˇ`，保持 AFTER_HASH
     *   AFTER_HASH + 其他 → 先渲染字面 `ˇ`，再渲染当前字符 → NORMAL
     *   AFTER_CJIANGQIU_ACTIVATOR + `⋅` → CJIANGQIU，其他 → NORMAL
     *   AFTER_MEGA_ACTIVATOR → 当前字符按 MEGA 渲染 → MEGA_EFFECT
     *   CJIANGQIU / CIORAST / MEGA_EFFECT / TLIPOCA + `ˇ` → NORMAL
     *   MIKU_SUPREME + `ˇ` → 记录 endX → NORMAL
     *   NORMAL + 单独的 `ˇ` → 直接渲染 `ˇ`
     *
     * @param ignoredIsText 不影响渲染逻辑
     */
    public int renderFont(
            FormattedCharSequence seq,
            float x,
            float y,
            int baseRgb,
            boolean dropShadow,
            Matrix4f matrix,
            MultiBufferSource buffers,
            Font.DisplayMode mode,
            int backgroundColor,
            int packedLight,
            boolean ignoredIsText
    ) {
        // The particle frame counter is reset on every call, before any particle drawing at the
        // end of this method.
        DSParticleRenderer.resetFrameCounter();

        // 将 FormattedCharSequence 展开为字符列表，保留每个字符的 Style 信息
        // FormattedCharSequence.accept(FormattedCharSink) 回调每个字符对应的 (int index, Style style, int codePoint)
        // index 为该字符在原字符串中的偏移，codePoint 为原始 Unicode 码点
        // 返回值为 true 表示继续，false 表示提前终止
        List<CharInfo> chars = new ArrayList<>();
        // Builds a plain-string copy of the same characters for the contains and replace checks
        // after the loop.
        StringBuilder textBuilder = new StringBuilder();
        seq.m_13731_((index, style, codePoint) -> {
            chars.add(new CharInfo((char) codePoint, style));
            textBuilder.append((char) codePoint);
            return true; // 继续遍历所有字符
        });

        int state = STATE_NORMAL;
        Style hashStyle = null;
        float currentX = x;
        long time = Util.m_137550_();
        int charIndex = 0;

        String fullText = textBuilder.toString();
        // Strips each marker pair first and then any lone marker. For example, "ˇˉAB ˇ" becomes
        // "AB ˇ" and then "AB ".
        String cleanText = fullText.replace("ˇ'", "").replace("ˇ⋅", "").replace("ˇⁱ", "").replace("ˇˉ", "").replace("ˇˍ", "").replace(String.valueOf(SPECIAL_MARKER), "");
        // A name is recognised either by containing both "——" and "・", or by containing both
        // corner brackets. Only recognised names read the level time and can trigger tearing.
        boolean isDreamFinaleName = (cleanText.contains("——") && cleanText.contains("・"))
                || (cleanText.contains("「") && cleanText.contains("」"));
        
        int nameTick = 0;
        if (isDreamFinaleName) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ != null) {
                // World game time is folded into the cycle used by shouldTriggerTearing; for
                // example, a time of 2704 gives 2704 % 1132 = 440. Without a level nameTick stays
                // 0, which is below every tearing window.
                nameTick = (int)(mc.f_91073_.m_46467_() % 1132);
            }
        }

        // -1 means not yet recorded. The MIKU_SUPREME transition sets the start at its first drawn
        // character and the end at the closing marker.
        float mikuStartX = -1f;
        float mikuEndX = -1f;
        float tlipocaStartX = -1f;
        float tlipocaEndX = -1f;

        // One-element arrays let the activator and transition lambdas change the state and the
        // pending-marker style that the loop reads.
        int[] stateRef = {0}; // 可在 lambda 中修改的状态
        Style[] hashStyleRef = {null};
        
        // Maps the character after a ˇ to a handler that sets the new state. The handler returns
        // how many characters to skip beyond the marker: 0 leaves the activator to be read next in
        // the new state, 1 consumes it.
        Map<Character, ActivatorHandler> activatorMap = new HashMap<>();
        // Returns 0, so for "ˇ'ab" the quote is read next in AFTER_HASH, which moves to CIORAST
        // without drawing it, and "a" and "b" are then drawn as CIORAST characters.
        activatorMap.put('\'', (idx) -> { stateRef[0] = STATE_AFTER_HASH; hashStyleRef[0] = chars.get(idx).style; return 0; });
        // Also returns 0. The ⋅ is read next by the AFTER_CJIANGQIU_ACTIVATOR transition, which is
        // what actually enters STATE_CJIANGQIU.
        activatorMap.put(END_FINALE_ACTIVATOR, (idx) -> { stateRef[0] = STATE_AFTER_CJIANGQIU_ACTIVATOR; return 0; });
        // Returns 0; the MIKU_SUPREME transition then skips the ⁱ itself, along with any further ⁱ
        // inside the span.
        activatorMap.put(MIKU_CHAR, (idx) -> { stateRef[0] = STATE_MIKU_SUPREME; return 0; });
        // Returns 1, so the ˉ is consumed and the very next character is drawn by the single-use
        // AFTER_MEGA_ACTIVATOR transition.
        activatorMap.put(MEGA_ACTIVATOR, (idx) -> { stateRef[0] = STATE_AFTER_MEGA_ACTIVATOR; return 1; });
        activatorMap.put(TLIPOCA_ACTIVATOR, (idx) -> { stateRef[0] = STATE_TLIPOCA; return 1; });

        // One transition per non-normal state. Each returns a StateResult telling the loop whether
        // and how to draw the current character. Transitions that draw for themselves return
        // skip() after advancing ctx.currentX and ctx.charIndex.
        Map<Integer, StateTransition> stateTransitions = new HashMap<>();
        
        // Handles the character after a pending ˇ whose style is held in hashStyleRef. A quote
        // enters CIORAST. Another marker prints the pending one and keeps waiting. Anything else
        // prints the pending marker followed by the character itself.
        stateTransitions.put(STATE_AFTER_HASH, (ch, style, ctx) -> {
            if (ch == '\'') {
                ctx.stateRef[0] = STATE_CIORAST;
                return StateResult.skip();
            } else if (ch == SPECIAL_MARKER) {
                if (ctx.stateRef[0] == STATE_AFTER_HASH) {
                    // The pending marker is drawn at the context's X in the style it had when it
                    // was seen, and the context X moves past it, so the character drawn next does
                    // not overlap it.
                    ctx.renderer.renderChar(SPECIAL_MARKER, ctx.hashStyleRef[0], ctx.currentX, ctx.y, ctx.baseRgb, ctx.dropShadow, ctx.matrix, ctx.buffers, ctx.mode, ctx.backgroundColor, ctx.packedLight, ctx.charIndex, false);
                    ctx.currentX += ctx.renderer.m_92895_(String.valueOf(SPECIAL_MARKER));
                    ctx.charIndex++;
                }
                ctx.stateRef[0] = STATE_AFTER_HASH;
                // The newer marker's style replaces the old one as the pending style.
                ctx.hashStyleRef[0] = style;
                return StateResult.skip();
            } else {
                if (ctx.stateRef[0] == STATE_AFTER_HASH) {
                    ctx.renderer.renderChar(SPECIAL_MARKER, ctx.hashStyleRef[0], ctx.currentX, ctx.y, ctx.baseRgb, ctx.dropShadow, ctx.matrix, ctx.buffers, ctx.mode, ctx.backgroundColor, ctx.packedLight, ctx.charIndex, false);
                    ctx.currentX += ctx.renderer.m_92895_(String.valueOf(SPECIAL_MARKER));
                    ctx.charIndex++;
                }
                // A style color is forced opaque, for example 0x55FF55 becomes 0xFF55FF55. Without
                // a style color baseRgb is used unchanged.
                int color = style.m_131135_() != null ? (style.m_131135_().m_131265_() | 0xFF000000) : ctx.baseRgb;
                ctx.renderer.renderChar(ch, style, ctx.currentX, ctx.y, color, ctx.dropShadow, ctx.matrix, ctx.buffers, ctx.mode, ctx.backgroundColor, ctx.packedLight, ctx.charIndex, false);
                ctx.currentX += ctx.renderer.m_92895_(String.valueOf(ch));
                ctx.charIndex++;
                ctx.stateRef[0] = STATE_NORMAL;
                return StateResult.skip();
            }
        });

        // CJIANGQIU characters are drawn here directly with the pseudo-color 4. Each one advances
        // by its m_92895_ minus 0.5, which packs the span slightly tighter than normal text.
        stateTransitions.put(STATE_CJIANGQIU, (ch, style, ctx) -> {
            if (ch == SPECIAL_MARKER) {
                ctx.stateRef[0] = STATE_NORMAL;
                return StateResult.skip();
            } else {
                // The style color is removed, so the gradient spec alone decides the glyph colors
                // in renderEndFinaleEffect.
                Style outStyle = style.m_131148_(null).m_131150_(Style.f_131100_);
                ctx.renderer.renderEndFinaleEffect(FormattedCharSequence.m_13714_(String.valueOf(ch), outStyle), ctx.currentX, ctx.y, 4, ctx.dropShadow, ctx.matrix, ctx.buffers, ctx.mode, ctx.backgroundColor, ctx.packedLight, ctx.charIndex, ctx.time);
                ctx.currentX += ctx.renderer.m_92895_(String.valueOf(ch)) - 0.5F;
                ctx.charIndex++;
                return StateResult.skip();
            }
        });

        stateTransitions.put(STATE_CIORAST, (ch, style, ctx) -> {
            if (ch == SPECIAL_MARKER) {
                ctx.stateRef[0] = STATE_NORMAL;
                return StateResult.skip();
            } else {
                // Per-glyph jitter driven by the clock and the character index. At time 0 and
                // index 0, dx = sin(0)*0.5 = 0 and dy = cos(0)*0.6 = 0.6.
                float dx = (float) Math.sin(ctx.time * 0.0012 + ctx.charIndex * 0.4) * 0.5F;
                float dy = (float) Math.cos(ctx.time * 0.0015 + ctx.charIndex * 0.3) * 0.6F;
                Style outStyle = style.m_131148_(null).m_131162_(false);
                return StateResult.renderSpecial(CIORAST_COLOR, outStyle, dx, dy);
            }
        });

        // Consumes the character after the activator either way; only ⋅ enters CJIANGQIU, and any
        // other character is dropped on the way back to NORMAL.
        stateTransitions.put(STATE_AFTER_CJIANGQIU_ACTIVATOR, (ch, style, ctx) -> {
            ctx.stateRef[0] = (ch == END_FINALE_ACTIVATOR) ? STATE_CJIANGQIU : STATE_NORMAL;
            return StateResult.skip();
        });

        stateTransitions.put(STATE_MIKU_SUPREME, (ch, style, ctx) -> {
            if (ch == SPECIAL_MARKER) {
                // The closing marker records the end X and is not drawn.
                ctx.mikuEndX = ctx.currentX;
                ctx.stateRef[0] = STATE_NORMAL;
                return StateResult.skip();
            } else if (ch == MIKU_CHAR) {
                return StateResult.skip();
            } else {
                // Only the first drawn character of the span sets the start X, since later ones
                // see a non-negative value.
                if (ctx.mikuStartX < 0) {
                    ctx.mikuStartX = ctx.currentX;
                }
                Style outStyle = style.m_131148_(null).m_131150_(Style.f_131100_);
                return StateResult.renderSpecial(MIKU_SUPREME_COLOR, outStyle);
            }
        });

        // A one-character state: the character after ˉ is drawn as MEGA and the machine stays in
        // MEGA_EFFECT until the next lone marker.
        stateTransitions.put(STATE_AFTER_MEGA_ACTIVATOR, (ch, style, ctx) -> {
            ctx.stateRef[0] = STATE_MEGA_EFFECT;
            Style outStyle = style.m_131148_(null).m_131150_(Style.f_131100_);
            return StateResult.renderSpecial(MEGA_COLOR, outStyle);
        });

        stateTransitions.put(STATE_MEGA_EFFECT, (ch, style, ctx) -> {
            if (ch == SPECIAL_MARKER) {
                ctx.stateRef[0] = STATE_NORMAL;
                return StateResult.skip();
            } else {
                Style outStyle = style.m_131148_(null).m_131150_(Style.f_131100_);
                return StateResult.renderSpecial(MEGA_COLOR, outStyle);
            }
        });

        // Every character until the next marker is returned as a TLIPOCA special; renderChar sends
        // it to renderTlipocaChar for the outline and main layers.
        stateTransitions.put(STATE_TLIPOCA, (ch, style, ctx) -> {
            if (ch == SPECIAL_MARKER) {
                ctx.stateRef[0] = STATE_NORMAL;
                return StateResult.skip();
            } else {
                Style outStyle = style.m_131148_(null).m_131150_(Style.f_131100_);
                return StateResult.renderSpecial(TLIPOCA_COLOR, outStyle);
            }
        });

        // Main walk over the characters. Activators are handled first, then state transitions,
        // then the shared draw at the bottom, which advances currentX and charIndex.
        for (int i = 0; i < chars.size(); i++) {
            CharInfo info = chars.get(i);
            char ch = info.ch;
            Style style = info.style;

            boolean shouldRender = true;
            boolean isSpecial = false;
            Style outStyle = style;
            int color = baseRgb;
            float dx = 0.0F;
            float dy = 0.0F;

            // A fresh context is built for each character from the loop's locals. Its mutable
            // fields are copied back afterwards, so a transition that drew something moves the X
            // used by the draw that follows.
            StateContext ctx = new StateContext(stateRef, hashStyleRef, currentX, charIndex, mikuStartX, mikuEndX,
                    y, baseRgb, dropShadow, matrix, buffers, mode, backgroundColor, packedLight, time, this);

            // Activators are looked up in every state, so a ˇ followed by an activator switches
            // mode even from inside another effect span. A final ˇ with nothing after it never
            // reaches this branch.
            if (ch == SPECIAL_MARKER && i + 1 < chars.size()) {
                char nextCh = chars.get(i + 1).ch;
                ActivatorHandler handler = activatorMap.get(nextCh);
                if (handler != null) {
                    int skip = handler.handle(i + 1);
                    shouldRender = false;
                    // A skip of 1 together with the loop's own increment moves past both the
                    // marker and its activator.
                    if (skip > 0) {
                        i += skip;
                    }
                    currentX = ctx.currentX;
                    charIndex = ctx.charIndex;
                    mikuStartX = ctx.mikuStartX;
                    mikuEndX = ctx.mikuEndX;
                    continue;
                }
            }

            // In NORMAL a lone ˇ bypasses the transitions and keeps baseRgb and its own style, so
            // it is drawn as a literal. Other NORMAL characters find no map entry and use their
            // style color.
            if (stateRef[0] != STATE_NORMAL || ch != SPECIAL_MARKER) {
                StateTransition transition = stateTransitions.get(stateRef[0]);
                if (transition != null) {
                    StateResult result = transition.handle(ch, style, ctx);
                    shouldRender = result.shouldRender;
                    outStyle = result.outStyle;
                    color = result.color;
                    isSpecial = result.isSpecial;
                    dx = result.dx;
                    dy = result.dy;
                } else {
                    // Same opaque-forcing rule as the AFTER_HASH fallback, so a style color always
                    // wins over baseRgb in normal text.
                    color = style.m_131135_() != null ? (style.m_131135_().m_131265_() | 0xFF000000) : baseRgb;
                }
            }

            // Picks up X and index changes made by transitions that drew characters themselves.
            currentX = ctx.currentX;
            charIndex = ctx.charIndex;
            mikuStartX = ctx.mikuStartX;
            mikuEndX = ctx.mikuEndX;

            if (shouldRender) {
                renderChar(ch, outStyle, currentX + dx, y + dy, color, dropShadow, matrix, buffers, mode, backgroundColor, packedLight, charIndex, isSpecial);
                // The advance is the character's m_92895_, whatever effect was used to draw it.
                currentX += m_92895_(String.valueOf(ch));
                // Applies the same 0.5 tightening as the CJIANGQIU transition when such a
                // character is drawn through renderChar.
                if (isSpecial && color == CJIANGQIU_COLOR) {
                    currentX -= 0.5F;
                }
                charIndex++;
            }
        }

        // 字符串末尾若有残留的 ˇ，输出它
        if (stateRef[0] == STATE_AFTER_HASH) {
            // A marker still pending at the end of the text is drawn in its saved style with
            // baseRgb.
            renderChar(SPECIAL_MARKER, hashStyleRef[0], currentX, y, baseRgb, dropShadow, matrix, buffers, mode, backgroundColor, packedLight, charIndex, false);
            currentX += m_92895_(String.valueOf(SPECIAL_MARKER));
        }

        // 若检测到 ˇˉ 在文本中，全行叠加渲染 MEGA 横扫贴图
        if (fullText.contains(SPECIAL_MARKER + String.valueOf(MEGA_ACTIVATOR))) {
            // The overlay covers the whole line from the start X to the final X, not only the MEGA
            // span.
            renderMegaSweepTexture(x, y, currentX - x, matrix, buffers, mode, backgroundColor, time);
        }

        // 若检测到 ˇˍ 在文本中，绘制全行塔利波卡发光边缘
        if (fullText.contains(String.valueOf(SPECIAL_MARKER) + String.valueOf(TLIPOCA_ACTIVATOR))) {
            // Like the sweep, the glow spans the full drawn width whenever ˇˍ occurs anywhere in
            // the text.
            renderTlipocaFullLineGlow(x, y, currentX - x, matrix, buffers, mode, backgroundColor, time);
        }

        // ── 梦樱终序 特殊名字撕裂特效 ──
        if (isDreamFinaleName && shouldTriggerTearing(cleanText, nameTick)) {
            // Tearing needs both a recognised name and an active tick window. It draws cleanText,
            // with the markers removed, on top of what the loop already drew.
            renderTearingEffect(cleanText, x, y, matrix, buffers, mode, backgroundColor, packedLight, time);
        }

        // ── ˇ⋅ 氛围粒子 ──
        if (fullText.contains(SPECIAL_MARKER + String.valueOf(END_FINALE_ACTIVATOR))) {
            // Both particle passes use the full line width and a height of 9. The scattered pass
            // is given fullText.hashCode() as its seed argument, so the same text always supplies
            // the same seed.
            DSParticleRenderer.renderScatteredParticles(fullText.hashCode(), x, y, currentX - x, 9.0F, matrix, buffers, mode, packedLight, time);
            DSParticleRenderer.renderNebulaSparkles(x, y, currentX - x, 9.0F, time, matrix, buffers, mode, packedLight);
        }

        // ── 猫爪特殊粒子（伴随 ˇⁱ 激活）──
        if (fullText.contains(String.valueOf(SPECIAL_MARKER) + String.valueOf(MIKU_CHAR))) {
            // The same hash seed and line box are used for the cat paw particles, with the cat paw
            // texture passed along.
            DSParticleRenderer.renderCatPawParticles(fullText.hashCode(), x, y, currentX - x, 9.0F, matrix, buffers, mode, backgroundColor, packedLight, time, CAT_PAW_TEXTURE);
        }

        // The final X is truncated to an int for the superclass-style return value.
        return (int) currentX;
    }

    // ═══════════════════════════════════════════════════════════════════════
    // 单字符渲染
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * 渲染单个字符，按颜色标记分发到对应的特效渲染方法。
     * <p>
     * 颜色标记规则：
     * - CIORAST_COLOR: 奇亚拉效果
     * - CJIANGQIU_COLOR: 尾序效果
     * - MIKU_SUPREME_COLOR: 初音流光效果
     * - MEGA_COLOR: MEGA 效果
     * - TLIPOCA_COLOR: 塔利波卡效果
     */
    private void renderChar(char ch, Style style, float x, float y, int color, boolean dropShadow, Matrix4f matrix, MultiBufferSource buffers, Font.DisplayMode mode, int backgroundColor, int packedLight, int index, boolean isSpecial) {
        // Both the isSpecial flag and one of the five marker values are required; anything else
        // goes to the plain superclass draw below.
        if (isSpecial && (color == CIORAST_COLOR || color == CJIANGQIU_COLOR || color == MIKU_SUPREME_COLOR || color == MEGA_COLOR || color == TLIPOCA_COLOR)) {
            FormattedCharSequence seq = FormattedCharSequence.m_13714_(String.valueOf(ch), style);
            if (color == CJIANGQIU_COLOR) {
                renderEndFinaleEffect(seq, x, y, color, dropShadow, matrix, buffers, mode, backgroundColor, packedLight, index, Util.m_137550_());
                return;
            }
            if (color == MIKU_SUPREME_COLOR) {
                renderMikuDecoratedChar(ch, style, x, y, color, dropShadow, matrix, buffers, mode, backgroundColor, packedLight, index, Util.m_137550_());
                return;
            }
            if (color == MEGA_COLOR) {
                renderMegaDecoratedChar(ch, style, x, y, color, dropShadow, matrix, buffers, mode, backgroundColor, packedLight, index, Util.m_137550_());
                return;
            }
            if (color == TLIPOCA_COLOR) {
                renderTlipocaChar(ch, style, x, y, dropShadow, matrix, buffers, mode, backgroundColor, packedLight, index, Util.m_137550_());
                return;
            }
            // The remaining special case is CIORAST, which draws a glow layer and then a glitch
            // layer.
            long time = Util.m_137550_();
            float charWidth = m_92895_("A");
            int[] dreamPalette = {-38037, -6596144, -11890462, -18491, -38037};
            // The glow color is computed from the clock, the X position and the width of "A", so
            // neighbouring characters take neighbouring points of the palette.
            int backGlow = DSColorUtils.computeGlobalGradientColor(time, x, charWidth, dreamPalette, 0.0008f, 0.08f, 144);
            renderSpecialCharWithGlow(seq, x, y, backGlow, color, matrix, buffers, mode, backgroundColor, packedLight, index, time);
            renderGlitchEffect(seq, x, y, color, false, matrix, buffers, mode, backgroundColor, packedLight, index, time);
        } else {
            // Plain characters are drawn one at a time through the superclass, each as its own
            // single-character sequence.
            super.m_272085_(
                    FormattedCharSequence.m_13714_(String.valueOf(ch), style),
                    x,
                    y,
                    color,
                    dropShadow,
                    matrix,
                    buffers,
                    mode,
                    backgroundColor,
                    packedLight);
        }
    }

    // ═══════════════════════════════════════════════════════════════════════
    // 奇亚拉特殊渲染：发光渐变层 + 故障艺术层
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * 渲染奇亚拉字符的特效（发光层）。
     */
    private void renderSpecialCharWithGlow(FormattedCharSequence seq, float x, float y, int glowColor,
                                            int mainColor, Matrix4f matrix, MultiBufferSource buffers,
                                            Font.DisplayMode mode, int backgroundColor, int packedLight, int index, long time) {
        // Thin wrapper that fixes CIORAST_SPEC as the gradient for the main glyph.
        DSGlowRenderer.renderCharWithGlow(this, seq, x, y, glowColor, mainColor, matrix, buffers, mode, backgroundColor, packedLight, index, CIORAST_SPEC);
    }

    // ═══════════════════════════════════════════════════════════════════════
    // ˇ⋅ 尾序区间：黑白辉光 + 渐变字形
    // ═══════════════════════════════════════════════════════════════════════

    private void renderEndFinaleEffect(FormattedCharSequence seq, float x, float y, int color, boolean dropShadow, Matrix4f matrix, MultiBufferSource buffers, Font.DisplayMode mode, int backgroundColor, int packedLight, int index, long time) {
        // Only the first code point is used, narrowed to a char.
        char ch = (char) firstCodePoint(seq);
        FontSet fontSet = this.m_92863_(Style.f_131100_);
        // If the font set for Style.f_131100_ has no glyph for this character, nothing is drawn,
        // although the caller still advances X.
        if (fontSet.m_95078_(ch) instanceof EmptyGlyph) return;
        // A black-and-white glow color is computed from the clock and the index, then drawn as a
        // layer beneath the gradient glyph.
        int blackWhiteGlow = DSColorUtils.computeBlackWhiteGlow(time, index);
        DSGlowRenderer.renderGlowLayer(this, seq, x, y, blackWhiteGlow, matrix, buffers, mode, backgroundColor, packedLight, index);
        // 直接绘制渐变字形，不加描边
        if (mode == Font.DisplayMode.NORMAL) {
            // NORMAL mode draws straight into the supplied buffers.
            drawInternal(seq, x, y, CJIANGQIU_COLOR, false, matrix, buffers, mode, backgroundColor, packedLight, index, false, CJIANGQIU_SPEC);
        } else if (buffers instanceof MultiBufferSource.BufferSource bufferSource) {
            // In other modes m_109911_ is called on the buffer source before the gradient glyph is
            // drawn. If the buffers are not a BufferSource, only the glow layer appears.
            bufferSource.m_109911_();
            drawInternal(seq, x, y, CJIANGQIU_COLOR, false, matrix, bufferSource, mode, backgroundColor, packedLight, index, false, CJIANGQIU_SPEC);
        }
    }

    // ═══════════════════════════════════════════════════════════════════════
    // ˇⁱ 初音流光渲染
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * 渲染初音流光字符（发光层 + 主渐变字）。
     */
    private void renderMikuDecoratedChar(char ch, Style style, float x, float y, int color, boolean dropShadow, Matrix4f matrix, MultiBufferSource buffers, Font.DisplayMode mode, int backgroundColor, int packedLight, int index, long time) {
        FormattedCharSequence seq = FormattedCharSequence.m_13714_(String.valueOf(ch), style);
        float charWidth = m_92895_("A");
        int[] glowPalette = {-16093574, -16731936, -14821438, -12991045, -10824504, -8854582,
                -7345197, -6227757, -5047589, -3933725};
        // The inner glow takes its color from the clock, X and the width of "A" over this palette;
        // the main glyph uses MIKU_SPEC.
        int innerGlow = DSColorUtils.computeGlobalGradientColor(time, x, charWidth, glowPalette, 0.0008f, 0.08f, 85);
        DSGlowRenderer.renderCharWithGlow(this, seq, x, y, innerGlow, MIKU_SUPREME_COLOR, matrix, buffers, mode, backgroundColor, packedLight, index, MIKU_SPEC);
    }

    // ═══════════════════════════════════════════════════════════════════════
    // ˇˉ MEGA 字符：发光层 + 主渐变字
    // ═══════════════════════════════════════════════════════════════════════

    private void renderMegaDecoratedChar(char ch, Style style, float x, float y, int color, boolean dropShadow, Matrix4f matrix, MultiBufferSource buffers, Font.DisplayMode mode, int backgroundColor, int packedLight, int index, long time) {
        FormattedCharSequence seq = FormattedCharSequence.m_13714_(String.valueOf(ch), style);
        float charWidth = m_92895_("A");
        int[] glowPalette = {-5954, -3226954, -1657934, -8350071, -5954};
        // Same glow scheme as MIKU with a different palette, and MEGA_SPEC for the main glyph.
        int backGlow = DSColorUtils.computeGlobalGradientColor(time, x, charWidth, glowPalette, 0.0008f, 0.08f, 80);
        DSGlowRenderer.renderCharWithGlow(this, seq, x, y, backGlow, MEGA_COLOR, matrix, buffers, mode, backgroundColor, packedLight, index, MEGA_SPEC);
    }

    // ═══════════════════════════════════════════════════════════════════════
    // ˇˍ 塔利波卡指令
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * 渲染单个塔利波卡字符：八方向偏移的描边层 + 主字层。
     */
    private void renderTlipocaChar(char ch, Style style, float x, float y, boolean dropShadow, Matrix4f matrix, MultiBufferSource buffers, Font.DisplayMode mode, int backgroundColor, int packedLight, int index, long time) {
        FormattedCharSequence seq = FormattedCharSequence.m_13714_(String.valueOf(ch), style);
        // The outline is eight copies at every combination of -0.35, 0 and +0.35 in x and y,
        // excluding the centre; for example, the top-left copy sits at (x-0.35, y-0.35).
        float offset = 0.35f;

        // 第一步：描边层
        if (mode == Font.DisplayMode.NORMAL) {
            // 描边层沿 Z 轴后移，位于主字之后
            Matrix4f outlineMat = new Matrix4f(matrix);
            // In NORMAL mode the outline copies are pushed 250 units back along Z, behind the main
            // glyph.
            outlineMat.translate(0, 0, -250f);
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    if (dx == 0 && dy == 0) continue;
                    drawInternal(seq, x + dx * offset, y + dy * offset, TLIPOCA_OUTLINE_COLOR, false, outlineMat, buffers, mode, backgroundColor, packedLight, index, true, TLIPOCA_OUTLINE_SPEC);
                }
            }
        } else if (buffers instanceof MultiBufferSource.BufferSource bufferSource) {
            bufferSource.m_109911_();
            Matrix4f outlineMat = new Matrix4f(matrix);
            // In other modes the Z push is only -0.01. The outline copies are drawn and then
            // m_109912_ is called with the outline layer before the main glyph is drawn.
            outlineMat.translate(0, 0, -0.01f);
            RenderType outlineRt = DSFontRenderTypes.getOutlineLayer(mode);
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    if (dx == 0 && dy == 0) continue;
                    drawInternal(seq, x + dx * offset, y + dy * offset, TLIPOCA_OUTLINE_COLOR, false, outlineMat, buffers, mode, backgroundColor, packedLight, index, true, TLIPOCA_OUTLINE_SPEC);
                }
            }
            bufferSource.m_109912_(outlineRt);
        }

        // 第二步：主字层
        if (mode == Font.DisplayMode.NORMAL) {
            // The main glyph is drawn last and without a Z offset, over its outline.
            drawInternal(seq, x, y, TLIPOCA_COLOR, false, matrix, buffers, mode, backgroundColor, packedLight, index, false, TLIPOCA_SPEC);
        } else if (buffers instanceof MultiBufferSource.BufferSource bufferSource) {
            bufferSource.m_109911_();
            drawInternal(seq, x, y, TLIPOCA_COLOR, false, matrix, bufferSource, mode, backgroundColor, packedLight, index, false, TLIPOCA_SPEC);
        }
    }

    /**
     * 塔利波卡全行氛围辉光边缘：整整一行文本全局生效的红色辉光。
     */
    private void renderTlipocaFullLineGlow(float startX, float y, float textWidth, Matrix4f matrix, MultiBufferSource buffers, Font.DisplayMode mode, int backgroundColor, long time) {
        // Nine identical entries, so colorCount is 9 and the flowing gradient shows a single
        // color.
        List<Integer> tlipocaColors = Arrays.asList(
            0xFF0000, 0xFF0000, 0xFF0000, 0xFF0000,
            0xFF0000, 0xFF0000, 0xFF0000, 0xFF0000,
            0xFF0000
        );
        ShaderInstance shader = DreamSakuraShaders.flowingGradientShader;
        // Without the shader nothing is drawn, and the call returns before any uniform or vertex
        // work.
        if (shader == null) return;
        
        int glowHeight = 12;
        // The quad runs from 1.5 above the text's y to 10.5 below it (12 tall), spanning the whole
        // text width.
        float glowY = y - 1.5f; 
        float glowX = startX;
        float glowWidth = textWidth;
        float fixedAlpha = 1.0f;
        // Milliseconds are converted to seconds for the time uniform.
        float gameTime = time / 1000.0f;
        shader.m_173356_("time").m_5985_(gameTime);
        shader.m_173356_("FlowSpeed").m_5985_(-0.3f);
        shader.m_173356_("colorCount").m_142617_(tlipocaColors.size());
        shader.m_173356_("alpha").m_5985_(fixedAlpha);
        shader.m_173356_("gradientSpan").m_5985_(1.0f);
        // Sixteen color uniforms are always written; slots past the list length repeat the first
        // color.
        for (int i = 0; i < 16; i++) {
            String colorName = "color" + (i + 1);
            if (i < tlipocaColors.size()) shader.m_173356_(colorName).m_142617_(tlipocaColors.get(i));
            else shader.m_173356_(colorName).m_142617_(tlipocaColors.get(0));
        }
        RenderType glowRenderType = DSFontRenderTypes.getFlowingGradientLayer(GLOW_TEXTURE, mode);
        VertexConsumer vc = buffers.m_6299_(glowRenderType);
        Matrix4f poseMatrix;
        // Only NORMAL mode gets a copy of the matrix pushed back 0.1 in Z; other modes use the
        // caller's matrix as-is.
        if (mode == Font.DisplayMode.NORMAL) {
            poseMatrix = new Matrix4f(matrix);
            poseMatrix.translate(0, 0, -0.1f);
        } else {
            poseMatrix = matrix;
        }
        // Vertices go bottom-left, bottom-right, top-right, top-left, with UVs covering the
        // texture from 0 to 1.
        vc.m_252986_(poseMatrix, glowX, glowY + glowHeight, 0).m_7421_(0, 1).m_5752_();
        vc.m_252986_(poseMatrix, glowX + glowWidth, glowY + glowHeight, 0).m_7421_(1, 1).m_5752_();
        vc.m_252986_(poseMatrix, glowX + glowWidth, glowY, 0).m_7421_(1, 0).m_5752_();
        vc.m_252986_(poseMatrix, glowX, glowY, 0).m_7421_(0, 0).m_5752_();
        // With a BufferSource the glow layer is ended immediately, so it is submitted before later
        // text in the batch.
        if (buffers instanceof MultiBufferSource.BufferSource bufferSource) {
            bufferSource.m_109912_(glowRenderType);
        }
    }

    // ═══════════════════════════════════════════════════════════════════════
    // 故障效果
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * 渲染故障效果（通道分离 + 随机切片位移）。
     */
    private void renderGlitchEffect(FormattedCharSequence seq, float x, float y, int color, boolean dropShadow, Matrix4f matrix, MultiBufferSource buffers, Font.DisplayMode mode, int backgroundColor, int packedLight, int index, long time) {
        float burstIntensity = getGlitchBurst(time, index);
        // Most of the time the burst value is 0 and no glitch is drawn.
        if (burstIntensity <= 0) return;

        // 1. RGB通道分离
        if (burstIntensity > 0.3f) {
            // Two translucent copies are drawn shifted 2*burst to either side; at burst 0.5 they
            // sit at x-1 and x+1.
            drawInternal(seq, x - 2 * burstIntensity, y, 0x66FF0000, false, matrix, buffers, mode, backgroundColor, packedLight, index);
            drawInternal(seq, x + 2 * burstIntensity, y, 0x660000FF, false, matrix, buffers, mode, backgroundColor, packedLight, index);
        }

        // 2. 不均匀位移
        if (burstIntensity > 0.5f) {
            // Math.random gives 2, 3 or 4 slices over a line height of 9, so each slice is 4.5, 3
            // or 2.25 tall.
            int sliceCount = 2 + (int)(Math.random() * 3); // 随机2-4片，打破规律
            float sliceHeight = 9.0f / sliceCount;
            
            for (int i = 0; i < sliceCount; i++) {
                // 每个片段仅有 30% 机率参与故障
                if (Math.random() >= 0.3f) continue;
                
                // 不均匀偏移：基于正弦+随机微扰，打破均匀节奏
                float stepNoise = (float) Math.floor(Math.sin(time * 0.008 + i * 3.7) * 6) / 6f;
                // stepNoise is the sine snapped down to sixths, so a sine of 0.5 gives floor(3)/6
                // = 0.5, which at burst 1.0 becomes an offset of 6. In one case out of ten a
                // random jump of up to ±10 is added.
                float glitchOffset = stepNoise * 12.0f * burstIntensity;
                if (Math.random() < 0.1f) glitchOffset += (float)((Math.random() - 0.5) * 20); // 极微扰随机跳出
                
                // The offset is applied to the slice matrix translation and also to the x
                // coordinate passed to drawInternal, and each slice i is raised by i*sliceHeight
                // in y.
                Matrix4f sliceMatrix = new Matrix4f(matrix);
                sliceMatrix.translate(glitchOffset, -i * sliceHeight * 0.15f, 0);
                drawInternal(seq, x + glitchOffset, y - i * sliceHeight, color, false, sliceMatrix, buffers, mode, backgroundColor, packedLight, index);
            }
        }
    }

    /**
     * 计算故障爆发强度（无规律噪声峰值）。
     */
    private float getGlitchBurst(long time, int index) {
        // 多正弦波叠加产生非周期性爆发
        float noise = (float)(
            Math.sin(time * 0.008 + index * 1.7) * 0.5 +
            Math.sin(time * 0.017 + index * 2.3) * 0.3f +
            Math.sin(time * 0.031 + index * 3.1) * 0.2f
        );
        // The three sine weights add up to 1.0, so the sum lies in -1..1 before mapping. A mapped
        // value of 0.95 gives (0.95-0.85)/0.15 ≈ 0.67; anything at or below 0.85 returns 0.
        noise = (noise + 1) / 2; // 0~1
        // 仅在高峰时刻产生故障效果（>0.85）
        return noise > 0.85f ? (noise - 0.85f) / 0.15f : 0;
    }

    // ═══════════════════════════════════════════════════════════════════════
    // 内部辅助方法
    // ═══════════════════════════════════════════════════════════════════════

    private int computeBlackWhiteGlow(long time, int index) {
        return DSColorUtils.computeBlackWhiteGlow(time, index);
    }

    private int lerpColor(int c1, int c2, float t) {
        return DSColorUtils.lerpColor(c1, c2, t);
    }

    // ═══════════════════════════════════════════════════════════════════════
    // ˇˉ MEGA 横扫贴图
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * 绘制在当前行来回扫过的横扫贴图，反向移动时贴图左右镜像。
     */
    private void renderMegaSweepTexture(float textStartX, float textY, float textWidth, Matrix4f matrix, MultiBufferSource buffers, Font.DisplayMode mode, int backgroundColor, long time) {
        // The sweep travels width plus two "A" widths at 5 units per second. If the text is 40
        // wide and "A" is 6, the distance is 52 and one pass takes 10400 ms.
        float scrollSpeed = 5.0f; // 像素/秒
        float totalDistance = textWidth + m_92895_("A") * 2;
        float period = totalDistance / scrollSpeed * 1000.0f;
        // rawPos cycles through 0..2 over two passes. With that 10400 ms pass, time 15600 gives
        // 15600/10400 = 1.5, so the sweep is moving left with offset 52 - 0.5*52 = 26.
        float rawPos = time % (period * 2.0f) / period;
        
        boolean isMovingRight = rawPos <= 1.0f;
        float offset;
        if (isMovingRight) {
            offset = rawPos * totalDistance;
        } else {
            offset = totalDistance - (rawPos - 1.0f) * totalDistance;
        }

        // The sweep is square at rest: two "A" widths on each side, before the width pulse is
        // applied.
        float charWidth = m_92895_("A");
        float baseWidth = charWidth * 2.0f;
        float sweepHeight = baseWidth;

        // 在本行居中显示
        float yOffset = -(sweepHeight - 9.0f) / 2.0f;

        RenderType renderType = DSFontRenderTypes.getTexturedLayer(MEGA_SWEEP_TEXTURE, mode);
        VertexConsumer vc = buffers.m_6299_(renderType);

        float depth = 0.02f;
        // A fixed full-brightness light value is used in place of the caller's packedLight.
        int fullLight = 15728880;

        // 加入 Q 弹脉动变体 (Elastic/Sin wave elasticity)
        float wormTime = time * 0.004f;
        float wormPhase = wormTime % (2f * (float)Math.PI);
        // scaleX is 1 plus 0.3 times Mth.m_14031_ of a phase that wraps every 2π. Only the width
        // pulses; the height stays at baseWidth.
        float scaleX = 1.0f + Mth.m_14031_(wormPhase) * 0.3f; // 薄弱的 Q 弹脉动幅度
        
        float sweepWidth = baseWidth * scaleX;

        // 贴图左边缘 X
        float drawX = textStartX + (float)offset - (sweepWidth / 2f);
        // 限制在文本范围内
        drawX = Mth.m_14036_(drawX, textStartX - sweepWidth * 0.5f, textStartX + textWidth - sweepWidth * 0.5f);

        // drawX was clamped so that the sweep's centre lies between textStartX and
        // textStartX+textWidth, letting half the sweep extend past either end.
        float centerX = drawX + sweepWidth / 2f;
        // yOffset centres the square on a 9-unit line; with an "A" width of 6 the square is 12
        // tall and starts 1.5 above textY.
        float centerY = textY + yOffset + sweepHeight / 2f;

        float halfW = sweepWidth / 2f;
        float halfH = sweepHeight / 2f;

        // 当从右往左走的时候镜像翻转
        float uLeft = isMovingRight ? 1.0f : 0.0f;
        // The U coordinates are swapped on the return pass, mirroring the texture horizontally.
        float uRight = isMovingRight ? 0.0f : 1.0f;

        // 顶点颜色固定为白色，透明度 0.9
        vc.m_252986_(matrix, centerX - halfW, centerY - halfH, depth).m_85950_(1f, 1f, 1f, 0.9f).m_7421_(uLeft, 0f).m_86008_(0).m_85969_(fullLight).m_5601_(0, 0, 1).m_5752_();
        vc.m_252986_(matrix, centerX + halfW, centerY - halfH, depth).m_85950_(1f, 1f, 1f, 0.9f).m_7421_(uRight, 0f).m_86008_(0).m_85969_(fullLight).m_5601_(0, 0, 1).m_5752_();
        vc.m_252986_(matrix, centerX + halfW, centerY + halfH, depth).m_85950_(1f, 1f, 1f, 0.9f).m_7421_(uRight, 1f).m_86008_(0).m_85969_(fullLight).m_5601_(0, 0, 1).m_5752_();
        vc.m_252986_(matrix, centerX - halfW, centerY + halfH, depth).m_85950_(1f, 1f, 1f, 0.9f).m_7421_(uLeft, 1f).m_86008_(0).m_85969_(fullLight).m_5601_(0, 0, 1).m_5752_();
    }

    // ═══════════════════════════════════════════════════════════════════════
    // 梦樱终序 特殊名字撕裂特效
    // ═══════════════════════════════════════════════════════════════════════

    private boolean shouldTriggerTearing(String cleanText, int nameTick) {
        // A quick reject when the text has neither a dash pair nor an opening corner bracket.
        if (!cleanText.contains("——") && !cleanText.contains("「")) return false;
        
        // Each window lasts four ticks of the 1132-tick cycle and matches one exact string. The
        // last window accepts any text that starts and ends with "——" and contains "・".
        if (nameTick >= 440 && nameTick < 444 && "——Dream・Sakura——".equals(cleanText)) return true;
        if (nameTick >= 520 && nameTick < 524 && "「梦 樱 死 在 了 那 场 梦」".equals(cleanText)) return true;
        if (nameTick >= 532 && nameTick < 536 && "「若 梦 一 场」".equals(cleanText)) return true;
        if (nameTick >= 612 && nameTick < 616 && "——梦幻・终序——".equals(cleanText)) return true;
        if (nameTick >= 692 && nameTick < 696 && cleanText.startsWith("——") && cleanText.endsWith("——") && cleanText.contains("・")) return true;

        return false;
    }

    private void renderTearingEffect(String drawText, float startX, float startY, Matrix4f matrix, MultiBufferSource buffers, Font.DisplayMode displayMode, int backgroundColor, int packedLight, long milliTime) {
        // The tear direction comes from a RandomSource seeded by the text's hash, so a given name
        // always tears along the same angle.
        RandomSource dirRand = RandomSource.m_216335_(drawText.hashCode());
        float angle = dirRand.m_188501_() * 2.0f * (float)Math.PI;
        float dirX = Mth.m_14089_(angle);
        float dirY = Mth.m_14031_(angle);
        
        // The main copy flips between white and black every 10 ms.
        boolean isWhite = (milliTime / 10) % 2 == 0;
        // The shake amplitude is redrawn with Math.random on every call, between 1.5 and 2.5.
        float shakeIntensity = (float) (1.5 + Math.random());
        float shakeSpeed = 325.0f;
        
        float shakeX = Mth.m_14031_(milliTime / shakeSpeed) * shakeIntensity * dirX;
        float shakeY = Mth.m_14031_(milliTime / shakeSpeed) * shakeIntensity * dirY;
        
        // The text is drawn with Style.f_131099_ and no background, regardless of the styles it
        // had in the original sequence.
        FormattedCharSequence textSeq = FormattedCharSequence.m_13714_(drawText, Style.f_131099_);

        super.m_272085_(textSeq, startX + shakeX, startY + shakeY, isWhite ? 0xFFFFFFFF : 0xFF000000, false, matrix, buffers, displayMode, 0, packedLight);

        // Eight copies step forward along the tear direction 1.5 times the shake apart,
        // alternating black and white starting with black.
        for (int i = 1; i <= 8; i++) {
            float off = shakeIntensity * i * 1.5f;
            super.m_272085_(textSeq, startX + off * dirX, startY + off * dirY, i % 2 == 0 ? 0xFFFFFFFF : 0xFF000000, false, matrix, buffers, displayMode, 0, packedLight);
        }
        // Eight copies step backward 1.2 times the shake apart, with the colors in the opposite
        // order.
        for (int i = 1; i <= 8; i++) {
            float off = -shakeIntensity * i * 1.2f;
            super.m_272085_(textSeq, startX + off * dirX, startY + off * dirY, i % 2 == 1 ? 0xFFFFFFFF : 0xFF000000, false, matrix, buffers, displayMode, 0, packedLight);
        }
        
        // The seed is the time divided by 50, so the twelve scattered copies jump to new positions
        // every 50 ms.
        RandomSource rand = RandomSource.m_216335_(milliTime / 50L);
        for (int i = 0; i < 12; i++) {
            float rOff = (rand.m_188501_() - 0.5f) * 12.0f;
            super.m_272085_(textSeq, startX + rOff * dirX + (rand.m_188501_() - 0.5f) * 3.0f, startY + rOff * dirY + (rand.m_188501_() - 0.5f) * 3.0f, rand.m_188499_() ? 0xFFFFFFFF : 0xFF000000, false, matrix, buffers, displayMode, 0, packedLight);
        }
        
        for (int i = 1; i <= 3; i++) {
            float off = -shakeIntensity * i * 0.8f;
            // The three trailing copies fade in gray. When isWhite is set, i=1 gives 255*(2/3) =
            // 170, and i=3 gives 0.
            int gray = isWhite ? (int)(255 * (1.0f - (float)i/3f)) : (int)(255 * ((float)i/3f));
            int col = 0xFF000000 | (gray << 16) | (gray << 8) | gray;
            super.m_272085_(textSeq, startX + off * dirX, startY + off * dirY, col, false, matrix, buffers, displayMode, 0, packedLight);
        }
    }

    // ═══════════════════════════════════════════════════════════════════════
    // 底层字形绘制
    // ═══════════════════════════════════════════════════════════════════════

    public void drawInternal(
            FormattedCharSequence text,
            float x, float y,
            int color,
            boolean dropShadow,
            Matrix4f matrix,
            MultiBufferSource buffer,
            Font.DisplayMode displayMode,
            int backgroundColor,
            int packedLightCoords,
            int index) {
        // Defaults to no glow layer flag and no gradient, which draws flat colored glyphs.
        drawInternal(text, x, y, color, dropShadow, matrix, buffer, displayMode, backgroundColor, packedLightCoords, index, false, null);
    }

    public void drawInternal(
            FormattedCharSequence text,
            float x, float y,
            int color,
            boolean dropShadow,
            Matrix4f matrix,
            MultiBufferSource buffer,
            Font.DisplayMode displayMode,
            int backgroundColor,
            int packedLightCoords,
            int index,
            boolean isGlow) {
        // Same as the full overload with no gradient.
        drawInternal(text, x, y, color, dropShadow, matrix, buffer, displayMode, backgroundColor, packedLightCoords, index, isGlow, null);
    }

    public void drawInternal(
            FormattedCharSequence text,
            float x, float y,
            int color,
            boolean dropShadow,
            Matrix4f matrix,
            MultiBufferSource buffer,
            Font.DisplayMode displayMode,
            int backgroundColor,
            int packedLightCoords,
            int index,
            boolean isGlow,
            GradientSpec gradient) {
        // The return value of the measured variant is dropped.
        drawInternalMeasured(text, x, y, color, dropShadow, matrix, buffer, displayMode, backgroundColor, packedLightCoords, index, isGlow, gradient);
    }

    /**
     * 绘制文本并返回绘制结束后的 X 坐标。
     */
    public float drawInternalMeasured(
            FormattedCharSequence text,
            float x, float y,
            int color,
            boolean dropShadow,
            Matrix4f matrix,
            MultiBufferSource buffer,
            Font.DisplayMode displayMode,
            int backgroundColor,
            int packedLightCoords,
            int index,
            boolean isGlow,
            GradientSpec gradient) {
        // With a background color, a separate pass without a gradient runs first, and its finish
        // adds the background rectangle behind the text.
        if (backgroundColor != 0) {
            DSStringRenderOutput bgOutput = new DSStringRenderOutput(buffer, x, y, color, false, matrix, displayMode, packedLightCoords, index, false, null);
            text.m_13731_(bgOutput);
            bgOutput.finish(backgroundColor, x);
        }

        DSStringRenderOutput output = new DSStringRenderOutput(buffer, x, y, color, dropShadow, matrix, displayMode, packedLightCoords, index, isGlow, gradient);
        // A dropped shadow is drawn first with dimmed colors and the shadow offset, and its finish
        // draws any decorations.
        if (dropShadow) {
            text.m_13731_(output);
            output.finish(0, x);
            // 阴影之后再按偏移矩阵绘制一遍正文
            Matrix4f shadowMatrix = new Matrix4f(matrix);
            // The second pass uses the shadow matrix shifted by f_92712_'s x and y and moved 0.01
            // toward negative Z, with no shadow flag set.
            shadowMatrix.translate(f_92712_.x, f_92712_.y, -0.01F);
            text.m_13731_(new DSStringRenderOutput(buffer, x, y, color, false, shadowMatrix, displayMode, packedLightCoords, index, false, gradient));
        } else {
            text.m_13731_(output);
            output.finish(0, x);
        }
        // Returns the X reached by the first main pass; its finish returns only its x argument, so
        // the output's x field is what measures the text.
        return output.x;
    }

    // ═══════════════════════════════════════════════════════════════════════
    // 内部类
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * 字符信息封装类，保存每个字符的内容和其原始 Style（含颜色等属性）。
     * <p>
     * Style 在 Minecraft 文本系统中包含颜色、加粗等格式化信息，
     * 在渲染时需要传递给底层渲染流程，以支持原版颜色的正常显示。
     */
    private static class CharInfo {
        final char ch;
        final Style style;
        CharInfo(char ch, Style style) { this.ch = ch; this.style = style; }
    }

    /**
     * Carries the ten superclass drawing parameters. Each entry point supplies a lambda that calls
     * renderFont with its own trailing boolean.
     */
    @FunctionalInterface
    private interface RenderFunction {
        int render(FormattedCharSequence seq, float x, float y, int rgb, boolean dropShadow, Matrix4f matrix,
                   MultiBufferSource buffers, Font.DisplayMode mode, int backgroundColor, int packedLight);
    }

    @FunctionalInterface
    private interface ActivatorHandler {
        /**
         * Receives the index of the activator character and returns how many characters to skip
         * after the marker.
         */
        int handle(int index);
    }

    @FunctionalInterface
    private interface StateTransition {
        /**
         * Receives the current character and style with the shared context, and returns how the
         * main loop should draw that character.
         */
        StateResult handle(char ch, Style style, StateContext ctx);
    }

    // ─── StateContext: state shared with the transition lambdas ───
    private static class StateContext {
        /**
         * The two arrays are shared with the loop and the activator lambdas, so writes to them
         * outlive the context object. The mutable floats and charIndex are copied back by the loop
         * after each character.
         */
        final int[] stateRef;
        final Style[] hashStyleRef;
        float currentX;
        int charIndex;
        float mikuStartX;
        float mikuEndX;
        final float y;
        final int baseRgb;
        final boolean dropShadow;
        final Matrix4f matrix;
        final MultiBufferSource buffers;
        final Font.DisplayMode mode;
        final int backgroundColor;
        final int packedLight;
        final long time;
        final DSFontRenderer renderer;

        StateContext(int[] stateRef, Style[] hashStyleRef, float currentX, int charIndex,
                     float mikuStartX, float mikuEndX, float y, int baseRgb,
                     boolean dropShadow, Matrix4f matrix, MultiBufferSource buffers,
                     Font.DisplayMode mode, int backgroundColor, int packedLight, long time,
                     DSFontRenderer renderer) {
            this.stateRef = stateRef;
            this.hashStyleRef = hashStyleRef;
            this.currentX = currentX;
            this.charIndex = charIndex;
            this.mikuStartX = mikuStartX;
            this.mikuEndX = mikuEndX;
            this.y = y;
            this.baseRgb = baseRgb;
            this.dropShadow = dropShadow;
            this.matrix = matrix;
            this.buffers = buffers;
            this.mode = mode;
            this.backgroundColor = backgroundColor;
            this.packedLight = packedLight;
            this.time = time;
            this.renderer = renderer;
        }
    }

    /**
     * Defaults to a visible, non-special glyph with no offset. skip() turns drawing off, and its
     * null style and zero color are then never read.
     */
    private static class StateResult {
        boolean shouldRender = true;
        Style outStyle;
        int color;
        float dx = 0F;
        float dy = 0F;
        boolean isSpecial = false;

        static StateResult skip() {
            StateResult r = new StateResult();
            r.shouldRender = false;
            return r;
        }

        static StateResult renderSpecial(int color, Style outStyle) {
            return renderSpecial(color, outStyle, 0F, 0F);
        }

        /**
         * Marks the result special so renderChar dispatches on the pseudo-color, and carries the
         * optional jitter offset that the loop adds to x and y.
         */
        static StateResult renderSpecial(int color, Style outStyle, float dx, float dy) {
            StateResult r = new StateResult();
            r.isSpecial = true;
            r.color = color;
            r.outStyle = outStyle;
            r.dx = dx;
            r.dy = dy;
            return r;
        }
    }

    /**
     * 自定义字符渲染输出类（实现 FormattedCharSink）。
     * <p>
     * 按原版 Font 的字形绘制流程输出顶点，并在指定 GradientSpec 时切换到渐变渲染层。
     * <p>
     * index 在每个字形渲染时自增，用于计算渐变相位。
     */
    @OnlyIn(Dist.CLIENT)
    public final class DSStringRenderOutput implements FormattedCharSink {
        public final MultiBufferSource bufferSource;
        public final boolean dropShadow;
        public final float dimFactor;
        public final Matrix4f pose;
        public final Font.DisplayMode mode;
        public final int packedLightCoords;
        /**
         * The gradient phase counter starts at the caller's index and increases once per code
         * point, including spaces and glyphs that draw nothing.
         */
        private int index;

        private final boolean isGlow;
        private final GradientSpec gradient;
        /**
         * Caches the last base render type with its mapped gradient layer and vertex consumer, so
         * consecutive glyphs on the same atlas reuse one consumer.
         */
        private RenderType cachedBaseRenderType;
        private RenderType cachedRenderType;
        private VertexConsumer cachedVertexConsumer;
        /**
         * x moves right by each glyph's advance; the x field is what drawInternalMeasured returns.
         */
        public float x, y;
        public int color;
        /**
         * Stays null until the first decoration or background rectangle is added.
         */
        @Nullable
        public List<BakedGlyph.Effect> effects;

        public DSStringRenderOutput(
                MultiBufferSource bufferSource,
                float x, float y, int color,
                boolean dropShadow,
                Matrix4f pose,
                Font.DisplayMode mode,
                int packedLightCoords,
                int index,
                boolean isGlow,
                GradientSpec gradient) {
            this.bufferSource = bufferSource;
            this.x = x;
            this.y = y;
            this.color = color;
            this.dropShadow = dropShadow;
            this.dimFactor = dropShadow ? 0.25F : 1.0F;
            this.pose = pose;
            this.mode = mode;
            this.packedLightCoords = packedLightCoords;
            this.index = index;
            this.isGlow = isGlow;
            this.gradient = gradient;
        }

        @Override
        public boolean m_6411_(int pos, Style style, int codePoint) {
            // The index before the increment is used, so the first glyph gets the caller's index.
            int glyphIndex = this.index++;
            FontSet fontSet = DSFontRenderer.this.m_92863_(style.m_131192_());
            GlyphInfo glyphInfo = fontSet.m_243128_(codePoint, DSFontRenderer.this.f_242994_);
            // When the style's m_131176_ flag is set, every code point except 32 gets the glyph
            // from fontSet.m_95067_(glyphInfo) rather than the normal glyph for the code point.
            BakedGlyph baked = style.m_131176_() && codePoint != 32 ? fontSet.m_95067_(glyphInfo) : fontSet.m_95078_(codePoint);
            boolean bold = style.m_131154_();
            // The shadow offset comes from the glyph info and is applied only when this output is
            // the shadow pass.
            float shadowOff = this.dropShadow ? glyphInfo.m_5645_() : 0.0F;
            float advance = glyphInfo.m_83827_(bold);

            // 字形渲染：复刻原版 Drawer.accept 的代码路径
            if (!(baked instanceof EmptyGlyph)) {
                RenderType baseRt = baked.m_181387_(this.mode);
                RenderType gRt;
                VertexConsumer vc;

                if (baseRt == this.cachedBaseRenderType) {
                    gRt = this.cachedRenderType;
                    vc = this.cachedVertexConsumer;
                } else {
                    // With a gradient, the base render type is mapped to a gradient layer through
                    // DSFontRenderTypes; without one, the base layer is used directly.
                    gRt = this.gradient == null ? baseRt : DSFontRenderTypes.getGradientTextLayer(baseRt, this.mode, this.gradient);
                    vc = this.bufferSource.m_6299_(gRt);
                    this.cachedBaseRenderType = baseRt;
                    this.cachedRenderType = gRt;
                    this.cachedVertexConsumer = vc;
                }

                boolean shaderGradient = this.gradient != null && gRt != baseRt;
                // In shader-gradient mode the caller color is kept unless its alpha byte is 0;
                // CJIANGQIU_COLOR, which is 4, has alpha 0 and becomes opaque white. A gradient
                // whose layer equals the base draws plain white.
                int baseColor = shaderGradient
                        ? ((this.color >>> 24) == 0 ? 0xFFFFFFFF : this.color)
                        : (this.gradient != null ? 0xFFFFFFFF : this.color);
                // The shadow keeps alpha and scales each channel by 0.25, so 0xFFFFFFFF becomes
                // 0xFF3F3F3F.
                if (this.dropShadow) {
                    int r = (int) (((baseColor >> 16) & 0xFF) * 0.25F);
                    int g = (int) (((baseColor >> 8) & 0xFF) * 0.25F);
                    int b = (int) ((baseColor & 0xFF) * 0.25F);
                    int a = (baseColor >> 24) & 0xFF;
                    baseColor = (a << 24) | (r << 16) | (g << 8) | b;
                }
                this.renderGlyphQuad(baked, style.m_131161_(), this.x + shadowOff, this.y + shadowOff, this.pose, vc, baseColor, this.packedLightCoords, shaderGradient, glyphIndex, this.gradient);
            }

            // 装饰（删除线/下划线）：复刻原版
            float x0 = this.x + shadowOff;
            float y0 = this.y + shadowOff;
            float lineY = this.dropShadow ? 1.0F : 0.0F;
            // The first style flag adds a one-unit bar 4.5 below the glyph's top and the second
            // adds one at 9. In the shadow pass both start and end one unit further right.
            if (style.m_131168_()) {
                this.addEffect(new BakedGlyph.Effect(x0 + lineY - 1.0F, y0 + 4.5F, x0 + lineY + advance, y0 + 4.5F - 1.0F, 0.01F, 0.0F, 0.0F, 0.0F, 1.0F));
            }
            if (style.m_131171_()) {
                this.addEffect(new BakedGlyph.Effect(x0 + lineY - 1.0F, y0 + 9.0F, x0 + lineY + advance, y0 + 9.0F - 1.0F, 0.01F, 0.0F, 0.0F, 0.0F, 1.0F));
            }

            // 推进位置
            this.x += advance;
            return true;
        }

        /**
         * 渲染单个字形的四边形（复刻原版 Font.renderGlyph 的逻辑）。
         */
        private void renderGlyphQuad(
                BakedGlyph glyph,
                boolean italic,
                float x, float y,
                Matrix4f matrix,
                VertexConsumer buffer,
                int color,
                int packedLight,
                boolean shaderGradient,
                int glyphIndex,
                @Nullable GradientSpec gradient) {
            float left = x + glyph.f_95205_;
            float right = x + glyph.f_95206_;
            // The glyph's vertical bounds are raised by 3 relative to y.
            float top = y + glyph.f_95207_ - 3.0F;
            float bottom = y + glyph.f_95208_ - 3.0F;
            // Italic shears each edge by 1 - 0.25 times its glyph coordinate, so the top and
            // bottom edges shift by different amounts.
            float italicTop = italic ? 1.0F - 0.25F * glyph.f_95207_ : 0.0F;
            float italicBottom = italic ? 1.0F - 0.25F * glyph.f_95208_ : 0.0F;
            float r = (color >> 16 & 0xFF) / 255.0F;
            float g = (color >> 8 & 0xFF) / 255.0F;
            float b = (color & 0xFF) / 255.0F;
            float a = (color >> 24 & 0xFF) / 255.0F;

            // 渐变模式下借用 r 槽位标记字形左右边缘，g 槽位提供字形级相位，rgb 由 shader 渐变覆盖。
            if (gradient != null && shaderGradient) {
                // Only the fractional part is kept: with glyphSpan 0.15, glyph index 7 gives 1.05
                // and a phase of 0.05. The blue slot receives the source green value.
                float basePhase = glyphIndex * gradient.glyphSpan();
                basePhase -= (float) Math.floor(basePhase);
                buffer.m_252986_(matrix, left + italicTop, top, 0.0F).m_85950_(0.0F, basePhase, g, a).m_7421_(glyph.f_95201_, glyph.f_95203_).m_85969_(packedLight).m_5752_();
                buffer.m_252986_(matrix, left + italicBottom, bottom, 0.0F).m_85950_(0.0F, basePhase, g, a).m_7421_(glyph.f_95201_, glyph.f_95204_).m_85969_(packedLight).m_5752_();
                buffer.m_252986_(matrix, right + italicBottom, bottom, 0.0F).m_85950_(1.0F, basePhase, g, a).m_7421_(glyph.f_95202_, glyph.f_95204_).m_85969_(packedLight).m_5752_();
                buffer.m_252986_(matrix, right + italicTop, top, 0.0F).m_85950_(1.0F, basePhase, g, a).m_7421_(glyph.f_95202_, glyph.f_95203_).m_85969_(packedLight).m_5752_();
                return;
            }

            // Without a shader gradient the color is split into channels as normal and the same
            // color is written to all four corners.
            buffer.m_252986_(matrix, left + italicTop, top, 0.0F).m_85950_(r, g, b, a).m_7421_(glyph.f_95201_, glyph.f_95203_).m_85969_(packedLight).m_5752_();
            buffer.m_252986_(matrix, left + italicBottom, bottom, 0.0F).m_85950_(r, g, b, a).m_7421_(glyph.f_95201_, glyph.f_95204_).m_85969_(packedLight).m_5752_();
            buffer.m_252986_(matrix, right + italicBottom, bottom, 0.0F).m_85950_(r, g, b, a).m_7421_(glyph.f_95202_, glyph.f_95204_).m_85969_(packedLight).m_5752_();
            buffer.m_252986_(matrix, right + italicTop, top, 0.0F).m_85950_(r, g, b, a).m_7421_(glyph.f_95202_, glyph.f_95203_).m_85969_(packedLight).m_5752_();
        }

        /**
         * 处理背景色和效果。复刻原版 Drawer.finish。
         */
        public float finish(int backgroundColor, float x) {
            // The background rectangle runs from one unit left of the starting x to one unit right
            // of the current x, and covers 10 units of height at depth -0.02.
            if (backgroundColor != 0) {
                float a = (backgroundColor >> 24 & 0xFF) / 255.0F;
                float r = (backgroundColor >> 16 & 0xFF) / 255.0F;
                float g = (backgroundColor >> 8 & 0xFF) / 255.0F;
                float b = (backgroundColor & 0xFF) / 255.0F;
                this.addEffect(new BakedGlyph.Effect(x - 1.0F, this.y + 10.0F, this.x + 1.0F, this.y, -0.02F, r, g, b, a));
            }

            if (this.effects != null) {
                // Decorations and the background are drawn as quads using the glyph from m_95064_
                // of the Style.f_131100_ font set, all into that glyph's render type.
                BakedGlyph white = DSFontRenderer.this.m_92863_(Style.f_131100_).m_95064_();
                VertexConsumer vc = this.bufferSource.m_6299_(white.m_181387_(this.mode));
                for (BakedGlyph.Effect e : this.effects) {
                    white.m_95220_(e, this.pose, vc, this.packedLightCoords);
                }
            }

            // Returns the x argument unchanged; the X reached by the glyphs is in the x field.
            return x;
        }

        public void addEffect(BakedGlyph.Effect effect) {
            if (this.effects == null) {
                this.effects = Lists.newArrayList();
            }
            this.effects.add(effect);
        }
    }

    /** 序列的第一个码点（空序列为 0），经 accept 读取。 */
    static int firstCodePoint(FormattedCharSequence seq) {
        // Stays 0 when the sequence is empty, because the sink is never called.
        int[] first = {0};
        seq.m_13731_((index, style, codePoint) -> {
            first[0] = codePoint;
            // Returning false stops after the first code point.
            return false;
        });
        return first[0];
    }
}
