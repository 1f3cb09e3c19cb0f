// Stand-in for Minecraft's FontSet (stubs/): the glyphs of one font. Advances follow the default
// bitmap font (space 4, narrow ASCII marks 2 to 5, other ASCII 6, wider scripts 9).
package net.minecraft.client.gui.font;

import com.mojang.blaze3d.font.GlyphInfo;
import net.minecraft.client.gui.font.glyphs.BakedGlyph;
import net.minecraft.client.gui.font.glyphs.EmptyGlyph;
import net.minecraft.resources.ResourceLocation;

public class FontSet {
    private static final BakedGlyph EMPTY = new EmptyGlyph();
    private final ResourceLocation name;

    public FontSet(ResourceLocation name) { this.name = name; }

    static float advance(int cp) {
        if (cp == ' ') return 4;
        if (cp < 128) {
            if ("!',.:;i|".indexOf(cp) >= 0) return 2;
            if ("`l".indexOf(cp) >= 0) return 3;
            if ("It[]".indexOf(cp) >= 0) return 4;
            if ("\"()*<>fk{}".indexOf(cp) >= 0) return 5;
            return 6;
        }
        return Character.isIdeographic(cp) || cp >= 0x3000 && cp < 0xA000 || cp >= 0xFF00 && cp < 0xFFF0 ? 9 : 6;
    }

    /** getGlyphInfo(codePoint, filterFishyGlyphs) */
    public GlyphInfo m_243128_(int cp, boolean filterFishyGlyphs) {
        float adv = advance(cp);
        return () -> adv;
    }

    /** getGlyph: the space is empty; others get a quad one pixel narrower than their advance. */
    public BakedGlyph m_95078_(int cp) {
        if (cp == ' ') return EMPTY;
        float w = advance(cp) - 1;
        return new BakedGlyph(0, 1, 0, 1, 0, w, 0, 8);
    }

    /** getRandomGlyph (obfuscated text): a glyph of the same advance. */
    public BakedGlyph m_95067_(GlyphInfo info) { return new BakedGlyph(0, 1, 0, 1, 0, info.m_7403_() - 1, 0, 8); }

    /** whiteGlyph */
    public BakedGlyph m_95064_() { return new BakedGlyph(0, 1, 0, 1, 0, 1, 0, 1); }
}
