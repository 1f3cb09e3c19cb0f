/*
 * Remembers the scale last applied to each living entity and, at the end of every tick, calls
 * m_6210_ only when ScaleAttributeHelper reports a different value.
 */
package com.core.dream_sakura.mixin;

import com.core.dream_sakura.attributes.ScaleAttributeHelper;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class LivingEntityScaleMixin {
    /**
     * Starts at 1.0, so an entity whose first reported scale is 1.0 triggers no call, while any
     * other value triggers one on its first tick.
     */
    @Unique
    private float dreamSakura$appliedScale = 1.0F;

    @Inject(method = "tick", at = @At("TAIL"))
    private void dreamSakura$refreshDimensionsWhenScaleChanges(CallbackInfo callbackInfo) {
        LivingEntity entity = (LivingEntity) (Object) this;
        float currentScale = (float) ScaleAttributeHelper.getScale(entity);
        // The comparison is exact, so 1.0 followed by 1.0000001 counts as a change. The field is
        // updated before the call, so each distinct value triggers only once.
        if (currentScale != this.dreamSakura$appliedScale) {
            this.dreamSakura$appliedScale = currentScale;
            entity.m_6210_();
        }
    }
}
