/*
 * Draws a swing visual from one context; SwingVisualRendererApi.render returns its boolean result.
 */
package com.core.dream_sakura.api.swing.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@FunctionalInterface
@OnlyIn(Dist.CLIENT)
public interface SwingVisualRenderer {
    boolean render(SwingVisualRenderContext context);
}
