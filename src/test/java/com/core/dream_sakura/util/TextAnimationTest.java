/*
 * Checks text and particle helpers with fixed inputs. The cases cover per-item font styles for
 * names and tooltip lines, and gradient text. They also cover the Finale's animated name and lyric
 * lines, taken as pure functions of an elapsed count. Last come the tooltip particle system's
 * spawning, motion, fading and cap. The particle test clears the shared singleton first, so
 * particles left over from other code cannot skew its counts.
 */
package com.core.dream_sakura.util;

import com.core.dream_sakura.api.font.DreamSakuraFonts;
import com.core.dream_sakura.api.text.DreamSakuraDynamicTextAPI;
import com.core.dream_sakura.api.tooltip.tooltipparticle.PTID;
import com.core.dream_sakura.api.tooltip.tooltipparticle.TooltipParticleSystem;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Item name styles, the Finale's animated name and lyrics, the screen particle system. */
class TextAnimationTest {
    @Test
    void itemNameAndTooltipStylesAreKeptByItem() {
        DreamSakuraFonts.registerItemName("dream_sakura:moon_blade", DreamSakuraFonts.MIKU);
        DreamSakuraFonts.registerItemTooltip("dream_sakura:moon_blade", 1, DreamSakuraFonts.MEGA);
        assertSame(DreamSakuraFonts.MIKU, DreamSakuraFonts.getItemNameEffect("dream_sakura:moon_blade"));
        assertSame(DreamSakuraFonts.MEGA, DreamSakuraFonts.getItemTooltipEffect("dream_sakura:moon_blade", 1));
        assertNull(DreamSakuraFonts.getItemTooltipEffect("dream_sakura:moon_blade", 0));
        DreamSakuraDynamicTextAPI.registerGradient("dream_sakura:moon_blade", new DreamSakuraDynamicTextAPI.GradientConfig.Builder().colors(0xFF0000, 0x00FF00).build());
        Component line = DreamSakuraDynamicTextAPI.applyGradientToText("Moon", "dream_sakura:moon_blade", 0);
        List<String> fonts = new ArrayList<>();
        // Visits each character of the styled line and records its font id, giving one entry per
        // letter of "Moon".
        line.m_7532_().m_13731_((i, style, cp) -> fonts.add(style.m_131192_().toString()));
        assertEquals(List.of("dream_sakura:ciorast", "dream_sakura:ciorast", "dream_sakura:ciorast", "dream_sakura:ciorast"), fonts);
        // An id with no gradient returns the text unchanged.
        assertEquals("Plain", DreamSakuraDynamicTextAPI.applyGradientToText("Plain", "minecraft:stone", 0).getString());
    }

    @Test
    void theFinaleNameCyclesItsPhrasesAndTearsAtTheirEnds() {
        assertEquals("Dream Finale", DreamFinaleNameAnimation.getAnimatedName("Dream Finale", 0));
        // At 360 the name has started typing in a new phrase, with only its first character shown.
        assertEquals("—", DreamFinaleNameAnimation.getAnimatedName("Dream Finale", 360), "types in");
        assertEquals("——Dream・Sakura——", DreamFinaleNameAnimation.getAnimatedName("Dream Finale", 440));
        assertEquals("「梦 樱 死 在 了 那 场 梦」", DreamFinaleNameAnimation.getAnimatedName("Dream Finale", 522));
        assertEquals("「若 梦 一 场」", DreamFinaleNameAnimation.getAnimatedName("Dream Finale", 533));
        assertEquals("——梦幻・终序——", DreamFinaleNameAnimation.getAnimatedName("Dream Finale", 613));
        String last = DreamFinaleNameAnimation.getAnimatedName("Dream Finale", 694);
        assertTrue(last.startsWith("——") && last.endsWith("——") && last.contains("・"), last);
        // By 700 the phrases are over and the plain name is back; it is still plain at 1232.
        assertEquals("Dream Finale", DreamFinaleNameAnimation.getAnimatedName("Dream Finale", 700));
        assertEquals("Dream Finale", DreamFinaleNameAnimation.getAnimatedName("Dream Finale", 1132 + 100));
    }

    @Test
    void theLyricLinesForAnElapsedTime() {
        assertArrayEquals(new String[]{"", ""}, DreamFinaleTooltipAnimation.getAnimatedLines(0));
        // At 1999 the first line is still empty while the second is partly typed.
        assertArrayEquals(new String[]{"", "又一遍又一遍那天相"}, DreamFinaleTooltipAnimation.getAnimatedLines(1999));
        // 2000 + 200 + 1400 elapsed: the first line is complete and the second is half typed.
        String[] half = DreamFinaleTooltipAnimation.getAnimatedLines(2000 + 200 + 1400);
        assertEquals("又一遍又一遍那天相见", half[0]);
        assertEquals("又一遍又一", half[1], "half of the line typed");
        assertArrayEquals(new String[]{"愿你能获得自由 幸福一生", "啊——"}, DreamFinaleTooltipAnimation.getAnimatedLines(95000));
    }

    @Test
    void theParticleSystemSpawnsTicksFadesAndCaps() {
        TooltipParticleSystem sys = TooltipParticleSystem.getInstance();
        sys.clear();
        // Each spawn adds 3 or 4 particles, at most 10 in total, each living 1.0, with a 0.1
        // fade-in and a 0.5 fade-out.
        TooltipParticleSystem.ParticleConfig c = new TooltipParticleSystem.ParticleConfig()
                .setTextures(PTID.BA_COSIT).setParticleCount(3, 4).setMaxTotalParticles(10).setLife(1.0f, 1.0f)
                .setSpeed(20f, 20f).setSize(4f, 4f).setColors(0x87CEEB).setRadius(15f)
                .setFadeIn(true, 0.1f).setFadeOut(true, 0.5f).setPulsing(true, 2f, 1f).setGlow(true, 2f);
        sys.spawnParticlesInTooltip(100, 100, 10, 10, c);
        int n = sys.particles().size();
        assertTrue(n >= 3 && n <= 4, "spawned " + n);
        for (TooltipParticleSystem.Particle p : sys.particles()) {
            // Each particle must start inside the 10 by 10 box at (100, 100).
            assertTrue(p.x >= 100 && p.x <= 110 && p.y >= 100 && p.y <= 110);
            assertEquals(0f, p.alpha(), "fading in");
        }
        // Five more spawns would add 15 to 20 particles, but the cap holds the total at 10.
        for (int i = 0; i < 5; i++) sys.spawnParticlesInTooltip(100, 100, 10, 10, c);
        assertEquals(10, sys.particles().size(), "capped");
        float x0 = sys.particles().get(0).x;
        sys.update(0.05f);
        assertNotEquals(x0, sys.particles().get(0).x, "moves");
        // 0.05 into a 0.1 fade-in: 0.05 / 0.1 = 0.5.
        assertEquals(0.5f, sys.particles().get(0).alpha(), 1e-4);
        sys.update(0.6f);
        // At age 0.65 the particle is inside the last 0.5 of its 1.0 life: (1.0 - 0.65) / 0.5 =
        // 0.7.
        assertEquals(0.7f, sys.particles().get(0).alpha(), 1e-3, "fading out");
        sys.render(new GuiGraphics(), 1.0f);
        sys.update(0.4f);
        // Age 1.05 is past the 1.0 life, so every particle has been removed.
        assertTrue(sys.particles().isEmpty(), "gone at the end of their life");
    }
}
