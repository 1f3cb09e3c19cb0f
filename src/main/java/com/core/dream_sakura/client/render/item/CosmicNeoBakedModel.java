/*
 * Wraps a baked item model so it also reports one fixed visual-effects profile, and passes all
 * other model behaviour through to the wrapped model. CosmicNeoModelLoader's geometry creates it
 * at bake time, and applyTransform keeps the wrapper in place, so the profile is still found once
 * a display transform has been applied.
 */
package com.core.dream_sakura.client.render.item;

import com.core.dream_sakura.api.item_visual.ItemVisualModel;
import com.core.dream_sakura.api.item_visual.ItemVisualProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.model.BakedModelWrapper;

/**
 * Прокси-модель для CosmicNeo.
 * Работает в паре с CosmicNeoModelLoader:
 * лоадер находит в JSON блок "cosmic_neo" и создаёт экземпляр этой модели,
 * предоставляя профиль визуальных эффектов конкретного предмета.
 */
public final class CosmicNeoBakedModel extends BakedModelWrapper<BakedModel> implements ItemVisualModel {

    /**
     * Set once per baked model and shared by every stack drawn with it.
     */
    private final ItemVisualProfile profile;

    public CosmicNeoBakedModel(BakedModel originalModel, ItemVisualProfile profile) {
        super(originalModel);
        this.profile = profile;
    }

    @Override
    public ItemVisualProfile dreamsakura$itemVisualProfile(ItemStack stack, ItemDisplayContext context) {
        // Stack and context are ignored, so every item using this model gets the same profile.
        return profile;
    }

    @Override
    public BakedModel applyTransform(ItemDisplayContext cameraTransformType, PoseStack poseStack, boolean applyLeftHandTransform) {
        // If the wrapped model hands back itself, returning this keeps the wrapper. If it hands
        // back a different model, that model is wrapped again with the same profile. Returning it
        // bare would let later profile lookups on the transformed model miss the ItemVisualModel
        // interface.
        BakedModel transformed = this.originalModel.applyTransform(cameraTransformType, poseStack, applyLeftHandTransform);
        if (transformed == this.originalModel) {
            return this;
        }
        return new CosmicNeoBakedModel(transformed, this.profile);
    }
}
