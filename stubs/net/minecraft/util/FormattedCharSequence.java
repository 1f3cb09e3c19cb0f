// Stand-in for Minecraft's FormattedCharSequence (stubs/): a text that feeds its styled code points to a sink.
package net.minecraft.util;

import java.util.List;
import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    /** accept: feeds every code point in order; false when the sink stopped early. */
    boolean m_13731_(FormattedCharSink sink);

    /** forward: the code points of text, all with one style ('§' is not interpreted). */
    static FormattedCharSequence m_13714_(String text, Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                int cp = c;
                if (Character.isHighSurrogate(c) && i + 1 < text.length() && Character.isLowSurrogate(text.charAt(i + 1))) {
                    cp = Character.toCodePoint(c, text.charAt(i + 1));
                    if (!sink.m_6411_(i++, style, cp)) return false;
                    continue;
                }
                if (Character.isSurrogate(c)) cp = 0xFFFD;
                if (!sink.m_6411_(i, style, cp)) return false;
            }
            return true;
        };
    }

    /** composite: the parts one after another. */
    static FormattedCharSequence m_13722_(List<FormattedCharSequence> parts) {
        List<FormattedCharSequence> copy = List.copyOf(parts);
        return sink -> {
            for (FormattedCharSequence p : copy) if (!p.m_13731_(sink)) return false;
            return true;
        };
    }
}
