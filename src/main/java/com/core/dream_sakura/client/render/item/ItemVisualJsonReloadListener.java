/*
 * Gathers item visual profiles from two sources on each resource reload and hands the merged list
 * to ItemVisualApi.replaceJsonProfiles. The superclass supplies JSON from the "item_visuals"
 * resource folder to apply, and loadExternalProfiles walks a dream_sakura/item_visuals folder
 * under the game directory for more .json files. Both sources go through parseProfile, which reads
 * the item id, NBT filter, display contexts and effects, then captures them in a canUse predicate
 * backed by matches. A file or entry that fails to parse is logged and skipped, so one bad config
 * does not stop the others from loading.
 */
package com.core.dream_sakura.client.render.item;

import com.core.dream_sakura.api.item_visual.ItemOutlineEffect;
import com.core.dream_sakura.api.item_visual.ItemStarfieldEffect;
import com.core.dream_sakura.api.item_visual.ItemTextureOverlayEffect;
import com.core.dream_sakura.api.item_visual.ItemVisualApi;
import com.core.dream_sakura.api.item_visual.ItemVisualProfile;
import com.core.dream_sakura.dream_sakura;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public final class ItemVisualJsonReloadListener extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    // GSON comes first: INSTANCE hands it to the superclass as the class initialises.
    public static final ItemVisualJsonReloadListener INSTANCE = new ItemVisualJsonReloadListener();

    private ItemVisualJsonReloadListener() {
        super(GSON, "item_visuals");
    }

    /**
     * Creates the folder if it is absent, so a first run finds an empty list rather than failing.
     * Paths are sorted, so files load in a fixed order. The ".json" check is case-insensitive and
     * covers nested folders. Any I/O failure here is logged and yields whatever profiles were
     * collected so far.
     */
    private static List<ItemVisualProfile> loadExternalProfiles() {
        List<ItemVisualProfile> profiles = new ArrayList<>();
        try {
            Path dir = getItemVisualsDirectory();
            Files.createDirectories(dir);
            try (Stream<Path> stream = Files.walk(dir)) {
                stream.filter(Files::isRegularFile)
                        .filter(path -> path.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".json"))
                        .sorted()
                        .forEach(path -> loadExternalProfile(dir, path, profiles));
            }
        } catch (Exception e) {
            dream_sakura.LOGGER.error("Failed to load external item visual configs", e);
        }
        return profiles;
    }

    /**
     * Id precedence is "profile", then "id", then the path-derived fallback, because each read
     * uses the previous result as its default. A top-level value that is not an object is skipped
     * silently, without a log line.
     */
    private static void loadExternalProfile(Path root, Path path, List<ItemVisualProfile> profiles) {
        try (Reader reader = Files.newBufferedReader(path)) {
            JsonElement element = JsonParser.parseReader(reader);
            if (!element.isJsonObject()) return;
            JsonObject json = element.getAsJsonObject();
            ResourceLocation fallbackId = externalProfileId(root, path);
            ResourceLocation id = ItemVisualConfigParser.readResource(json, "id", fallbackId);
            id = ItemVisualConfigParser.readResource(json, "profile", id);
            profiles.add(parseProfile(id, json));
            dream_sakura.LOGGER.info("Loaded external item visual config: {}", path);
        } catch (Exception e) {
            dream_sakura.LOGGER.error("Failed to load external item visual config: {}", path, e);
        }
    }

    /**
     * Backslashes are turned into '/' so Windows paths give the same id. Example:
     * root/swords/katana.json becomes "swords/katana" and then dream_sakura:swords/katana. The
     * parsed result is used only when it is non-null and the path holds a ':', so a colon-free
     * path always lands in the dream_sakura namespace. The suffix strip is case-sensitive, so
     * "A.JSON" keeps its extension in the id.
     */
    private static ResourceLocation externalProfileId(Path root, Path path) {
        Path relative = root.relativize(path);
        String idPath = relative.toString().replace('\\', '/');
        if (idPath.endsWith(".json")) idPath = idPath.substring(0, idPath.length() - ".json".length());
        ResourceLocation parsed = ResourceLocation.m_135820_(idPath);
        if (parsed != null && idPath.indexOf(':') >= 0) return parsed;
        return ResourceLocation.fromNamespaceAndPath("dream_sakura", idPath);
    }

    private static Path getItemVisualsDirectory() {
        return Minecraft.m_91087_().f_91069_.toPath().resolve("dream_sakura").resolve("item_visuals");
    }

    /**
     * "item" wins over "item_id"; with neither, item stays null and the predicate accepts any
     * item. Every field is read once here, so later reloads build a new predicate rather than
     * re-reading JSON.
     */
    private static ItemVisualProfile parseProfile(ResourceLocation id, JsonObject json) {
        ResourceLocation item = ItemVisualConfigParser.readResource(json, "item", null);
        if (item == null) item = ItemVisualConfigParser.readResource(json, "item_id", null);
        Map<String, JsonPrimitive> nbt = readNbt(json);
        Set<ItemDisplayContext> contexts = readContexts(json);
        ItemStarfieldEffect starfield = ItemVisualConfigParser.readStarfield(json);
        ItemOutlineEffect outline = ItemVisualConfigParser.readOutline(json);
        ItemTextureOverlayEffect textureOverlay = ItemVisualConfigParser.readTextureOverlay(json);
        // Copied into an effectively final local so the lambda can capture it, since item is
        // reassigned above.
        ResourceLocation itemId = item;
        return ItemVisualProfile.builder(id)
                .canUse((stack, context) -> matches(stack, context, itemId, nbt, contexts))
                .starfield(starfield)
                .outline(outline)
                .textureOverlay(textureOverlay)
                .build();
    }

    /**
     * All three filters must pass. A null item or an empty context set disables that filter.
     */
    private static boolean matches(ItemStack stack, ItemDisplayContext context, ResourceLocation item,
                                   Map<String, JsonPrimitive> nbt, Set<ItemDisplayContext> contexts) {
        if (item != null && !Objects.equals(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()), item)) return false;
        if (!contexts.isEmpty() && !contexts.contains(context)) return false;
        return matchesNbt(stack, nbt);
    }

    /**
     * Every expected key must be present and match. An empty map matches even a stack with no tag,
     * while a non-empty map fails one with no tag. Numbers match within 0.00001, so expected 1
     * accepts a stored 1.000001. Values that are neither boolean nor number are compared as
     * strings.
     */
    private static boolean matchesNbt(ItemStack stack, Map<String, JsonPrimitive> expected) {
        if (expected.isEmpty()) return true;
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return false;
        for (Map.Entry<String, JsonPrimitive> entry : expected.entrySet()) {
            String key = entry.getKey();
            JsonPrimitive value = entry.getValue();
            if (!tag.m_128441_(key)) return false;
            if (value.isBoolean()) {
                if (tag.m_128471_(key) != value.getAsBoolean()) return false;
            } else if (value.isNumber()) {
                if (Math.abs(tag.m_128459_(key) - value.getAsDouble()) > 0.00001D) return false;
            } else if (!Objects.equals(tag.m_128461_(key), value.getAsString())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only primitive values are kept, and nested objects or arrays are dropped. A missing or
     * non-object "nbt" gives an empty map, which matches any stack. LinkedHashMap keeps the JSON
     * key order for the checks.
     */
    private static Map<String, JsonPrimitive> readNbt(JsonObject json) {
        Map<String, JsonPrimitive> nbt = new LinkedHashMap<>();
        if (!json.has("nbt") || !json.get("nbt").isJsonObject()) return nbt;
        JsonObject nbtJson = json.getAsJsonObject("nbt");
        for (Map.Entry<String, JsonElement> entry : nbtJson.entrySet()) {
            if (entry.getValue().isJsonPrimitive()) nbt.put(entry.getKey(), entry.getValue().getAsJsonPrimitive());
        }
        return nbt;
    }

    private static Set<ItemDisplayContext> readContexts(JsonObject json) {
        Set<ItemDisplayContext> contexts = java.util.EnumSet.noneOf(ItemDisplayContext.class);
        // When "contexts" is present it is used even if it is not an array, and in that case the
        // result is empty and "display_contexts" is ignored.
        JsonElement element = json.has("contexts") ? json.get("contexts") : json.get("display_contexts");
        if (element == null || !element.isJsonArray()) return contexts;
        for (JsonElement value : element.getAsJsonArray()) {
            if (!value.isJsonPrimitive()) continue;
            try {
                // Names are trimmed and upper-cased, so " gui " becomes GUI. An unknown name is
                // logged and skipped rather than failing the profile.
                contexts.add(ItemDisplayContext.valueOf(value.getAsString().trim().toUpperCase(Locale.ROOT)));
            } catch (IllegalArgumentException ignored) {
                dream_sakura.LOGGER.warn("Unknown item visual display context: {}", value.getAsString());
            }
        }
        return contexts;
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> data, ResourceManager manager, ProfilerFiller profiler) {
        // Each entry is parsed on its own, so one bad resource only loses that profile.
        List<ItemVisualProfile> resourceProfiles = new ArrayList<>();
        for (Map.Entry<ResourceLocation, JsonElement> entry : data.entrySet()) {
            try {
                if (!entry.getValue().isJsonObject()) continue;
                resourceProfiles.add(parseProfile(entry.getKey(), entry.getValue().getAsJsonObject()));
            } catch (Exception e) {
                dream_sakura.LOGGER.error("Failed to load item visual profile {}", entry.getKey(), e);
            }
        }
        List<ItemVisualProfile> externalProfiles = loadExternalProfiles();
        // External configs take precedence over resource profiles with the same id
        Set<ResourceLocation> externalIds = new java.util.HashSet<>();
        for (ItemVisualProfile profile : externalProfiles) externalIds.add(profile.id());
        // External profiles come first, and a resource profile is added only when its id is
        // unused. For example, external and resource both defining dream_sakura:katana keep only
        // the external one. The logged counts are taken before this filtering, so external plus
        // resource can exceed the combined total.
        List<ItemVisualProfile> combined = new ArrayList<>(externalProfiles);
        for (ItemVisualProfile profile : resourceProfiles) {
            if (!externalIds.contains(profile.id())) combined.add(profile);
        }
        ItemVisualApi.replaceJsonProfiles(combined);
        dream_sakura.LOGGER.info("Loaded {} item visual profiles ({} external, {} resource)", combined.size(), externalProfiles.size(), resourceProfiles.size());
    }
}
