// Stand-in for Minecraft's Language (stubs/): the en_us translation table from assets/*/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class Language {
    // %d / %f / %1$d style specifiers become %s / %1$s, as the game does on load.
    private static final Pattern NUMERIC_FORMAT = Pattern.compile("%(\\d+\\$)?[\\d.]*[df]");
    private static Language instance;

    private final Map<String, String> table;

    private Language(Map<String, String> table) { this.table = table; }

    /** getInstance: the table, loaded on first use. */
    public static synchronized Language m_128107_() {
        // Loaded once and never replaced, while the game's client swaps in a new table on each
        // resource reload.
        if (instance == null) instance = new Language(load());
        return instance;
    }

    /** getOrDefault: the translation of key, or the key itself. */
    public String m_6834_(String key) { return table.getOrDefault(key, key); }

    private static Map<String, String> load() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = Language.class.getClassLoader();
        Map<String, String> table = new HashMap<>();
        try {
            Set<String> namespaces = new TreeSet<>();
            for (String probe : new String[]{"assets", "META-INF/MANIFEST.MF"})
                for (URL root : Collections.list(cl.getResources(probe))) collectNamespaces(root, namespaces);
            // The en_us table of every namespace on the classpath is merged, and later files
            // override earlier keys; the game's default language reads only its own minecraft
            // table.
            for (String ns : namespaces)
                for (URL url : Collections.list(cl.getResources("assets/" + ns + "/lang/en_us.json"))) read(url, table);
        } catch (IOException e) {
            // an unreadable classpath just leaves keys untranslated
        }
        return table;
    }

    private static void collectNamespaces(URL root, Set<String> out) {
        try {
            if ("file".equals(root.getProtocol())) {
                Path dir = Paths.get(root.toURI());
                if (!dir.getFileName().toString().equals("assets")) dir = dir.getParent().resolveSibling("assets");
                if (!Files.isDirectory(dir)) return;
                try (Stream<Path> s = Files.list(dir)) {
                    s.filter(Files::isDirectory).forEach(p -> out.add(p.getFileName().toString()));
                }
            } else if ("jar".equals(root.getProtocol())) {
                JarURLConnection conn = (JarURLConnection) root.openConnection();
                conn.setUseCaches(false);
                try (JarFile jar = conn.getJarFile()) {
                    for (JarEntry e : Collections.list(jar.entries())) {
                        String n = e.getName();
                        int slash = n.indexOf('/', 7);
                        if (n.startsWith("assets/") && slash > 7) out.add(n.substring(7, slash));
                    }
                }
            }
        } catch (Exception e) {
            // skip roots that cannot be listed
        }
    }

    private static void read(URL url, Map<String, String> table) {
        try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            JsonObject obj = JsonParser.parseReader(r).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : obj.entrySet())
                if (e.getValue().isJsonPrimitive())
                    table.put(e.getKey(), NUMERIC_FORMAT.matcher(e.getValue().getAsString()).replaceAll("%$1s"));
        } catch (Exception e) {
            // a broken file is skipped
        }
    }
}
