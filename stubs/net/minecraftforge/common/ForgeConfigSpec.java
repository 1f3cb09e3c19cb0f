// Stand-in for Forge's ForgeConfigSpec (stubs/): a built tree of typed, validated values, loaded from and saved to a TOML file.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

import org.tomlj.Toml;
import org.tomlj.TomlArray;
import org.tomlj.TomlParseResult;

public class ForgeConfigSpec {
    /** Definition tree: section nodes and value specs, in definition order. */
    private final Node root;
    private final List<ValueSpec> specs;
    /** Current values by path; null until a file has been loaded. */
    private volatile Map<List<String>, Object> data;
    private volatile Path file;

    private ForgeConfigSpec(Node root, List<ValueSpec> specs) {
        this.root = root;
        this.specs = specs;
    }

    /**
     * Reads file if it exists (an unparsable one is moved to a .bak beside it), keeps the valid
     * values, corrects the rest, binds the values and writes the whole file back.
     */
    public synchronized void load(Path file) {
        TomlParseResult parsed = null;
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            if (Files.exists(file)) {
                parsed = Toml.parse(file);
                if (parsed.hasErrors()) {
                    Files.move(file, file.resolveSibling(file.getFileName() + ".bak"), StandardCopyOption.REPLACE_EXISTING);
                    parsed = null;
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read config file " + file, e);
        }
        Map<List<String>, Object> loaded = new ConcurrentHashMap<>();
        for (ValueSpec s : specs) {
            Object raw = null;
            if (parsed != null) {
                try { raw = parsed.get(s.path); } catch (RuntimeException ignored) { raw = null; }
                if (raw instanceof TomlArray) raw = ((TomlArray) raw).toList();
            }
            // Invalid or missing values are replaced silently here, while Forge logs a warning for
            // each key it corrects.
            Object v = raw == null ? null : s.corrector.apply(raw);
            loaded.put(s.path, v == null ? s.def : v);
        }
        this.file = file;
        this.data = loaded;
        // The file is rewritten on every load here, while Forge saves it only when the loaded
        // config needed correcting.
        save();
    }

    /** Writes all current values to the bound file. */
    public synchronized void save() {
        Map<List<String>, Object> d = data;
        if (d == null || file == null) throw new IllegalStateException("Cannot save config before it is loaded");
        StringBuilder out = new StringBuilder();
        writeNode(out, root, d, new ArrayList<>());
        try {
            Files.writeString(file, out, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot write config file " + file, e);
        }
    }

    private Object read(List<String> path) {
        Map<List<String>, Object> d = data;
        if (d == null) throw new IllegalStateException("Cannot get config value " + String.join(".", path) + " before its config is loaded");
        return d.get(path);
    }

    private void write(List<String> path, Object value) {
        Map<List<String>, Object> d = data;
        if (d == null) throw new IllegalStateException("Cannot set config value " + String.join(".", path) + " before its config is loaded");
        d.put(path, Objects.requireNonNull(value, "value"));
    }

    // ── TOML writing ────────────────────────────────────────────────────

    private static void writeNode(StringBuilder out, Node node, Map<List<String>, Object> d, List<String> path) {
        String indent = "\t".repeat(path.size());
        for (Map.Entry<String, Object> e : node.children.entrySet()) {
            if (!(e.getValue() instanceof ValueSpec)) continue;
            ValueSpec s = (ValueSpec) e.getValue();
            writeComment(out, indent, s.comment);
            out.append(indent).append(key(e.getKey())).append(" = ");
            writeValue(out, d.get(s.path));
            out.append('\n');
        }
        for (Map.Entry<String, Object> e : node.children.entrySet()) {
            if (!(e.getValue() instanceof Node)) continue;
            Node child = (Node) e.getValue();
            List<String> childPath = new ArrayList<>(path);
            childPath.add(e.getKey());
            String childIndent = "\t".repeat(childPath.size() - 1);
            if (out.length() > 0) out.append('\n');
            writeComment(out, childIndent, child.comment);
            out.append(childIndent).append('[');
            for (int i = 0; i < childPath.size(); i++) out.append(i > 0 ? "." : "").append(key(childPath.get(i)));
            out.append("]\n");
            writeNode(out, child, d, childPath);
        }
    }

    private static void writeComment(StringBuilder out, String indent, String comment) {
        if (comment == null || comment.isEmpty()) return;
        for (String line : comment.split("\r?\n", -1)) out.append(indent).append('#').append(line).append('\n');
    }

    private static String key(String k) {
        return !k.isEmpty() && k.chars().allMatch(c -> c == '_' || c == '-' || (c < 128 && Character.isLetterOrDigit(c))) ? k : quote(k);
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                case '\b': b.append("\\b"); break;
                case '\f': b.append("\\f"); break;
                default:
                    if (c < 0x20 || c == 0x7f) b.append(String.format("\\u%04X", (int) c));
                    else b.append(c);
            }
        }
        return b.append('"').toString();
    }

    private static void writeValue(StringBuilder out, Object v) {
        if (v instanceof String) out.append(quote((String) v));
        else if (v instanceof Double || v instanceof Float) {
            double x = ((Number) v).doubleValue();
            out.append(Double.isNaN(x) ? "nan" : Double.isInfinite(x) ? (x > 0 ? "inf" : "-inf") : Double.toString(x));
        } else if (v instanceof List) {
            out.append('[');
            List<?> list = (List<?>) v;
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) out.append(", ");
                writeValue(out, list.get(i));
            }
            out.append(']');
        } else out.append(v); // Boolean, Integer, Long
    }

    // ── Definitions ─────────────────────────────────────────────────────

    private static final class Node {
        final Map<String, Object> children = new LinkedHashMap<>(); // Node or ValueSpec
        String comment;
    }

    private static final class ValueSpec {
        final List<String> path;
        final Object def;
        final String comment;
        /** Returns the value to keep (possibly corrected), or null to fall back to the default. */
        final Function<Object, Object> corrector;

        ValueSpec(List<String> path, Object def, String comment, Function<Object, Object> corrector) {
            this.path = path;
            this.def = def;
            this.comment = comment;
            this.corrector = corrector;
        }
    }

    private static List<String> split(String path) {
        return Arrays.asList(path.split("\\.", -1));
    }

    public static class Builder {
        private final Node root = new Node();
        private final List<ValueSpec> specs = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> currentPath = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String path) {
            Node node = root;
            for (String k : currentPath) node = (Node) node.children.get(k);
            for (String k : split(path)) {
                Object child = node.children.computeIfAbsent(k, x -> new Node());
                if (!(child instanceof Node)) throw new IllegalArgumentException("Config path " + k + " is already a value");
                node = (Node) child;
                currentPath.add(k);
            }
            if (comment != null) node.comment = comment;
            comment = null;
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) throw new IllegalArgumentException("Attempted to pop more elements than were pushed");
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path)), defaultValue, null,
                    v -> v instanceof Boolean ? v : null);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            checkRange(min, max);
            return add(new IntValue(fullPath(path)), defaultValue, rangeText(min, max, Integer.MIN_VALUE, Integer.MAX_VALUE),
                    v -> isIntegral(v) ? (int) Math.max(min, Math.min(max, ((Number) v).longValue())) : null);
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            checkRange(min, max);
            return add(new LongValue(fullPath(path)), defaultValue, rangeText(min, max, Long.MIN_VALUE, Long.MAX_VALUE),
                    v -> isIntegral(v) ? Math.max(min, Math.min(max, ((Number) v).longValue())) : null);
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            checkRange(min, max);
            return add(new DoubleValue(fullPath(path)), defaultValue, rangeText(min, max, -Double.MAX_VALUE, Double.MAX_VALUE),
                    v -> v instanceof Number && !Double.isNaN(((Number) v).doubleValue())
                            ? Math.max(min, Math.min(max, ((Number) v).doubleValue())) : null);
        }

        /** Elements failing the validator are dropped; a non-list, or a list left empty that way, falls back to the default. */
        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            List<? extends T> def = Collections.unmodifiableList(new ArrayList<>(defaultValue));
            return add(new ConfigValue<>(fullPath(path)), def, null, v -> {
                if (!(v instanceof List)) return null;
                List<Object> kept = new ArrayList<>((List<?>) v);
                boolean hadAny = !kept.isEmpty();
                kept.removeIf(elementValidator.negate());
                return hadAny && kept.isEmpty() ? null : Collections.unmodifiableList(kept);
            });
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(root, new ArrayList<>(specs));
            for (ConfigValue<?> v : values) v.spec = spec;
            return spec;
        }

        private <V extends ConfigValue<?>> V add(V value, Object def, String range, Function<Object, Object> corrector) {
            String text = comment == null ? range : range == null ? comment : comment + "\n" + range;
            comment = null;
            Node node = root;
            List<String> p = ((ConfigValue<?>) value).path;
            for (int i = 0; i < p.size() - 1; i++) {
                Object child = node.children.computeIfAbsent(p.get(i), x -> new Node());
                if (!(child instanceof Node)) throw new IllegalArgumentException("Config path " + String.join(".", p) + " crosses a value");
                node = (Node) child;
            }
            String last = p.get(p.size() - 1);
            if (node.children.containsKey(last)) throw new IllegalArgumentException("Config path " + String.join(".", p) + " is already defined");
            ValueSpec s = new ValueSpec(p, def, text, corrector);
            node.children.put(last, s);
            specs.add(s);
            values.add(value);
            return value;
        }

        private List<String> fullPath(String path) {
            List<String> p = new ArrayList<>(currentPath);
            p.addAll(split(path));
            return Collections.unmodifiableList(p);
        }

        private static <N extends Comparable<N>> void checkRange(N min, N max) {
            if (min.compareTo(max) > 0) throw new IllegalArgumentException("Range min must not exceed max");
        }

        private static String rangeText(Object min, Object max, Object lowest, Object highest) {
            boolean noMin = min.equals(lowest), noMax = max.equals(highest);
            if (noMin && noMax) return null;
            return "Range: " + (noMin ? "< " + max : noMax ? "> " + min : min + " ~ " + max);
        }

        private static boolean isIntegral(Object v) {
            return v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte;
        }
    }

    // ── Value handles ───────────────────────────────────────────────────

    public static class ConfigValue<T> {
        private final List<String> path;
        private ForgeConfigSpec spec;

        ConfigValue(List<String> path) {
            this.path = path;
        }

        /** Throws IllegalStateException until the spec is built and its config loaded. */
        @SuppressWarnings("unchecked")
        public T get() {
            if (spec == null) throw new IllegalStateException("Cannot get config value " + String.join(".", path) + " before its spec is built");
            return (T) spec.read(path);
        }

        /** Changes the value in memory; save() writes it to the file. */
        public void set(T value) {
            if (spec == null) throw new IllegalStateException("Cannot set config value " + String.join(".", path) + " before its spec is built");
            spec.write(path, value instanceof List ? Collections.unmodifiableList(new ArrayList<>((List<?>) value)) : value);
        }

        public void save() {
            if (spec == null) throw new IllegalStateException("Cannot save config value " + String.join(".", path) + " before its spec is built");
            spec.save();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path) { super(path); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path) { super(path); }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(List<String> path) { super(path); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path) { super(path); }
    }
}
