/*
 * Holds a lazily computed, cached list of the loaded optional mods, in OPTIONAL_MODS order.
 */
package com.core.dream_sakura.integration;

import com.core.dream_sakura.dream_sakura;

import java.util.List;

import net.minecraftforge.fml.ModList;

/**
 * 可选模组的挂钩：客户端初始化时记录哪些可选模组在场（只运行一次）。
 */
public final class ModIntegration {

    /** 与本模组有交互的可选模组。 */
    public static final List<String> OPTIONAL_MODS = List.of("modernui", "legendarytooltips", "goety", "irons_spellbooks", "jei");

    private static volatile List<String> present;

    private ModIntegration() {}

    public static void init() {
        // Later calls do nothing once the list is set.
        if (present != null) return;
        present = OPTIONAL_MODS.stream().filter(ModList.get()::isLoaded).toList();
        dream_sakura.LOGGER.info("Dream Sakura optional mods present: {}", present);
    }

    /** init 之后在场的可选模组（之前为空）。 */
    public static List<String> present() {
        // Before init this gives an empty list, not null, so callers need no null check.
        return present == null ? List.of() : present;
    }
}
