/*
 * Overwrites isIgnoreTranslatedGuides on GuideMEClient so every call returns false, with remapping
 * off.
 */
package com.core.dream_sakura.mixin.client;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;

@Mixin(targets = "guideme.internal.GuideMEClient")
public class GuideMixin {

    @Overwrite(remap = false)
    public boolean isIgnoreTranslatedGuides() {
        return false;
    }
}
