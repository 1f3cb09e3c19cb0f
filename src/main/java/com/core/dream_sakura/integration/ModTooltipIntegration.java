/*
 * Creates a tooltip config directory, writes built-in default JSON there once, and then loads each
 * listed JSON file into the tooltip API. register creates the directory, writes defaults only
 * while the marker file is absent, then loads. reloadAll only loads, and does nothing when the
 * directory does not exist. Each load reads one JSON object, fills missing keys with fallback
 * values and registers the resulting texture config under the file's item id. Failures are logged
 * rather than thrown, so a broken file does not stop the other files or the caller.
 */
package com.core.dream_sakura.integration;

import com.core.dream_sakura.api.tooltip.DreamSakuraTooltipAPI;
import com.core.dream_sakura.dream_sakura;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;

public class ModTooltipIntegration {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Once this marker exists, defaults are never written again, so a generated JSON that the user
     * deletes or edits after the first run is left that way.
     */
    private static final String MARKER_FILE = ".defaults_generated";

    /**
     * This one list drives both generation and loading. A name added here is loaded on every call,
     * but it only gets default content if generateDefaultConfig has a branch for that exact name.
     */
    private static final String[] CONFIG_FILES = {
            "goety_revelation.json",
    };

    public static void register() {
        try {
            Path tooltipsDir = getTooltipsDirectory();
            // createDirectories succeeds when the directory already exists, so this is safe to run
            // on every start.
            Files.createDirectories(tooltipsDir);

            Path marker = tooltipsDir.resolve(MARKER_FILE);
            if (!Files.exists(marker)) {
                for (String fileName : CONFIG_FILES) {
                    generateDefaultConfig(tooltipsDir, fileName);
                }
                // A failed marker write is ignored. The next run retries generation, and files
                // that already exist are skipped rather than overwritten.
                try { Files.writeString(marker, "1"); } catch (Exception ignored) {}
            }

            // Loading runs whether or not defaults were just written, so user-edited files are
            // picked up on every start.
            loadAllFromJson(tooltipsDir);
        } catch (Exception e) {
            dream_sakura.LOGGER.error("Failed to load tooltip configs", e);
        }
    }

    public static void reloadAll() {
        try {
            Path tooltipsDir = getTooltipsDirectory();
            // When the directory is missing nothing is created and nothing is registered.
            if (Files.exists(tooltipsDir)) {
                loadAllFromJson(tooltipsDir);
            }
        } catch (Exception e) {
            dream_sakura.LOGGER.error("Failed to reload tooltip configs", e);
        }
    }

    private static void loadAllFromJson(Path tooltipsDir) {
        for (String fileName : CONFIG_FILES) {
            loadFromJson(tooltipsDir, fileName);
        }
    }

    /**
     * Returns true only when the file exists, parses, has a non-empty item_id and its config is
     * registered. A missing file, a missing or empty id, or any parse or type error returns false,
     * and errors are logged.
     */
    private static boolean loadFromJson(Path tooltipsDir, String fileName) {
        Path configFile = tooltipsDir.resolve(fileName);
        if (!Files.exists(configFile)) return false;

        try (FileReader reader = new FileReader(configFile.toFile())) {
            // Gson's getAsJsonObject throws when the top-level value is not an object. The catch
            // below logs that, and the file is skipped.
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();

            String itemId = json.has("item_id") ? json.get("item_id").getAsString() : null;
            // The id is the registration key, so a file without one registers nothing.
            if (itemId == null || itemId.isEmpty()) return false;

            // For the size, colour-int and main-offset keys, these fallbacks equal the values
            // generateDefaultConfig writes, so dropping one of those keys from a generated file
            // changes nothing.
            int maxWidth = json.has("max_width") ? json.get("max_width").getAsInt() : 166;
            int maxHeight = json.has("max_height") ? json.get("max_height").getAsInt() : 168;

            float floatAmplitude = json.has("float_amplitude") ? json.get("float_amplitude").getAsFloat() : 0f;
            float floatPeriod = json.has("float_period") ? json.get("float_period").getAsFloat() : 0f;

            int bgStart = json.has("background_start") ? json.get("background_start").getAsInt() : -803595750;
            int bgEnd = json.has("background_end") ? json.get("background_end").getAsInt() : -802543062;
            int borderStart = json.has("border_start") ? json.get("border_start").getAsInt() : -788594688;
            int borderEnd = json.has("border_end") ? json.get("border_end").getAsInt() : -1865678848;

            float offsetX = json.has("main_texture_offset_x") ? json.get("main_texture_offset_x").getAsFloat() : 0f;
            float offsetY = json.has("main_texture_offset_y") ? json.get("main_texture_offset_y").getAsFloat() : -20f;

            // An absent key gives false. A present key must hold a value that Gson can read as a
            // boolean, or the whole file fails.
            boolean enableFoxBlade = json.has("enable_fox_blade") && json.get("enable_fox_blade").getAsBoolean();

            String[] texturePaths;
            int[] textureWidths;
            int[] textureHeights;

            // All three arrays always have the same length. An absent or non-array key gives one
            // entry with a null path and a 0 by 0 size. An empty JSON array gives length-zero
            // arrays. Each element must be an object, or the whole file fails. An element without
            // a path gets null, and missing width or height gets 64.
            if (json.has("fox_blade_textures") && json.get("fox_blade_textures").isJsonArray()) {
                JsonArray arr = json.getAsJsonArray("fox_blade_textures");
                int size = arr.size();
                texturePaths = new String[size];
                textureWidths = new int[size];
                textureHeights = new int[size];
                for (int i = 0; i < size; i++) {
                    JsonObject texObj = arr.get(i).getAsJsonObject();
                    texturePaths[i] = texObj.has("path") ? texObj.get("path").getAsString() : null;
                    textureWidths[i] = texObj.has("width") ? texObj.get("width").getAsInt() : 64;
                    textureHeights[i] = texObj.has("height") ? texObj.get("height").getAsInt() : 64;
                }
            } else {
                texturePaths = new String[]{null};
                textureWidths = new int[]{0};
                textureHeights = new int[]{0};
            }

            int fbMaxWidth = json.has("fox_blade_max_width") ? json.get("fox_blade_max_width").getAsInt() : 166;
            int fbMaxHeight = json.has("fox_blade_max_height") ? json.get("fox_blade_max_height").getAsInt() : 168;
            float fbCenterX = json.has("fox_blade_center_offset_x") ? json.get("fox_blade_center_offset_x").getAsFloat() : 0f;
            float fbCenterY = json.has("fox_blade_center_offset_y") ? json.get("fox_blade_center_offset_y").getAsFloat() : 0f;
            int fbOrbit = json.has("fox_blade_orbit_radius") ? json.get("fox_blade_orbit_radius").getAsInt() : 0;
            float fbAlpha = json.has("fox_blade_alpha") ? json.get("fox_blade_alpha").getAsFloat() : 0f;
            float fbRotSpeed = json.has("fox_blade_rotation_speed") ? json.get("fox_blade_rotation_speed").getAsFloat() : 0f;
            int fbLayers = json.has("fox_blade_layer_count") ? json.get("fox_blade_layer_count").getAsInt() : 0;
            long swapInterval = json.has("texture_swap_interval") ? json.get("texture_swap_interval").getAsLong() : 0L;
            boolean swapMain = json.has("swap_with_main_texture") && json.get("swap_with_main_texture").getAsBoolean();
            boolean indepTextures = json.has("fox_blade_use_independent_textures") && json.get("fox_blade_use_independent_textures").getAsBoolean();

            // This is reached only after every key has parsed, so a bad value anywhere in the file
            // registers nothing from it. The arguments are positional, so their order has to
            // follow the constructor's parameters.
            DreamSakuraTooltipAPI.registerHaloTooltip(itemId,
                    new DreamSakuraTooltipAPI.DreamSakuraTextureConfig(
                            maxWidth, maxHeight,
                            floatAmplitude, floatPeriod,
                            bgStart, bgEnd, borderStart, borderEnd,
                            offsetX, offsetY,
                            enableFoxBlade,
                            texturePaths, textureWidths, textureHeights,
                            fbMaxWidth, fbMaxHeight,
                            fbCenterX, fbCenterY,
                            fbOrbit,
                            fbAlpha,
                            fbRotSpeed,
                            fbLayers,
                            swapInterval,
                            swapMain,
                            indepTextures
                    ));

            dream_sakura.LOGGER.info("Loaded tooltip config from JSON: {}", configFile);
            return true;
        } catch (Exception e) {
            dream_sakura.LOGGER.error("Failed to load tooltip config from JSON: {}", configFile, e);
            return false;
        }
    }

    /**
     * Never overwrites an existing file. Only one file name has built-in content; any other name
     * returns without writing.
     */
    private static void generateDefaultConfig(Path tooltipsDir, String fileName) {
        Path configFile = tooltipsDir.resolve(fileName);
        if (Files.exists(configFile)) return;

        if ("goety_revelation.json".equals(fileName)) {
            // LinkedHashMap keeps insertion order, so the pretty-printed JSON lists keys in
            // exactly this order.
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("item_id", "goety_revelation:ascension_halo");
            config.put("max_width", 166);
            config.put("max_height", 168);
            config.put("float_amplitude", 0.0);
            config.put("float_period", 0.0);
            config.put("background_start", -803595750);
            config.put("background_end", -802543062);
            config.put("border_start", -788594688);
            config.put("border_end", -1865678848);
            config.put("main_texture_offset_x", 0.0);
            config.put("main_texture_offset_y", -20.0);
            config.put("enable_fox_blade", false);
            Map<String, Object> texture = new LinkedHashMap<>();
            texture.put("path", "dream_sakura:textures/screens/ascension.png");
            texture.put("width", 276);
            texture.put("height", 280);
            // Gson writes this Object array holding one map as a JSON array with one object, the
            // shape loadFromJson reads back from fox_blade_textures.
            config.put("fox_blade_textures", new Object[]{texture});
            config.put("fox_blade_max_width", 166);
            config.put("fox_blade_max_height", 168);
            config.put("fox_blade_center_offset_x", 0.0);
            config.put("fox_blade_center_offset_y", 0.0);
            config.put("fox_blade_orbit_radius", 0);
            config.put("fox_blade_alpha", 0.0);
            config.put("fox_blade_rotation_speed", 0.0);
            config.put("fox_blade_layer_count", 0);
            config.put("texture_swap_interval", 0);
            config.put("swap_with_main_texture", false);
            config.put("fox_blade_use_independent_textures", false);

            try {
                // A serialization or write failure is only logged. register still writes the
                // marker afterwards, so the default is not attempted again on later runs.
                String json = GSON.toJson(config);
                Files.writeString(configFile, json);
                dream_sakura.LOGGER.info("Generated default tooltip config: {}", configFile);
            } catch (Exception e) {
                dream_sakura.LOGGER.error("Failed to generate default tooltip config", e);
            }
        }
    }

    /**
     * register and reloadAll both resolve files against this dream_sakura/tooltips path, so they
     * always read and write the same location.
     */
    private static Path getTooltipsDirectory() {
        return Minecraft.m_91087_().f_91069_.toPath()
                .resolve("dream_sakura")
                .resolve("tooltips");
    }
}
