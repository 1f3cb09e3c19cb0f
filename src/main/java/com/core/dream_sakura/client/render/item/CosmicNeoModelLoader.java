/*
 * Turns an item model JSON that carries a "cosmic_neo" block into a CosmicNeoBakedModel. read
 * splits the JSON into a plain BlockModel and a private copy of the effect settings.
 * resolveParents forwards parent lookup to that BlockModel. bake builds the base model, reads the
 * profile id and the starfield, outline and overlay effects from the settings, and wraps the base
 * with the resulting profile.
 */
package com.core.dream_sakura.client.render.item;

import com.core.dream_sakura.api.item_visual.ItemOutlineEffect;
import com.core.dream_sakura.api.item_visual.ItemStarfieldEffect;
import com.core.dream_sakura.api.item_visual.ItemTextureOverlayEffect;
import com.core.dream_sakura.api.item_visual.ItemVisualProfile;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.function.Function;

import net.minecraft.client.renderer.block.model.BlockModel;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelState;
import net.minecraft.client.resources.model.UnbakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.model.geometry.IGeometryBakingContext;
import net.minecraftforge.client.model.geometry.IGeometryLoader;
import net.minecraftforge.client.model.geometry.IUnbakedGeometry;

public final class CosmicNeoModelLoader implements IGeometryLoader<CosmicNeoModelLoader.Geometry> {

    /**
     * Single shared loader; the private constructor stops other instances from being made.
     */
    public static final CosmicNeoModelLoader INSTANCE = new CosmicNeoModelLoader();

    private CosmicNeoModelLoader() {}

    @Override
    public Geometry read(JsonObject json, JsonDeserializationContext deserializationContext) throws JsonParseException {
        // The keys below are removed from a deep copy, so the JSON passed in is left untouched.
        JsonObject baseJson = json.deepCopy();
        // A missing or non-object "cosmic_neo" value becomes an empty object, so every effect
        // falls back to its default instead of failing the parse.
        JsonObject cosmicJson = baseJson.has("cosmic_neo") && baseJson.get("cosmic_neo").isJsonObject()
                ? baseJson.getAsJsonObject("cosmic_neo")
                : new JsonObject();

        // Both keys are stripped so that only the plain model fields reach BlockModel
        // deserialization.
        baseJson.remove("loader");
        baseJson.remove("cosmic_neo");

        BlockModel baseModel = deserializationContext.deserialize(baseJson, BlockModel.class);
        return new Geometry(baseModel, cosmicJson.deepCopy());
    }

    public static final class Geometry implements IUnbakedGeometry<Geometry> {
        /**
         * Holds no effect data; the effects are kept separately in cosmicJson.
         */
        private final BlockModel baseModel;
        private final JsonObject cosmicJson;

        private Geometry(BlockModel baseModel, JsonObject cosmicJson) {
            this.baseModel = baseModel;
            this.cosmicJson = cosmicJson;
        }

        @Override
        public BakedModel bake(
                IGeometryBakingContext context,
                ModelBaker baker,
                Function<Material, TextureAtlasSprite> spriteGetter,
                ModelState modelState,
                ItemOverrides overrides,
                ResourceLocation modelLocation
        ) {
            BakedModel base = this.baseModel.m_7611_(baker, spriteGetter, modelState, modelLocation);

            // Without a "profile" entry, the id keeps the model location's first part as namespace
            // and builds the path from the second part, with slashes turned into underscores and
            // "_visual" appended. For example, a path of item/blade gives item_blade_visual.
            ResourceLocation profileId = ItemVisualConfigParser.readResource(
                    this.cosmicJson,
                    "profile",
                    ResourceLocation.fromNamespaceAndPath(
                            modelLocation.m_135827_(),
                            modelLocation.m_135815_().replace('/', '_') + "_visual"
                    )
            );

            // Starfield settings are read from the whole cosmic block and are disabled when
            // absent.
            ItemStarfieldEffect starfield = ItemVisualConfigParser.readStarfieldObject(this.cosmicJson, ItemStarfieldEffect.DISABLED);
            // Outline is parsed only when "outline" is a JSON object; any other value or no value
            // gives ItemOutlineEffect.DISABLED.
            ItemOutlineEffect outline = this.cosmicJson.has("outline") && this.cosmicJson.get("outline").isJsonObject()
                    ? ItemVisualConfigParser.readOutlineObject(this.cosmicJson.getAsJsonObject("outline"), ItemOutlineEffect.DISABLED)
                    : ItemOutlineEffect.DISABLED;
            ItemTextureOverlayEffect overlay = ItemVisualConfigParser.readTextureOverlay(this.cosmicJson);

            // The usage predicate returns false for every stack and display context.
            ItemVisualProfile profile = ItemVisualProfile.builder(profileId)
                    .canUse((stack, displayContext) -> false)
                    .starfield(starfield)
                    .outline(outline)
                    .textureOverlay(overlay)
                    .build();

            return new CosmicNeoBakedModel(base, profile);
        }

        @Override
        public void resolveParents(Function<ResourceLocation, UnbakedModel> modelGetter, IGeometryBakingContext context) {
            this.baseModel.m_5500_(modelGetter);
        }
    }
}
