/*
 * Loads the dropped-item clearing settings from item_clear.json, in a dream_sakura folder under
 * the game directory, and keeps the parsed result in a static cache. get() parses on first use,
 * and reload() re-reads the file on demand, writing a default file first if none exists. Any
 * failure falls back to a fresh ItemClearData holding its field defaults.
 */
package com.core.dream_sakura.config;

import com.core.dream_sakura.dream_sakura;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.fml.loading.FMLPaths;

public class ItemClearConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static ItemClearData cached;

    public static ItemClearData get() {
        // Every path through reload leaves cached non-null, so only the first call reads the file;
        // later edits to the file take effect only after an explicit reload.
        if (cached == null) reload();
        return cached;
    }

    public static void reload() {
        try {
            Path configFile = getConfigPath();
            Files.createDirectories(configFile.getParent());

            // A missing file is written by generateDefault and then read back like any other file,
            // so the defaults go through the same parse path.
            if (!Files.exists(configFile)) {
                generateDefault(configFile);
            }

            String json = Files.readString(configFile);
            cached = GSON.fromJson(json, ItemClearData.class);
            // Gson returns null for an empty file, which is replaced here by a fresh
            // ItemClearData.
            if (cached == null) {
                cached = new ItemClearData();
            }
            dream_sakura.LOGGER.info("Loaded item clear config");
        } catch (Exception e) {
            dream_sakura.LOGGER.error("Failed to load item clear config, using defaults", e);
            cached = new ItemClearData();
        }
    }

    private static Path getConfigPath() {
        return FMLPaths.GAMEDIR.get().resolve("dream_sakura").resolve("item_clear.json");
    }

    private static void generateDefault(Path path) throws IOException {
        // A LinkedHashMap keeps keys in insertion order, so the written file lists them in this
        // order. The keys match ItemClearData's field names, so Gson maps them back on load.
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("enableItemClear", true);
        config.put("intervalTicks", 6000); // 5 minutes
        config.put("broadcastClear", true);
        config.put("broadcastSeconds", 30);
        config.put("broadcastType", "actionbar");
        config.put("broadcastMessage", "§e⚠ 掉落物将在 {time}秒 后清理！");
        config.put("clearMessage", "§a✔ 清理了 {count} 个掉落物");
        config.put("minItemAgeTicks", 0);
        config.put("enableTrashBin", true);
        Files.writeString(path, GSON.toJson(config));
        dream_sakura.LOGGER.info("Generated default item clear config: {}", path);
    }

    /**
     * Gson fills these public fields by name, and keys absent from the file keep these initial
     * values. enableItemClear starts false here while the generated file sets it true, so clearing
     * is on with a generated file but off whenever the fallback defaults are used.
     */
    public static class ItemClearData {
        public boolean enableItemClear = false;
        public int intervalTicks = 6000;
        public boolean broadcastClear = true;
        public int broadcastSeconds = 30;
        public String broadcastType = "actionbar";
        public String broadcastMessage = "§e⚠ 掉落物将在 {time}秒 后清理！";
        public String clearMessage = "§a✔ 清理了 {count} 个掉落物";
        public int minItemAgeTicks = 0;
        public boolean enableTrashBin = true;
    }
}
