// Stand-in for Minecraft's ModelBakery with Forge's geometry loaders (stubs/): reads
// assets/<ns>/models/<path>.json; a model that names a "loader" is read and baked by that loader,
// any other as a BlockModel; sprites come from the block atlas.
package net.minecraft.client.resources.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BlockModel;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.client.model.geometry.IGeometryBakingContext;
import net.minecraftforge.client.model.geometry.IGeometryLoader;
import net.minecraftforge.client.model.geometry.IUnbakedGeometry;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.Function;

public class ModelBakery {
    private final ResourceManager resources;
    private final Map<ResourceLocation, IGeometryLoader<?>> loaders;
    private JsonDeserializationContext context;
    private final Gson gson = new GsonBuilder().registerTypeAdapter(BlockModel.class, (com.google.gson.JsonDeserializer<BlockModel>) (e, t, c) -> {
        context = c;
        return new BlockModel.Deserializer().deserialize(e, t, c);
    }).create();

    public ModelBakery(ResourceManager resources, Map<ResourceLocation, IGeometryLoader<?>> loaders) {
        this.resources = resources;
        this.loaders = loaders;
    }

    private JsonObject read(ResourceLocation model) {
        ResourceLocation file = new ResourceLocation(model.m_135827_(), "models/" + model.m_135815_() + ".json");
        var resource = resources.m_213713_(file);
        if (resource.isEmpty()) return null;
        try (var in = resource.get().m_215507_()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A parent that is not a file (item/generated and the other built-in models) reads as none. */
    private UnbakedModel unbaked(ResourceLocation model) {
        // A built-in parent reads as null here, since only JSON files are read, unlike the game,
        // which has built-in models for those parents.
        JsonObject json = read(model);
        return json == null ? null : gson.fromJson(json, BlockModel.class);
    }

    /** Reads and bakes the model at this location. */
    public BakedModel bake(ResourceLocation model) {
        JsonObject json = read(model);
        // This stub throws for a missing file, whereas the game bakes the missing model in its
        // place.
        if (json == null) throw new IllegalArgumentException("No model " + model);
        Function<Material, TextureAtlasSprite> sprites = m -> Minecraft.m_91087_().m_91258_(m.atlasLocation()).apply(m.texture());
        // The baked model here has no rotation, and each bake call reads and bakes the file again
        // instead of reusing a cached model.
        ModelState state = new ModelState() {};
        ModelBaker baker = new ModelBaker() {};
        if (json.has("loader")) {
            IGeometryLoader<?> loader = loaders.get(new ResourceLocation(json.get("loader").getAsString()));
            if (loader == null) throw new IllegalArgumentException("No geometry loader " + json.get("loader"));
            gson.fromJson("{}", BlockModel.class); // captures Gson's deserialization context
            IUnbakedGeometry<?> geometry = loader.read(json, context);
            IGeometryBakingContext ctx = model::toString;
            geometry.resolveParents(this::unbaked, ctx);
            return geometry.bake(ctx, baker, sprites, state, ItemOverrides.f_111734_, model);
        }
        UnbakedModel unbaked = gson.fromJson(json, BlockModel.class);
        unbaked.m_5500_(this::unbaked);
        return unbaked.m_7611_(baker, sprites, state, model);
    }
}
