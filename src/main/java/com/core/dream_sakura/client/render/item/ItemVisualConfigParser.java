/*
 * Builds starfield, outline and texture overlay effects from a JSON object, with one optional
 * section per effect. A missing section yields the DISABLED constant. A present section yields an
 * enabled effect unless it holds a JSON boolean enabled set to false. Fields left out, or of the
 * wrong kind, take their value from a fallback effect or preset. Shared helpers read resource ids,
 * numbers, booleans and colors, and turn most bad input into that fallback.
 */
package com.core.dream_sakura.client.render.item;

import com.core.dream_sakura.api.item_visual.ItemOutlineEffect;
import com.core.dream_sakura.api.item_visual.ItemStarfieldEffect;
import com.core.dream_sakura.api.item_visual.ItemTextureOverlayEffect;
import com.core.dream_sakura.api.item_visual.ItemVisualApi;
import com.core.dream_sakura.dream_sakura;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;

final class ItemVisualConfigParser {
    private ItemVisualConfigParser() {}

    static ItemStarfieldEffect readStarfield(JsonObject json) {
        // Only an object under starfield is parsed; any other value counts as absent.
        if (json.has("starfield") && json.get("starfield").isJsonObject()) {
            return readStarfieldObject(json.getAsJsonObject("starfield"), ItemStarfieldEffect.DISABLED);
        }
        return ItemStarfieldEffect.DISABLED;
    }

    static ItemStarfieldEffect readStarfieldObject(JsonObject starfield, ItemStarfieldEffect fallback) {
        // Only a real JSON boolean counts here: "enabled": "false" as a string is ignored, and the
        // section stays enabled.
        if (hasBoolean(starfield, "enabled") && !starfield.get("enabled").getAsBoolean()) {
            return ItemStarfieldEffect.DISABLED;
        }

        // Fields start from a preset or the fallback, and each usable key in the object overrides
        // its field; the result is always enabled.
        ItemStarfieldEffect base = readPreset(starfield, fallback);
        int type = readInt(starfield, "type", base.type());
        float scale = readFloat(starfield, "scale", base.scale());
        float opacity = readFloat(starfield, "opacity", base.opacity());
        float speed = readFloat(starfield, "speed", base.speed());
        int color = readColor(starfield, "color", base.color());
        boolean flush = hasBoolean(starfield, "flush_before_render")
            ? starfield.get("flush_before_render").getAsBoolean()
            : base.flushBeforeRender();
        boolean sakura = hasBoolean(starfield, "sakura_overlay")
            ? starfield.get("sakura_overlay").getAsBoolean()
            : base.sakuraOverlay();
        List<ResourceLocation> masks = readMasks(starfield, base.masks());
        return new ItemStarfieldEffect(true, type, opacity, scale, speed, color, flush, masks, sakura);
    }

    static ItemOutlineEffect readOutline(JsonObject json) {
        if (json.has("outline") && json.get("outline").isJsonObject()) {
            return readOutlineObject(json.getAsJsonObject("outline"), ItemOutlineEffect.DISABLED);
        }
        return ItemOutlineEffect.DISABLED;
    }

    static ItemOutlineEffect readOutlineObject(JsonObject outline, ItemOutlineEffect fallback) {
        if (hasBoolean(outline, "enabled") && !outline.get("enabled").getAsBoolean()) {
            return ItemOutlineEffect.DISABLED;
        }

        // When the fallback is disabled, its type, color and width are replaced by 2, white and
        // 0.0063. The flush flag and the three extra colors are still taken from it.
        int type = readOutlineType(outline, fallback.enabled() ? fallback.type() : 2);
        int color = readColor(outline, "color", fallback.enabled() ? fallback.color() : 0xFFFFFFFF);
        float width = readFloat(outline, "width", fallback.enabled() ? fallback.width() : 0.0063F);
        boolean flush = hasBoolean(outline, "flush_before_outline")
            ? outline.get("flush_before_outline").getAsBoolean()
            : fallback.flushBeforeOutline();
        int color1 = readColor(outline, "color1", fallback.color1());
        int color2 = readColor(outline, "color2", fallback.color2());
        int color3 = readColor(outline, "color3", fallback.color3());
        return new ItemOutlineEffect(true, type, color, width, flush, color1, color2, color3);
    }

    static ItemTextureOverlayEffect readTextureOverlay(JsonObject json) {
        JsonObject overlay = null;
        // If both keys hold objects, mask_overlay wins and texture_overlay is not read.
        if (json.has("mask_overlay") && json.get("mask_overlay").isJsonObject()) {
            overlay = json.getAsJsonObject("mask_overlay");
        } else if (json.has("texture_overlay") && json.get("texture_overlay").isJsonObject()) {
            overlay = json.getAsJsonObject("texture_overlay");
        }
        if (overlay == null) {
            return ItemTextureOverlayEffect.DISABLED;
        }
        return readTextureOverlayObject(overlay, ItemTextureOverlayEffect.DISABLED);
    }

    static ItemTextureOverlayEffect readTextureOverlayObject(JsonObject overlay, ItemTextureOverlayEffect fallback) {
        if (hasBoolean(overlay, "enabled") && !overlay.get("enabled").getAsBoolean()) {
            return ItemTextureOverlayEffect.DISABLED;
        }

        // background is read only when this gives null, which needs the fallback to have no
        // texture, since otherwise the completed fallback is returned.
        ResourceLocation texture = readTextureResource(overlay, "texture", fallback.texture());
        if (texture == null) {
            texture = readTextureResource(overlay, "background", fallback.texture());
        }
        List<ResourceLocation> masks = readMasks(overlay, fallback.masks());
        // As with outlines, a disabled fallback gives opacity 1.0 and white, but inertia and flush
        // come from the fallback either way.
        float opacity = readFloat(overlay, "opacity", fallback.enabled() ? fallback.opacity() : 1.0F);
        int color = readColor(overlay, "color", fallback.enabled() ? fallback.color() : 0xFFFFFFFF);
        boolean inertia = hasBoolean(overlay, "inertia") ? overlay.get("inertia").getAsBoolean() : fallback.inertia();
        boolean flush = hasBoolean(overlay, "flush_before_render")
            ? overlay.get("flush_before_render").getAsBoolean()
            : fallback.flushBeforeRender();
        return new ItemTextureOverlayEffect(true, texture, masks, opacity, color, inertia, flush);
    }

    static ResourceLocation readResource(JsonObject json, String key, ResourceLocation fallback) {
        // Any primitive is turned to text, so a number becomes a dream_sakura id; arrays, objects,
        // JSON null and a missing key give the fallback.
        if (json.has(key) && json.get(key).isJsonPrimitive()) {
            return parseResource(json.get(key).getAsString(), fallback);
        }
        return fallback;
    }

    private static ResourceLocation readTextureResource(JsonObject json, String key, ResourceLocation fallback) {
        ResourceLocation id = readResource(json, key, fallback);
        if (id == null) {
            return null;
        }
        // Completes a short id to a texture file path: dream_sakura:screens/bg becomes
        // dream_sakura:textures/screens/bg.png. A path that already has both parts is kept, and
        // the fallback is completed the same way.
        String path = id.m_135815_();
        if (!path.startsWith("textures/")) {
            path = "textures/" + path;
        }
        if (!path.endsWith(".png")) {
            path = path + ".png";
        }
        return ResourceLocation.fromNamespaceAndPath(id.m_135827_(), path);
    }

    private static ItemStarfieldEffect readPreset(JsonObject starfield, ItemStarfieldEffect fallback) {
        // The id comes from preset, or from effect when preset is absent or unusable.
        ResourceLocation preset = readResource(starfield, "preset", null);
        if (preset == null) {
            preset = readResource(starfield, "effect", null);
        }
        if (preset == null) {
            // With no preset, an enabled fallback is kept as the base; otherwise cosmic(0, 1.0F)
            // is used.
            return fallback.enabled() ? fallback : ItemStarfieldEffect.cosmic(0, 1.0F);
        }
        ResourceLocation presetId = preset;
        return ItemVisualApi.getStarfieldEffect(presetId)
            .orElseGet(() -> {
                // An unknown preset is logged and then handled as if none were given.
                dream_sakura.LOGGER.warn("Unknown item starfield effect preset: {}", presetId);
                return fallback.enabled() ? fallback : ItemStarfieldEffect.cosmic(0, 1.0F);
            });
    }

    private static List<ResourceLocation> readMasks(JsonObject starfield, List<ResourceLocation> fallback) {
        // Either key replaces the fallback entirely, even if nothing valid is found, so "masks":
        // [] gives an empty list.
        boolean hasMask = starfield.has("mask") || starfield.has("masks");
        if (!hasMask) {
            return fallback;
        }
        List<ResourceLocation> masks = new ArrayList<>();
        // The single mask comes first, then array entries in order; duplicates are kept and
        // non-primitive elements skipped.
        ResourceLocation single = readResource(starfield, "mask", null);
        if (single != null) {
            masks.add(single);
        }
        if (starfield.has("masks") && starfield.get("masks").isJsonArray()) {
            JsonArray array = starfield.getAsJsonArray("masks");
            for (JsonElement element : array) {
                if (!element.isJsonPrimitive()) {
                    continue;
                }
                ResourceLocation mask = parseResource(element.getAsString(), null);
                if (mask != null) {
                    masks.add(mask);
                }
            }
        }
        return masks;
    }

    private static int readOutlineType(JsonObject outline, int fallback) {
        if (!outline.has("type")) {
            return fallback;
        }
        JsonElement element = outline.get("type");
        // A JSON number is used as is. A string is trimmed and lowercased, so " Rainbow " gives 4
        // and an unknown name gives 0.
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) {
            return element.getAsInt();
        }
        String type = element.getAsString().trim().toLowerCase(Locale.ROOT);
        int result;
        switch (type) {
            case "starfield", "cosmic" -> result = 1;
            case "refraction", "refraction_flushed" -> result = 2;
            case "flowing" -> result = 3;
            case "pastel_rainbow", "rainbow" -> result = 4;
            case "texture" -> result = 5;
            default -> result = 0;
        }
        return result;
    }

    private static ResourceLocation parseResource(String value, ResourceLocation fallback) {
        if (value == null || value.isBlank()) {
            return fallback;
        }
        String trimmed = value.trim();
        // Text with a colon is parsed whole by m_135820_, and text without one gets the
        // dream_sakura namespace, so item/mask/a becomes dream_sakura:item/mask/a. A null parse
        // result gives the fallback.
        ResourceLocation parsed = trimmed.indexOf(':') >= 0
            ? ResourceLocation.m_135820_(trimmed)
            : ResourceLocation.fromNamespaceAndPath("dream_sakura", trimmed);
        return parsed == null ? fallback : parsed;
    }

    private static boolean hasBoolean(JsonObject json, String key) {
        // True only for a JSON boolean; the strings "true" or "false" do not count.
        return json.has(key) && json.get(key).isJsonPrimitive() && json.get(key).getAsJsonPrimitive().isBoolean();
    }

    private static int readInt(JsonObject json, String key, int fallback) {
        if (json.has(key) && json.get(key).isJsonPrimitive()) {
            try {
                // Gson cuts a JSON number 2.7 to 2 and parses a numeric string such as "3"; text
                // that is not an integer falls back.
                return json.get(key).getAsInt();
            } catch (Exception ignored) {
                return fallback;
            }
        }
        return fallback;
    }

    private static float readFloat(JsonObject json, String key, float fallback) {
        if (json.has(key) && json.get(key).isJsonPrimitive()) {
            try {
                // A string such as "1.5" is parsed too; anything that fails to convert gives the
                // fallback.
                return json.get(key).getAsFloat();
            } catch (Exception ignored) {
                return fallback;
            }
        }
        return fallback;
    }

    private static int readColor(JsonObject json, String key, int fallback) {
        if (json.has(key) && json.get(key).isJsonPrimitive()) {
            JsonPrimitive primitive = json.get(key).getAsJsonPrimitive();
            long value;
            try {
                if (primitive.isNumber()) {
                    // JSON numbers are read as long and cut to 32 bits, so 4294967295 becomes
                    // 0xFFFFFFFF.
                    return (int) primitive.getAsLong();
                }
                String text = primitive.getAsString().trim();
                // One # or 0x prefix is dropped before the hex parse.
                if (text.startsWith("#")) {
                    text = text.substring(1);
                } else if (text.startsWith("0x") || text.startsWith("0X")) {
                    text = text.substring(2);
                }
                value = Long.parseUnsignedLong(text, 16);
                // Six or fewer digits get an opaque alpha: #ff8800 gives 0xFFFF8800 and fff gives
                // 0xFF000FFF, not a three-digit shorthand. Eight digits keep their own alpha, so
                // 80ff8800 stays 0x80FF8800.
                if (text.length() <= 6) {
                    value |= 0xFF000000L;
                }
            } catch (Exception ignored) {
                return fallback;
            }
            // Between 9 and 16 digits, only the low 32 bits survive the cast.
            return (int) value;
        }
        return fallback;
    }
}
