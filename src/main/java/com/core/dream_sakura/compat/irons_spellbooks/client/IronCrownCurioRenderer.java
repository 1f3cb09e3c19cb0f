/*
 * Attaches a GeckoLib-drawn crown to entities that wear one of Iron's Spellbooks' crown items in
 * the Curios slot named crown. register() maps each crown item that resolves in the Forge item
 * registry to a factory for this renderer, and Curios then calls render for equipped stacks.
 * render borrows the item's own head-armor model from its client extensions. Only when that model
 * is a GeoArmorRenderer does it prepare the model and draw it on top of the wearer's humanoid
 * model.
 */
package com.core.dream_sakura.compat.irons_spellbooks.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import software.bernie.geckolib.renderer.GeoArmorRenderer;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.CuriosRendererRegistry;
import top.theillusivec4.curios.api.client.ICurioRenderer;

public final class IronCrownCurioRenderer implements ICurioRenderer {
    /**
     * Compared against slotContext.identifier() in render, so this string must match the Curios
     * slot id exactly.
     */
    private static final String CROWN_SLOT = "crown";

    // All crown item IDs to register
    private static final String[] CROWN_ITEMS = {"gold_crown", "tarnished_crown", "dev_crown"};

    /**
     * Returns at once when irons_spellbooks is absent, so none of the registry lookups below run
     * without that mod.
     */
    public static void register() {
        if (!ModList.get().isLoaded("irons_spellbooks")) return;
        for (String itemPath : CROWN_ITEMS) {
            ResourceLocation itemId = ResourceLocation.m_214293_("irons_spellbooks", itemPath);
            Item item = ForgeRegistries.ITEMS.getValue(itemId);
            // Skips ids that the registry does not resolve, whether getValue gives null or
            // Items.f_41852_. Only the items that remain get the renderer factory, so an id the
            // mod does not define is left out without any error.
            if (item != null && item != Items.f_41852_) {
                CuriosRendererRegistry.register(item, IronCrownCurioRenderer::new);
            }
        }
    }

    @Override
    public <T extends LivingEntity, M extends EntityModel<T>> void render(
            ItemStack stack, SlotContext slotContext, PoseStack poseStack,
            RenderLayerParent<T, M> renderLayerParent,
            MultiBufferSource buffer, int light,
            float limbSwing, float limbSwingAmount, float partialTicks,
            float ageInTicks, float netHeadYaw, float headPitch) {

        // Only render in the crown slot
        String slotId = slotContext.identifier();
        // Stacks in any other Curios slot, and stacks for which m_41619_ is true, draw nothing.
        if (!CROWN_SLOT.equals(slotId) || stack.m_41619_()) return;

        // The parent model must be a humanoid model
        if (renderLayerParent.m_7200_() instanceof HumanoidModel<?>) {
            HumanoidModel<?> humanoidModel = (HumanoidModel<?>) renderLayerParent.m_7200_();

            // Get the GeckoLib armor model
            HumanoidModel<?> armorModel = IClientItemExtensions.of(stack).getHumanoidArmorModel(
                    slotContext.entity(), stack, EquipmentSlot.HEAD, humanoidModel);

            // Any other armor model, including null, leaves the crown undrawn; the code has no
            // drawing path for models that are not GeckoLib ones.
            if (armorModel instanceof GeoArmorRenderer<?>) {
                GeoArmorRenderer<?> crownRenderer = (GeoArmorRenderer<?>) armorModel;

                // Initialize the crown renderer
                crownRenderer.prepForRender(
                        slotContext.entity(), stack, EquipmentSlot.HEAD, humanoidModel);

                // The consumer comes from RenderType.m_110431_ on InventoryMenu.f_39692_ and is
                // handed to m_7695_. prepForRender has already been called with the entity, the
                // stack, the HEAD slot and the wearer's model.
                VertexConsumer fallbackBuffer = buffer.m_6299_(
                        RenderType.m_110431_(InventoryMenu.f_39692_));

                // Passes the caller's light, the fixed OverlayTexture.f_118083_ and all four color
                // arguments at 1.0F.
                crownRenderer.m_7695_(poseStack, fallbackBuffer, light, OverlayTexture.f_118083_,
                        1.0F, 1.0F, 1.0F, 1.0F);
            }
        }
    }
}
