// Stand-in for Minecraft's UnbakedModel (stubs/): a model read from JSON, not yet baked.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

import java.util.function.Function;

public interface UnbakedModel {
    /** resolveParents */
    void m_5500_(Function<ResourceLocation, UnbakedModel> modelGetter);
    /** bake */
    BakedModel m_7611_(ModelBaker baker, Function<Material, TextureAtlasSprite> spriteGetter, ModelState state, ResourceLocation location);
}
