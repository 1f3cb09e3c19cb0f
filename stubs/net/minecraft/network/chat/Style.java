// Stand-in for Minecraft's Style (stubs/): immutable text style (colour, format flags, font); unset fields inherit.
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

public final class Style {
    /** DEFAULT_FONT: minecraft:default, what getFont reports when no font is set. */
    public static final ResourceLocation f_131100_ = new ResourceLocation("minecraft", "default");
    /** EMPTY: nothing set. */
    public static final Style f_131099_ = new Style(null, null, null, null, null, null, null);

    /**
     * Unlike Minecraft's Style, this one has no click event, hover event or insertion text.
     */
    private final TextColor color;
    private final Boolean bold, italic, underlined, strikethrough, obfuscated;
    private final ResourceLocation font;

    private Style(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
                  Boolean obfuscated, ResourceLocation font) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.font = font;
    }

    private static Style of(TextColor c, Boolean b, Boolean i, Boolean u, Boolean s, Boolean o, ResourceLocation f) {
        Style st = new Style(c, b, i, u, s, o, f);
        return st.equals(f_131099_) ? f_131099_ : st;
    }

    /** getColor: the colour, or null when unset. */
    public TextColor m_131135_() { return color; }
    /** isBold */
    public boolean m_131154_() { return bold == Boolean.TRUE; }
    /** isItalic */
    public boolean m_131161_() { return italic == Boolean.TRUE; }
    /** isUnderlined */
    public boolean m_131171_() { return underlined == Boolean.TRUE; }
    /** isStrikethrough */
    public boolean m_131168_() { return strikethrough == Boolean.TRUE; }
    /** isObfuscated */
    public boolean m_131176_() { return obfuscated == Boolean.TRUE; }
    /** getFont: the font id, DEFAULT_FONT when unset. */
    public ResourceLocation m_131192_() { return font != null ? font : f_131100_; }

    /** withColor(TextColor): null unsets the colour. */
    public Style m_131148_(TextColor c) { return of(c, bold, italic, underlined, strikethrough, obfuscated, font); }
    /** withColor(int rgb) */
    public Style m_178520_(int rgb) { return m_131148_(TextColor.rgb(rgb)); }
    /** withBold: null unsets. */
    public Style m_131136_(Boolean v) { return of(color, v, italic, underlined, strikethrough, obfuscated, font); }
    /** withUnderlined: null unsets. */
    public Style m_131162_(Boolean v) { return of(color, bold, italic, v, strikethrough, obfuscated, font); }
    /** withFont: null unsets. */
    public Style m_131150_(ResourceLocation f) { return of(color, bold, italic, underlined, strikethrough, obfuscated, f); }

    /** Adds one formatting: a colour replaces the colour, a format sets its flag, RESET gives EMPTY. */
    Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case RESET -> f_131099_;
            case BOLD -> of(color, true, italic, underlined, strikethrough, obfuscated, font);
            case ITALIC -> of(color, bold, true, underlined, strikethrough, obfuscated, font);
            case UNDERLINE -> of(color, bold, italic, true, strikethrough, obfuscated, font);
            case STRIKETHROUGH -> of(color, bold, italic, underlined, true, obfuscated, font);
            case OBFUSCATED -> of(color, bold, italic, underlined, strikethrough, true, font);
            default -> m_131148_(TextColor.legacy(f));
        };
    }

    /** Like applyFormat, but a '§' colour code also switches all format flags off. */
    public Style applyLegacyFormat(ChatFormatting f) {
        return f.m_126664_() ? of(TextColor.legacy(f), false, false, false, false, false, font) : applyFormat(f);
    }

    /** This style over a parent: every field unset here is taken from the parent. */
    Style applyTo(Style parent) {
        if (this == f_131099_) return parent;
        if (parent == f_131099_) return this;
        return of(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough,
                obfuscated != null ? obfuscated : parent.obfuscated, font != null ? font : parent.font);
    }

    @Override public boolean equals(Object o) {
        return this == o || o instanceof Style s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold)
                && Objects.equals(italic, s.italic) && Objects.equals(underlined, s.underlined)
                && Objects.equals(strikethrough, s.strikethrough) && Objects.equals(obfuscated, s.obfuscated)
                && Objects.equals(font, s.font);
    }

    @Override public int hashCode() { return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated, font); }

    @Override public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", underlined=" + underlined
                + ", strikethrough=" + strikethrough + ", obfuscated=" + obfuscated + ", font=" + font + "}";
    }
}
