/*
 * Exercises the mod's font renderer, both as the game's font and as a private instance whose
 * output goes to a Recorder. The tests cover handing a styled run to a registered FontEffect,
 * widths summed from glyph advances, gradient colouring per glyph, the five marker styles, the
 * light given to the particle layer, skipping empty glyphs, and the name tearing inside a time
 * window. TestGame is started once before all tests so the marker fonts exist. The tearing test
 * changes the level's game time and puts it back in finally.
 */
package com.core.dream_sakura.client.render.font;

import com.core.dream_sakura.api.font.DreamSakuraFonts;
import com.core.dream_sakura.api.font.FontEffect;
import com.core.dream_sakura.api.font.FontEffectContext;
import com.core.dream_sakura.api.font.FontEffectRegistry;
import com.core.dream_sakura.api.font.GradientEffect;
import host.TestGame;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Font effects by style font, gradients, the marker fonts and DSFontRenderer's sections. */
class FontEffectTest {
    /**
     * A renderer built from fresh FontSets, used only through draw so its output can be inspected
     * instead of reaching the game's buffers.
     */
    private static final DSFontRenderer FONT = new DSFontRenderer(FontSet::new, false);

    /** ClientSetup's queued work registers the five marker fonts at the game's start. */
    @BeforeAll
    static void clientSetup() {
        TestGame.get();
    }

    private static int draw(FormattedCharSequence seq, Recorder rec) {
        // Returns the renderer's result, which the tests use as the end x; 15728880 is 240 | 240
        // << 16, the packed light the particle test expects back on every spark vertex.
        return FONT.m_272191_(seq, 0, 0, 0xFFFFFFFF, false, new Matrix4f(), rec, Font.DisplayMode.NORMAL, 0, 15728880);
    }

    @Test
    void aStyleWhoseFontIsAnEffectIsDrawnByIt() {
        ResourceLocation id = new ResourceLocation("test", "recorder");
        List<String> runs = new ArrayList<>();
        FontEffect effect = new FontEffect() {
            public ResourceLocation id() { return id; }
            public void render(FontEffectContext ctx) {
                // Records the run's text with the pen x and character index as the effect receives
                // them.
                runs.add(ctx.text() + "@" + ctx.penX + "#" + ctx.charIndex);
                // Moving the pen 100 and advancing charIndex by the run's glyph count lets the
                // renderer resume with "e" after the run.
                ctx.penX += 100;
                ctx.charIndex += ctx.glyphs.size();
            }
        };
        DreamSakuraFonts.register(effect);
        assertSame(effect, FontEffectRegistry.get(id));
        Component line = Component.m_237113_("ab").m_7220_(Component.m_237113_("cd").m_130948_(DreamSakuraFonts.styleOf(id))).m_7220_(Component.m_237113_("e"));
        Font gameFont = Minecraft.m_91087_().f_91062_;
        assertInstanceOf(DSFontRenderer.class, gameFont, "client setup installs the font renderer as the game's font");
        int end = new GuiGraphics().m_280614_(gameFont, line, 10, 0, 0xFFFFFF, false);
        // Drawing starts at x 10, and "a" and "b" at 6 each put the pen at 22 when "cd" reaches
        // the effect; charIndex 2 counts the two characters before it.
        assertEquals(List.of("cd@22.0#2"), runs, "the run after 'ab' (6+6 wide) is handed to the effect");
        // End x is 10 start + 12 for "ab" + 100 added by the effect + 6 for "e", which is 128.
        assertEquals(10 + 12 + 100 + 6, end);
        assertFalse(FontEffectRegistry.sequenceHasEffect(Component.m_237113_("plain").m_7532_()));
    }

    @Test
    void fontMetricsComeFromGlyphAdvances() {
        Font font = Minecraft.m_91087_().f_91062_;
        // Widths are sums of glyph advances: A 6, i 2, l 3 and the space 4 give 15.
        assertEquals(6 + 2 + 3 + 4, font.m_92895_("Ail "));
        // Each of the two CJK characters advances 9, so the string is 18 wide.
        assertEquals(9 * 2, font.m_92895_("梦樱"));
        // A bold "A" is 7 wide, one more than the plain 6.
        assertEquals(7, font.m_92724_(FormattedCharSequence.m_13714_("A", Style.f_131099_.m_131136_(true))));
    }

    @Test
    void gradientTextColoursItsGlyphsAlongThePalette() {
        Style style = DreamSakuraFonts.gradient().colors(0xFF0000, 0x0000FF).build();
        // The built Style's font id resolves to a GradientEffect in the registry.
        assertInstanceOf(GradientEffect.class, FontEffectRegistry.get(style.m_131192_()));
        Recorder rec = new Recorder();
        int end = draw(Component.m_237113_("AAAA").m_130948_(style).m_7532_(), rec);
        // Four "A" glyphs at 6 each end at 24.
        assertEquals(24, end);
        // Recorder counts vertices, so four glyphs of 4 vertices make 16.
        assertEquals(16, rec.total(), "four quads");
        List<Recorder.Vertex> quads = rec.byType.get("ds_gradient_text_normal");
        assertNotNull(quads, "drawn in the gradient shader's layer: " + rec.byType.keySet());
        // Vertices 0 and 4 are the first corners of the first and second glyph, so different green
        // values show the palette phase moves from glyph to glyph.
        assertNotEquals(quads.get(0).g(), quads.get(4).g(), "each glyph starts at its own palette phase");
    }

    @Test
    void markerFontsDrawTheirSections() {
        Recorder plain = new Recorder();
        // Plain "Hi" gives the width and vertex count each marker style is compared against.
        int plainEnd = draw(FormattedCharSequence.m_13714_("Hi", Style.f_131099_), plain);
        for (Style s : List.of(DreamSakuraFonts.CIORAST, DreamSakuraFonts.FINALE, DreamSakuraFonts.MIKU, DreamSakuraFonts.MEGA, DreamSakuraFonts.TLIPOCA)) {
            Recorder rec = new Recorder();
            int end = draw(Component.m_237113_("Hi").m_130948_(s).m_7532_(), rec);
            // A difference of at most 1 is allowed; anything larger would mean the markers added
            // width.
            assertTrue(Math.abs(end - plainEnd) <= 1, s + ": markers take no width, got " + end);
            assertTrue(rec.total() > plain.total(), s + ": more than the plain glyphs is drawn: " + rec.byType.keySet());
        }
        Recorder typed = new Recorder();
        // The same markers typed into an unstyled sequence must end at the plain width and still
        // reach the gradient layer.
        assertEquals(plainEnd, draw(FormattedCharSequence.m_13714_("ˇ'Hiˇ", Style.f_131099_), typed), "typed markers work the same");
        assertTrue(typed.count("ds_gradient_text") > 0, typed.byType.keySet().toString());
    }

    @Test
    void theParticleLayerGetsThePackedLightLikeTheGlyphs() {
        Recorder rec = new Recorder();
        draw(Component.m_237113_("Hi").m_130948_(DreamSakuraFonts.FINALE).m_7532_(), rec);
        List<Recorder.Vertex> sparks = rec.byType.get("ds_particle_normal");
        assertNotNull(sparks, rec.byType.keySet().toString());
        assertTrue(sparks.stream().allMatch(v -> v.light() == 15728880), "240/240, not the background colour 0");
    }

    @Test
    void theEndFinaleSectionSkipsEmptyGlyphs() {
        // The glyph is looked up by the section's own first character: a space draws nothing.
        Recorder space = new Recorder();
        draw(Component.m_237113_(" ").m_130948_(DreamSakuraFonts.FINALE).m_7532_(), space);
        Recorder letter = new Recorder();
        draw(Component.m_237113_("A").m_130948_(DreamSakuraFonts.FINALE).m_7532_(), letter);
        // Sums the text, glow and gradient layers by name prefix, so none of them may receive a
        // vertex for the space.
        assertEquals(0, space.count("text") + space.count("ds_glow") + space.count("ds_gradient"), space.byType.toString());
        assertTrue(letter.total() > 0);
    }

    @Test
    void theFinaleNameTearsInItsWindow() throws Exception {
        // Game time is written straight into the level's private field; the saved value is
        // restored in finally so later tests see the real time.
        java.lang.reflect.Field time = net.minecraft.world.level.Level.class.getDeclaredField("gameTime");
        time.setAccessible(true);
        net.minecraft.world.level.Level level = TestGame.get().level;
        long saved = time.getLong(level);
        try {
            FormattedCharSequence name = Component.m_237113_("——Dream・Sakura——").m_130948_(DreamSakuraFonts.CIORAST).m_7532_();
            // 1132 × 2 + 100 is 2364 ticks, a time the test expects to draw the name calm.
            time.setLong(level, 1132 * 2 + 100);
            Recorder calm = new Recorder();
            draw(name, calm);
            // 1132 × 2 + 440 is 2704 ticks, 340 later, where the name is expected to tear.
            time.setLong(level, 1132 * 2 + 440);
            Recorder torn = new Recorder();
            draw(name, torn);
            // Tearing draws extra copies of the glyphs, so the text layers receive more vertices
            // than in the calm frame.
            assertTrue(torn.count("text") > calm.count("text"), "torn copies: " + calm.count("text") + " -> " + torn.count("text"));
        } finally {
            time.setLong(level, saved);
        }
    }
}
