// Stand-in for Minecraft's TextColor (stubs/): an RGB text colour, optionally carrying a ChatFormatting name.
package net.minecraft.network.chat;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.ChatFormatting;

public final class TextColor {
    private static final Map<ChatFormatting, TextColor> LEGACY = new HashMap<>();
    private static final Map<String, TextColor> NAMED = new HashMap<>();
    static {
        for (ChatFormatting f : ChatFormatting.values()) {
            if (!f.m_126664_()) continue;
            TextColor c = new TextColor(f.m_126665_(), f.m_126666_());
            LEGACY.put(f, c);
            NAMED.put(c.name, c);
        }
    }

    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Keeps all 32 bits; the game masks the value to its low 24 RGB bits, so 0xFF123456 stays
     * unequal to 0x123456 here.
     */
    static TextColor rgb(int value) { return new TextColor(value, null); }

    static TextColor legacy(ChatFormatting f) { return LEGACY.get(f); }

    /** getValue: the RGB value. */
    public int m_131265_() { return value; }

    /** parseColor: "#RRGGBB" (hex) or a colour name like "red"; null when not understood. */
    public static TextColor m_131268_(String text) {
        if (text == null) return null;
        if (text.startsWith("#")) {
            try { return rgb(Integer.parseInt(text.substring(1), 16)); } catch (NumberFormatException e) { return null; }
        }
        return NAMED.get(text);
    }

    @Override public boolean equals(Object o) { return o instanceof TextColor c && c.value == value; }
    @Override public int hashCode() { return Integer.hashCode(value); }
    @Override public String toString() { return name != null ? name : String.format("#%06X", value); }
}
