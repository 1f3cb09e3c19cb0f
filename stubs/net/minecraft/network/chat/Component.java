// Stand-in for Minecraft's Component (stubs/): a text tree (literal or translatable contents + style + siblings).
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;
import net.minecraft.util.FormattedCharSequence;

public interface Component extends Message {
    /** literal: plain text. */
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null, null); }

    /** translatable: resolved through the language table when read. */
    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key, new Object[0]); }

    /** translatable with arguments for %s / %1$s (Components keep their style, others use toString). */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args == null ? new Object[0] : args.clone());
    }

    /** empty: an empty literal. */
    static MutableComponent m_237119_() { return m_237113_(""); }

    /** getString: the plain text of the whole tree, translations resolved, '§' codes kept. */
    @Override String getString();

    /** getVisualOrderText: the tree's code points with their effective styles ('§' codes applied). */
    FormattedCharSequence m_7532_();

    /** copy: a new component with the same contents, style and (shared) siblings. */
    MutableComponent m_6881_();
}
