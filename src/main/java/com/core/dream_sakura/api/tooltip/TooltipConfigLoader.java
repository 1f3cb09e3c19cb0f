/*
 * Reads per-item tooltip settings from JSON files in a dream_sakura/tooltips folder under the path
 * held in Minecraft's f_91069_, and registers each with DreamSakuraTooltipAPI under its item_id.
 * Each load first registers every image in the screens subfolder as a dynamic texture, so config
 * files can name those images by file name. It then clears the list of loaded configs and parses
 * each .json file. Exceptions are logged, not thrown: a bad file or image is skipped alone, while
 * a failure to create or list a folder ends that step.
 */
package com.core.dream_sakura.api.tooltip;

import com.core.dream_sakura.dream_sakura;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.FileReader;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

public class TooltipConfigLoader {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Configs accepted by the latest load; cleared before each scan of the config files.
     */
    private static final List<LoadedTooltipConfig> LOADED_CONFIGS = new ArrayList<>();
    /**
     * Maps an on-disk image file name, extension included, to its registered texture id. It is
     * never cleared, so an image loaded again under the same name just overwrites its entry.
     */
    private static final Map<String, ResourceLocation> EXTERNAL_TEXTURES = new HashMap<>();

    /**
     * Runs at setup and on every reload. Missing folders are created first, so a fresh setup ends
     * with empty folders and zero configs.
     */
    public static void loadAllConfigs() {
        try {
            Path tooltipsDir = getTooltipsDirectory();
            Path screensDir = tooltipsDir.resolve("screens");
            
            if (!Files.exists(tooltipsDir)) {
                Files.createDirectories(tooltipsDir);
                dream_sakura.LOGGER.info("Created tooltips directory: {}", tooltipsDir);
            }
            
            if (!Files.exists(screensDir)) {
                Files.createDirectories(screensDir);
                dream_sakura.LOGGER.info("Created screens directory: {}", screensDir);
            }
            
            // Textures are registered before any config is parsed, because parseConfig resolves
            // fox_blade_textures paths through getExternalTexture.
            loadExternalTextures(screensDir);
            
            LOADED_CONFIGS.clear();
            
            // Files.list reads only direct children, and the .json test is case-sensitive, so
            // nothing inside screens or other subfolders is read as a config.
            Files.list(tooltipsDir)
                    .filter(path -> path.toString().endsWith(".json"))
                    .forEach(path -> {
                        // Catching per file lets the remaining files load when one fails to parse
                        // or holds a value of the wrong type.
                        try {
                            loadConfigFile(path);
                        } catch (Exception e) {
                            dream_sakura.LOGGER.error("Failed to load tooltip config: {}", path, e);
                        }
                    });
            
            dream_sakura.LOGGER.info("Loaded {} tooltip configs from {}", LOADED_CONFIGS.size(), tooltipsDir);
            
        } catch (Exception e) {
            // Reached when a folder can't be created or the config folder can't be listed; no
            // config file is read in that case.
            dream_sakura.LOGGER.error("Failed to load tooltip configs", e);
        }
    }

    /**
     * A failed folder scan loads no textures, while a single unreadable image is logged and
     * skipped.
     */
    private static void loadExternalTextures(Path screensDir) {
        try {
            Files.list(screensDir)
                    .filter(path -> {
                        // The extension test lowercases the name, so photo.PNG matches, but the
                        // original name stays the map key.
                        String name = path.getFileName().toString().toLowerCase();
                        return name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg");
                    })
                    .forEach(path -> {
                        try {
                            String fileName = path.getFileName().toString();
                            ResourceLocation textureId = registerExternalTexture(path, fileName);
                            EXTERNAL_TEXTURES.put(fileName, textureId);
                            dream_sakura.LOGGER.info("Loaded external texture: {}", fileName);
                        } catch (Exception e) {
                            dream_sakura.LOGGER.error("Failed to load texture: {}", path, e);
                        }
                    });
        } catch (Exception e) {
            dream_sakura.LOGGER.error("Failed to scan textures directory", e);
        }
    }

    /**
     * Reads the image through NativeImage.m_85058_, wraps it in a DynamicTexture and registers it
     * with mc.m_91097_().m_118495_ under an id built from the file name. The stream closes when
     * the try block ends.
     */
    private static ResourceLocation registerExternalTexture(Path imagePath, String fileName) throws Exception {
        Minecraft mc = Minecraft.m_91087_();
        
        try (InputStream is = Files.newInputStream(imagePath)) {
            NativeImage image = NativeImage.m_85058_(is);
            DynamicTexture texture = new DynamicTexture(image);
            
            // The regex removes only the last extension: sakura.bg.png becomes
            // dream_sakura:external_tooltip/sakura.bg.
            ResourceLocation textureId = new ResourceLocation("dream_sakura", "external_tooltip/" + fileName.replaceAll("\\.[^.]+$", ""));
            
            mc.m_91097_().m_118495_(textureId, texture);
            return textureId;
        }
    }

    /**
     * Returns null for a name no load has registered; matching uses the exact file name with its
     * extension.
     */
    public static ResourceLocation getExternalTexture(String fileName) {
        return EXTERNAL_TEXTURES.get(fileName);
    }

    /**
     * A file whose root isn't a JSON object throws here, and the caller skips it.
     */
    private static void loadConfigFile(Path filePath) throws Exception {
        try (FileReader reader = new FileReader(filePath.toFile())) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            
            LoadedTooltipConfig config = parseConfig(json);
            // A file without a non-empty item_id is parsed but neither listed nor registered.
            if (config != null && config.itemId != null && !config.itemId.isEmpty()) {
                LOADED_CONFIGS.add(config);
                
                // Two files with the same item_id are both listed and both passed to
                // registerHaloTooltip, in the order Files.list returned them.
                DreamSakuraTooltipAPI.registerHaloTooltip(config.itemId, config.toTextureConfig());
                
                dream_sakura.LOGGER.info("Loaded tooltip config for item: {}", config.itemId);
            }
        }
    }

    /**
     * Every key is optional: an absent key takes the default written beside it, while a present
     * key of the wrong JSON type throws and skips the file. The defaults 0xC0000000 and 0xFFA0A0A0
     * have the high bit set, so as ints they are negative.
     */
    private static LoadedTooltipConfig parseConfig(JsonObject json) {
        LoadedTooltipConfig config = new LoadedTooltipConfig();
        
        config.itemId = json.has("item_id") ? json.get("item_id").getAsString() : null;
        config.maxWidth = json.has("max_width") ? json.get("max_width").getAsInt() : 128;
        config.maxHeight = json.has("max_height") ? json.get("max_height").getAsInt() : 128;
        config.floatAmplitude = json.has("float_amplitude") ? json.get("float_amplitude").getAsFloat() : 5f;
        config.floatPeriod = json.has("float_period") ? json.get("float_period").getAsFloat() : 2000f;
        config.backgroundStart = json.has("background_start") ? json.get("background_start").getAsInt() : 0xC0000000;
        config.backgroundEnd = json.has("background_end") ? json.get("background_end").getAsInt() : 0xC0000000;
        config.borderStart = json.has("border_start") ? json.get("border_start").getAsInt() : 0xFFA0A0A0;
        config.borderEnd = json.has("border_end") ? json.get("border_end").getAsInt() : 0xFFA0A0A0;
        
        config.mainTextureOffsetX = json.has("main_texture_offset_x") ? 
                json.get("main_texture_offset_x").getAsFloat() : 0f;
        config.mainTextureOffsetY = json.has("main_texture_offset_y") ? 
                json.get("main_texture_offset_y").getAsFloat() : 0f;
        
        config.enableFoxBlade = json.has("enable_fox_blade") ? json.get("enable_fox_blade").getAsBoolean() : false;
        config.foxBladeMaxWidth = json.has("fox_blade_max_width") ? json.get("fox_blade_max_width").getAsInt() : 128;
        config.foxBladeMaxHeight = json.has("fox_blade_max_height") ? json.get("fox_blade_max_height").getAsInt() : 128;
        config.foxBladeCenterOffsetX = json.has("fox_blade_center_offset_x") ? 
                json.get("fox_blade_center_offset_x").getAsFloat() : 0f;
        config.foxBladeCenterOffsetY = json.has("fox_blade_center_offset_y") ? 
                json.get("fox_blade_center_offset_y").getAsFloat() : 0f;
        config.foxBladeOrbitRadius = json.has("fox_blade_orbit_radius") ? 
                json.get("fox_blade_orbit_radius").getAsInt() : 0;
        config.foxBladeAlpha = json.has("fox_blade_alpha") ? 
                json.get("fox_blade_alpha").getAsFloat() : 1f;
        config.foxBladeRotationSpeed = json.has("fox_blade_rotation_speed") ? 
                json.get("fox_blade_rotation_speed").getAsFloat() : 1f;
        config.foxBladeLayerCount = json.has("fox_blade_layer_count") ? 
                json.get("fox_blade_layer_count").getAsInt() : 3;
        
        config.textureSwapInterval = json.has("texture_swap_interval") ? 
                json.get("texture_swap_interval").getAsLong() : 0L;
        config.swapWithMainTexture = json.has("swap_with_main_texture") ? 
                json.get("swap_with_main_texture").getAsBoolean() : false;
        config.foxBladeUseIndependentTextures = json.has("fox_blade_use_independent_textures") ? 
                json.get("fox_blade_use_independent_textures").getAsBoolean() : false;
        
        // Any type other than an array under fox_blade_textures is treated as if the key were
        // absent.
        if (json.has("fox_blade_textures") && json.get("fox_blade_textures").isJsonArray()) {
            JsonArray texturesArray = json.getAsJsonArray("fox_blade_textures");
            // The three arrays run in parallel, so index i in each describes the same entry. An
            // empty JSON array gives all three length zero.
            config.texturePaths = new String[texturesArray.size()];
            config.textureWidths = new int[texturesArray.size()];
            config.textureHeights = new int[texturesArray.size()];
            
            for (int i = 0; i < texturesArray.size(); i++) {
                // Each element must be a JSON object, or the whole file is skipped. A missing path
                // becomes empty, and a missing size becomes 64 by 64.
                JsonObject textureObj = texturesArray.get(i).getAsJsonObject();
                String path = textureObj.has("path") ? textureObj.get("path").getAsString() : "";
                int width = textureObj.has("width") ? textureObj.get("width").getAsInt() : 64;
                int height = textureObj.has("height") ? textureObj.get("height").getAsInt() : 64;
                
                // Resolution order: an image registered from screens wins, so blade.png becomes
                // dream_sakura:external_tooltip/blade; a path with a colon is kept as a full id;
                // anything else goes under dream_sakura:textures/tooltips/, so fox.png becomes
                // dream_sakura:textures/tooltips/fox.png.
                ResourceLocation externalTexture = getExternalTexture(path);
                if (externalTexture != null) {
                    config.texturePaths[i] = externalTexture.toString();
                } else if (path.contains(":")) {
                    config.texturePaths[i] = path;
                } else {
                    config.texturePaths[i] = "dream_sakura:textures/tooltips/" + path;
                }
                
                config.textureWidths[i] = width;
                config.textureHeights[i] = height;
            }
        } else {
            // Without the array, each parallel array still holds one entry: a null path with zero
            // width and height.
            config.texturePaths = new String[]{null};
            config.textureWidths = new int[]{0};
            config.textureHeights = new int[]{0};
        }
        
        return config;
    }

    private static Path getTooltipsDirectory() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91069_.toPath().resolve("dream_sakura").resolve("tooltips");
    }

    /**
     * A reload is a full load: textures are rescanned, the config list is cleared and every file
     * is parsed again.
     */
    public static void reloadConfigs() {
        dream_sakura.LOGGER.info("Reloading tooltip configs...");
        loadAllConfigs();
    }

    private static class LoadedTooltipConfig {
        String itemId;
        int maxWidth;
        int maxHeight;
        float floatAmplitude;
        float floatPeriod;
        int backgroundStart;
        int backgroundEnd;
        int borderStart;
        int borderEnd;
        float mainTextureOffsetX;
        float mainTextureOffsetY;
        boolean enableFoxBlade;
        String[] texturePaths;
        int[] textureWidths;
        int[] textureHeights;
        int foxBladeMaxWidth;
        int foxBladeMaxHeight;
        float foxBladeCenterOffsetX;
        float foxBladeCenterOffsetY;
        int foxBladeOrbitRadius;
        float foxBladeAlpha;
        float foxBladeRotationSpeed;
        int foxBladeLayerCount;
        long textureSwapInterval;
        boolean swapWithMainTexture;
        boolean foxBladeUseIndependentTextures;
        
        /**
         * Passes every field except itemId by position, so changing the order here or in
         * DreamSakuraTextureConfig would swap same-typed ints or floats without any compile error.
         */
        public DreamSakuraTooltipAPI.DreamSakuraTextureConfig toTextureConfig() {
            return new DreamSakuraTooltipAPI.DreamSakuraTextureConfig(
                    maxWidth, maxHeight,
                    floatAmplitude, floatPeriod,
                    backgroundStart, backgroundEnd,
                    borderStart, borderEnd,
                    mainTextureOffsetX, mainTextureOffsetY,
                    enableFoxBlade,
                    texturePaths, textureWidths, textureHeights,
                    foxBladeMaxWidth, foxBladeMaxHeight,
                    foxBladeCenterOffsetX, foxBladeCenterOffsetY,
                    foxBladeOrbitRadius, foxBladeAlpha,
                    foxBladeRotationSpeed, foxBladeLayerCount,
                    textureSwapInterval, swapWithMainTexture,
                    foxBladeUseIndependentTextures
            );
        }
    }
}
