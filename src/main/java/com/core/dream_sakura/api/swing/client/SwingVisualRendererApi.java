/*
 * Client-side registry that maps a ResourceLocation id to a SwingVisualRenderer and hands a
 * context to it. Entries live in a static, insertion-ordered map. Registering an id again replaces
 * its renderer, and a null id or renderer is rejected with a NullPointerException naming that
 * argument.
 */
package com.core.dream_sakura.api.swing.client;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class SwingVisualRendererApi {
    private static final Map<ResourceLocation, SwingVisualRenderer> RENDERERS = new LinkedHashMap<>();

    private SwingVisualRendererApi() {}

    public static void register(ResourceLocation id, SwingVisualRenderer renderer) {
        RENDERERS.put(Objects.requireNonNull(id, "id"), Objects.requireNonNull(renderer, "renderer"));
    }

    public static Optional<SwingVisualRenderer> get(ResourceLocation id) {
        return Optional.ofNullable(RENDERERS.get(id));
    }

    /**
     * A null or unregistered id gives false without drawing, because no fallback renderer exists
     * here.
     */
    public static boolean render(ResourceLocation id, SwingVisualRenderContext context) {
        if(id == null) {
            return false;
        }
        SwingVisualRenderer renderer = RENDERERS.get(id);
        return renderer != null && renderer.render(context);
    }
}
