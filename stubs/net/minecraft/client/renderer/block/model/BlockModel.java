// Stand-in for Minecraft's BlockModel (stubs/): a model JSON's parent and textures; baked as an
// item/generated model, a front and a back quad of its layer0 sprite (no elements are read).
package net.minecraft.client.renderer.block.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelState;
import net.minecraft.client.resources.model.UnbakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.state.BlockState;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class BlockModel implements UnbakedModel {
    public final ResourceLocation parentLocation;
    public final Map<String, String> textures = new HashMap<>();
    public BlockModel parent;

    public BlockModel(ResourceLocation parentLocation) { this.parentLocation = parentLocation; }

    /** resolveParents */
    @Override
    public void m_5500_(Function<ResourceLocation, UnbakedModel> modelGetter) {
        if (parentLocation != null && modelGetter.apply(parentLocation) instanceof BlockModel p) {
            parent = p;
            p.m_5500_(modelGetter);
        }
    }

    private String texture(String key) {
        String t = textures.get(key);
        // A value such as "#other" is returned as written; the game resolves such texture
        // references to the named entry.
        return t != null ? t : parent != null ? parent.texture(key) : null;
    }

    /** bake */
    @Override
    public BakedModel m_7611_(ModelBaker baker, Function<Material, TextureAtlasSprite> spriteGetter, ModelState state, ResourceLocation location) {
        String layer0 = texture("layer0");
        if (layer0 == null) return new BakedModel() {};
        TextureAtlasSprite sprite = spriteGetter.apply(new Material(InventoryMenu.f_39692_, new ResourceLocation(layer0)));
        List<BakedQuad> quads = List.of(quad(sprite, 8.5f / 16, Direction.SOUTH), quad(sprite, 7.5f / 16, Direction.NORTH));
        return new BakedModel() {
            @Override
            public List<BakedQuad> m_213637_(BlockState s, Direction side, RandomSource random) { return side == null ? quads : List.of(); }
        };
    }

    private static BakedQuad quad(TextureAtlasSprite sprite, float z, Direction face) {
        float[][] corners = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
        int[] data = new int[32];
        for (int i = 0; i < 4; i++) {
            float x = face == Direction.SOUTH ? corners[i][0] : 1 - corners[i][0], y = corners[i][1];
            data[i * 8] = Float.floatToRawIntBits(x);
            data[i * 8 + 1] = Float.floatToRawIntBits(y);
            data[i * 8 + 2] = Float.floatToRawIntBits(z);
            data[i * 8 + 3] = -1;
            data[i * 8 + 4] = Float.floatToRawIntBits(sprite.m_118409_() + (sprite.m_118410_() - sprite.m_118409_()) * x);
            data[i * 8 + 5] = Float.floatToRawIntBits(sprite.m_118411_() + (sprite.m_118412_() - sprite.m_118411_()) * (1 - y));
        }
        return new BakedQuad(data, face, sprite);
    }

    public static class Deserializer implements JsonDeserializer<BlockModel> {
        @Override
        public BlockModel deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
            JsonObject json = element.getAsJsonObject();
            // Only parent and textures are read; the game's deserializer also reads elements,
            // display, gui_light, ambientocclusion and overrides.
            BlockModel model = new BlockModel(json.has("parent") ? new ResourceLocation(json.get("parent").getAsString()) : null);
            if (json.has("textures"))
                json.getAsJsonObject("textures").entrySet().forEach(e -> model.textures.put(e.getKey(), e.getValue().getAsString()));
            return model;
        }
    }
}
