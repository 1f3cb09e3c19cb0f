// Stand-in for Minecraft's FormattedCharSink (stubs/): receives styled code points one by one.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    /** accept: one code point at char position index with its style; return false to stop. */
    boolean m_6411_(int index, Style style, int codePoint);
}
