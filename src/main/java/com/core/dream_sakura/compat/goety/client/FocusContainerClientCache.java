package com.core.dream_sakura.compat.goety.client;

import com.core.dream_sakura.compat.goety.FocusEntry;
import com.core.dream_sakura.compat.goety.WandFocusEntry;

import java.util.List;

/**
 * The client's copy of the foci the focus wheel can offer: the held wand's bag and the focus
 * containers and curios. {@link #version()} changes with every update.
 */
public class FocusContainerClientCache {
    private static List<WandFocusEntry> wand = List.of();
    private static List<FocusEntry> containers = List.of();
    private static int version;

    public static void update(List<WandFocusEntry> wandEntries, List<FocusEntry> entries) {
        // Copied so the sender's lists cannot change the cache afterwards. A null entry throws
        // here.
        wand = List.copyOf(wandEntries);
        containers = List.copyOf(entries);
        // Counts updates, not content changes. Callers compare it with a saved value to know when
        // to rebuild.
        version++;
    }

    public static int version() { return version; }

    public static Iterable<WandFocusEntry> wandEntries() { return wand; }

    public static Iterable<FocusEntry> entries() { return containers; }

    public static boolean hasEntries() { return !wand.isEmpty() || !containers.isEmpty(); }
}
