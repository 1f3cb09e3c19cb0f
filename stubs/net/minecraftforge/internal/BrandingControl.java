// Stand-in for Forge's BrandingControl (stubs/): the version lines of the main menu's corners.
package net.minecraftforge.internal;

import java.util.List;
import java.util.function.BiConsumer;

public class BrandingControl {
    /**
     * These lines are fixed here; Forge builds them from the running versions and adds a
     * loaded-mods count.
     */
    private static final List<String> BRANDINGS = List.of("Forge 47.2.0", "Minecraft 1.20.1");

    public static void forEachLine(boolean includeMC, boolean reverse, BiConsumer<Integer, String> lineConsumer) {
        List<String> lines = includeMC ? BRANDINGS : BRANDINGS.subList(0, 1);
        for (int i = 0; i < lines.size(); i++) lineConsumer.accept(i, lines.get(reverse ? lines.size() - 1 - i : i));
    }

    public static void forEachAboveCopyrightLine(BiConsumer<Integer, String> lineConsumer) {}
}
