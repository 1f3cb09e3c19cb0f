// Stand-in for ModLauncher's class transformation (stubs/): a Java agent that starts Mixin, adds
// every config named by a MixinConfigs manifest entry on the class path (as Forge reads mod jars),
// plus dream_sakura.mixins.json when the mod runs from its class folder and those named in the agent
// argument (comma-separated; the tests' own config), and passes each class loaded afterwards
// through Mixin's transformer (defining the inner classes Mixin generates for it).
package host.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.Manifest;

import org.objectweb.asm.ClassReader;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class MixinAgent {
    public static final String MOD_CONFIG = "dream_sakura.mixins.json";

    private MixinAgent() {}

    public static void premain(String args, Instrumentation inst) throws Exception {
        ClassLoader cl = ClassLoader.getSystemClassLoader();
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (String config : configs(cl, args)) Mixins.addConfiguration(config);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        if (MixinService.transformer == null) throw new IllegalStateException("Mixin offered no transformer");
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain pd, byte[] bytes) {
                if (loader != cl || name == null || redefined != null || name.startsWith("org/spongepowered/")
                        || name.startsWith("org/objectweb/asm/") || name.startsWith("host/mixin/")) return null;
                String dotted = name.replace('/', '.');
                byte[] out = MixinService.transformer.transformClassBytes(dotted, dotted, bytes);
                if (out == bytes) return null;
                defineSynthetic(cl, out);
                return out;
            }
        });
        inst.redefineModule(Object.class.getModule(), Set.of(), Map.of(), Map.of("java.lang", Set.of(MixinAgent.class.getModule())), Set.of(), Map.of());
        defineClass = ClassLoader.class.getDeclaredMethod("defineClass", String.class, byte[].class, int.class, int.class);
        defineClass.setAccessible(true);
    }

    private static Method defineClass;

    /** Defines the inner classes Mixin made for a transformed class (anonymous classes of a mixin), as ModLauncher would on demand. */
    private static void defineSynthetic(ClassLoader cl, byte[] transformed) {
        ClassReader reader = new ClassReader(transformed);
        char[] buf = new char[reader.getMaxStringLength()];
        for (int i = 1; i < reader.getItemCount(); i++) {
            int off = reader.getItem(i);
            if (off <= 0 || transformed[off - 1] != 7) continue;
            String name = reader.readUTF8(off, buf);
            if (!name.contains("$Anonymous$")) continue;
            String dotted = name.replace('/', '.');
            try {
                byte[] bytes = MixinService.transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), dotted);
                if (bytes != null) defineClass.invoke(cl, dotted, bytes, 0, bytes.length);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot define " + dotted, e);
            }
        }
    }

    static Set<String> configs(ClassLoader cl, String args) throws IOException {
        Set<String> configs = new LinkedHashSet<>();
        Enumeration<URL> manifests = cl.getResources("META-INF/MANIFEST.MF");
        while (manifests.hasMoreElements()) {
            try (InputStream in = manifests.nextElement().openStream()) {
                String names = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                if (names != null) for (String n : names.split(",")) if (!n.isBlank()) configs.add(n.trim());
            }
        }
        if (cl.getResource(MOD_CONFIG) != null) configs.add(MOD_CONFIG);
        if (args != null) for (String n : args.split(",")) if (!n.isBlank()) configs.add(n.trim());
        return configs;
    }
}
