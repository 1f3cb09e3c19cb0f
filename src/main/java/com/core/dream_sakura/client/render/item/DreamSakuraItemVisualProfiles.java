/*
 * Registers, at most once, one item visual profile that turns on a starfield, an outline and a
 * texture overlay for stacks of RegistryItem.DREAM_FINALE that are in sword form. The overlay is
 * an ItemTextureOverlayEffect, the type DreamFinaleMaskOverlay.render takes, and its mask sprite
 * is also given to the starfield.
 */
package com.core.dream_sakura.client.render.item;

import com.core.dream_sakura.api.item_visual.ItemOutlineEffect;
import com.core.dream_sakura.api.item_visual.ItemStarfieldEffect;
import com.core.dream_sakura.api.item_visual.ItemTextureOverlayEffect;
import com.core.dream_sakura.api.item_visual.ItemVisualApi;
import com.core.dream_sakura.api.item_visual.ItemVisualProfile;
import com.core.dream_sakura.items.RegistryItem;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public final class DreamSakuraItemVisualProfiles {
    private static final ResourceLocation DREAM_FINALE_VISUAL_ID = ResourceLocation.fromNamespaceAndPath("dream_sakura", "dream_finale_sword_visual");
    private static final ResourceLocation DREAM_FINALE_MASK = ResourceLocation.fromNamespaceAndPath("dream_sakura", "item/mask/dream_finale1");
    private static final ResourceLocation DREAM_FINALE_BACKGROUND = ResourceLocation.fromNamespaceAndPath("dream_sakura", "screens/dream_finale_bg");

    private static boolean registered;

    private DreamSakuraItemVisualProfiles() {}

    public static void register() {
        // Later calls return here, so a second register call adds nothing.
        if (registered) {
            return;
        }
        registered = true;
        // The overlay arguments follow the constructor order the parser uses: enabled, texture,
        // masks, opacity 0.76, white, inertia on, flush before render on. The outline uses the
        // same white color and 0.0063 width the parser falls back to.
        ItemVisualApi.registerProfile(ItemVisualProfile.builder(DREAM_FINALE_VISUAL_ID)
            .canUse((stack, context) -> stack.m_150930_(RegistryItem.DREAM_FINALE.get()) && isSwordForm(stack.m_41783_()))
            .starfield(ItemStarfieldEffect.cosmic(15, 1.2F, 0.88F, 1.0F, 0xFF000508, List.of(DREAM_FINALE_MASK), true))
            .outline(ItemOutlineEffect.refractionFlushed(0xFFFFFFFF, 0.0063F))
            .textureOverlay(new ItemTextureOverlayEffect(true, DREAM_FINALE_BACKGROUND, List.of(DREAM_FINALE_MASK), 0.76F, 0xFFFFFFFF, true, true))
            .build());
    }

    private static boolean isSwordForm(CompoundTag tag) {
        // A stack with no tag is never in sword form; otherwise tag.m_128471_("SwordForm")
        // decides.
        return tag != null && tag.m_128471_("SwordForm");
    }
}
