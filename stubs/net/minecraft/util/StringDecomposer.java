// Stand-in for Minecraft's StringDecomposer (stubs/): walks a string's code points with its legacy formatting codes.
package net.minecraft.util;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Style;

public class StringDecomposer {
    /** iterateFormatted: feeds text's code points; '§' + code changes the style (RESET back to base), a trailing '§' is dropped. */
    public static boolean m_14346_(String t, Style base, FormattedCharSink sink) {
        Style cur = base;
        for (int i = 0; i < t.length(); i++) {
            char c = t.charAt(i);
            if (c == '\u00a7') {
                if (i + 1 >= t.length()) break;
                ChatFormatting f = ChatFormatting.m_126645_(t.charAt(++i));
                if (f != null) cur = f == ChatFormatting.RESET ? base : cur.applyLegacyFormat(f);
            } else if (Character.isHighSurrogate(c) && i + 1 < t.length() && Character.isLowSurrogate(t.charAt(i + 1))) {
                if (!sink.m_6411_(i, cur, Character.toCodePoint(c, t.charAt(i + 1)))) return false;
                i++;
            } else if (!sink.m_6411_(i, cur, Character.isSurrogate(c) ? 0xFFFD : c)) {
                return false;
            }
        }
        return true;
    }
}
