// Stand-in for Minecraft's MutableComponent (stubs/): the Component tree node whose style and siblings can change.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.FormattedCharSink;
import net.minecraft.util.StringDecomposer;

public class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    private final String text;   // literal text, null for a translatable
    private final String key;    // translation key, null for a literal
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** withStyle(Style): the given style's set fields override this one's; returns this. */
    public MutableComponent m_130948_(Style s) {
        style = s.applyTo(style);
        return this;
    }

    /** withStyle(ChatFormatting): adds a colour or format flag (RESET clears); returns this. */
    public MutableComponent m_130940_(ChatFormatting f) {
        style = style.applyFormat(f);
        return this;
    }

    /** append(Component): adds a sibling, which inherits this style; returns this. */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override public MutableComponent m_6881_() {
        MutableComponent c = new MutableComponent(text, key, args);
        c.style = style;
        c.siblings.addAll(siblings);
        return c;
    }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder();
        visit(Style.f_131099_, (s, t) -> { sb.append(t); return true; });
        return sb.toString();
    }

    @Override public FormattedCharSequence m_7532_() {
        return sink -> visit(Style.f_131099_, (s, t) -> StringDecomposer.m_14346_(t, s, sink));
    }

    private interface Piece { boolean accept(Style style, String text); }

    private boolean visit(Style parent, Piece out) {
        Style s = style.applyTo(parent);
        if (key == null) {
            if (!out.accept(s, text)) return false;
        } else {
            for (Object part : decompose())
                if (!(part instanceof Component c ? visit(c, s, out) : out.accept(s, (String) part))) return false;
        }
        for (Component c : siblings) if (!visit(c, s, out)) return false;
        return true;
    }

    private static boolean visit(Component c, Style parent, Piece out) {
        // A sibling or argument that is not a MutableComponent contributes only its getString
        // text, in the parent's style; the game visits it, so its own style and parts would show.
        return c instanceof MutableComponent m ? m.visit(parent, out) : out.accept(parent, c.getString());
    }

    /** The translation split into literal Strings and argument Components; the raw translation if malformed. */
    private List<Object> decompose() {
        // Looks the translation up and splits it again on every visit, where the game keeps the
        // split parts until the language changes.
        String format = Language.m_128107_().m_6834_(key);
        List<Object> parts = new ArrayList<>();
        try {
            Matcher m = ARG.matcher(format);
            int pos = 0, next = 0;
            while (m.find(pos)) {
                addLiteral(parts, format.substring(pos, m.start()));
                String conv = m.group(2);
                if ("%".equals(conv) && m.end() - m.start() == 2) parts.add("%");
                else if ("s".equals(conv)) parts.add(argument(m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++));
                else throw new IllegalArgumentException("Unsupported format: " + m.group());
                pos = m.end();
                if (pos >= format.length()) break;
            }
            addLiteral(parts, format.substring(Math.min(pos, format.length())));
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            return List.of(format);
        }
        return parts;
    }

    private static void addLiteral(List<Object> parts, String s) {
        if (s.indexOf('%') >= 0) throw new IllegalArgumentException("Stray % in translation");
        if (!s.isEmpty()) parts.add(s);
    }

    private Object argument(int index) {
        Object o = args[index];
        return o instanceof Component ? o : String.valueOf(o);
    }

    @Override public boolean equals(Object o) {
        return this == o || o instanceof MutableComponent c && Objects.equals(text, c.text) && Objects.equals(key, c.key)
                && Arrays.equals(args, c.args) && style.equals(c.style) && siblings.equals(c.siblings);
    }

    @Override public int hashCode() {
        return Objects.hash(text, key, Arrays.hashCode(args), style, siblings);
    }

    @Override public String toString() {
        String contents = key == null ? "literal{" + text + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
        return contents + "[style=" + style + ", siblings=" + siblings + "]";
    }
}
