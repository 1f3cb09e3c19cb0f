// Part of the example host (stubs/): the client's resource manager, serving the assets/ folders
// found on the classpath (the mod's resources); over data/ it serves the server's data.
package host;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.function.Predicate;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * Resolves ids to classpath files under one root folder, mapping namespace:path to
 * root/namespace/path; unlike the game's manager there are no resource packs, and a listed id
 * keeps the first classpath copy.
 */
public class ClasspathResources implements ResourceManager {
    private final ClassLoader loader = ClasspathResources.class.getClassLoader();
    private final String root;

    public ClasspathResources() { this("assets"); }
    public ClasspathResources(String root) { this.root = root; }

    @Override
    public Optional<Resource> m_213713_(ResourceLocation id) {
        String path = root + "/" + id.m_135827_() + "/" + id.m_135815_();
        return loader.getResource(path) == null ? Optional.empty() : Optional.of(new Resource(() -> loader.getResource(path).openStream()));
    }

    @Override
    public Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new TreeMap<>();
        try {
            for (URL url : Collections.list(loader.getResources(root))) {
                for (String entry : list(url, root)) {
                    String[] parts = entry.split("/", 2);
                    if (parts.length < 2 || !parts[1].startsWith(folder + "/")) continue;
                    ResourceLocation id = ResourceLocation.m_214293_(parts[0], parts[1]);
                    if (id != null && filter.test(id)) out.putIfAbsent(id, m_213713_(id).orElseThrow());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    /** The files under one assets/ (or data/) root, as "namespace/path". */
    private static List<String> list(URL root, String folder) throws IOException {
        List<String> names = new ArrayList<>();
        if ("file".equals(root.getProtocol())) {
            Path base = Paths.get(java.net.URI.create(root.toString()));
            try (Stream<Path> walk = Files.walk(base)) {
                walk.filter(Files::isRegularFile).forEach(p -> names.add(base.relativize(p).toString().replace('\\', '/')));
            }
        } else if ("jar".equals(root.getProtocol())) {
            try (JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile()) {
                jar.stream().filter(e -> !e.isDirectory() && e.getName().startsWith(folder + "/"))
                        .forEach(e -> names.add(e.getName().substring(folder.length() + 1)));
            }
        }
        return names;
    }
}
