/*
 * Client-side registry that maps ResourceLocation ids to SwingWeaponRenderer callbacks. At class
 * load it is seeded with a built-in renderer under SwingWeaponVisual.DEFAULT_RENDERER_ID. render
 * looks up the requested id and falls back to that default entry for a null or unknown id.
 * register replaces any existing entry, the default included.
 */
package com.core.dream_sakura.api.swing.client;

import com.core.dream_sakura.api.swing.SwingWeaponVisual;
import com.core.dream_sakura.client.render.item.DreamFinaleGlowEdge;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class SwingWeaponRendererApi {
    private static final Map<ResourceLocation, SwingWeaponRenderer> RENDERERS = new LinkedHashMap<>();

    static {
        // Runs once at class initialization, so the default entry exists before the first get or
        // render call.
        register(SwingWeaponVisual.DEFAULT_RENDERER_ID, SwingWeaponRendererApi::renderDefaultItem);
    }

    private SwingWeaponRendererApi() {}

    public static void register(ResourceLocation id, SwingWeaponRenderer renderer) {
        RENDERERS.put(Objects.requireNonNull(id, "id"), Objects.requireNonNull(renderer, "renderer"));
    }

    public static Optional<SwingWeaponRenderer> get(ResourceLocation id) {
        return Optional.ofNullable(RENDERERS.get(id));
    }

    /**
     * Traced cases: a null id goes straight to the default, a registered id uses its own renderer,
     * and an unknown id falls back to the default. The map holds only non-null values and the
     * default key is seeded, so a renderer is always found.
     */
    public static boolean render(ResourceLocation id, SwingWeaponRenderContext context) {
        SwingWeaponRenderer renderer = RENDERERS.get(id == null ? SwingWeaponVisual.DEFAULT_RENDERER_ID : id);
        if(renderer == null) {
            renderer = RENDERERS.get(SwingWeaponVisual.DEFAULT_RENDERER_ID);
        }
        return renderer != null && renderer.render(context);
    }

    /**
     * When context.model().m_7521_() is true, this calls minecraft.m_91291_().m_269491_ with the
     * owner, stack, display context, pose stack, buffer, context.minecraft().f_91073_, light,
     * overlay and seed. Otherwise it calls DreamFinaleGlowEdge.renderVanillaModel. Either way it
     * reports true.
     */
    private static boolean renderDefaultItem(SwingWeaponRenderContext context) {
        if(context.model().m_7521_()) {
            context.minecraft().m_91291_().m_269491_(context.owner(), context.stack(),
                    context.displayContext(), false, context.poseStack(), context.buffer(),
                    context.minecraft().f_91073_, context.light(), context.overlay(), context.seed());
        } else {
            DreamFinaleGlowEdge.renderVanillaModel(context.poseStack(), context.buffer(), context.stack(),
                    context.model(), context.light(), context.overlay());
        }
        return true;
    }
}
