/*
 * Draws a swing's weapon from one context; SwingWeaponRendererApi.render returns its boolean
 * result.
 */
package com.core.dream_sakura.api.swing.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@FunctionalInterface
@OnlyIn(Dist.CLIENT)
public interface SwingWeaponRenderer {
    boolean render(SwingWeaponRenderContext context);
}
