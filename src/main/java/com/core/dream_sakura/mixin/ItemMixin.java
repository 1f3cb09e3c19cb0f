/*
 * Restyles the name an Item returns for a stack, after the original getName has built it. The hook
 * resolves the stack's registry id and skips null or blank names. It then tries three effects in
 * priority order: an animated name for dream_finale, a static Style from DreamSakuraFonts, then a
 * gradient from DreamSakuraDynamicTextAPI. The first effect that applies replaces the return value
 * and the rest are skipped. Any exception is logged and the original name stands.
 */
package com.core.dream_sakura.mixin;

import com.core.dream_sakura.api.font.DreamSakuraFonts;
import com.core.dream_sakura.api.text.DreamSakuraDynamicTextAPI;
import com.core.dream_sakura.dream_sakura;
import com.core.dream_sakura.util.DreamFinaleNameAnimation;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Item.class)
public class ItemMixin {

    /**
     * 在物品名称显示时应用动态渐变或静态颜色集以及动态名称动画
     */
    @Inject(method = "getName", at = @At("RETURN"), cancellable = true)
    private void applyDynamicNameColor(ItemStack itemstack, CallbackInfoReturnable<Component> cir) {
        // A null id comes from a failed registry lookup, and then the name is left as the game
        // built it.
        String itemId = dreamSakura$getItemId(itemstack);
        if (itemId == null || itemId.isEmpty()) return;

        Component originalName = cir.getReturnValue();
        // Whitespace-only names count as empty, so there is nothing to restyle.
        if (originalName == null || dreamSakura$isEmptyComponent(originalName)) return;

        // A failing effect must not break the name lookup, so errors are logged at warn level and
        // the unmodified return value is kept.
        try {
            dreamSakura$applyNameEffects(itemId, originalName, cir);
        } catch (Exception e) {
            dream_sakura.LOGGER.warn("Failed to apply name effect for {}: {}", itemId, e.getMessage());
        }
    }

    @Unique
    private void dreamSakura$applyNameEffects(String itemId, Component originalName, CallbackInfoReturnable<Component> cir) {
        // 1. 特殊物品动态名称动画
        if ("dream_sakura:dream_finale".equals(itemId)) {
            // The animation reads client-only state, so other dists keep the plain name.
            String animatedName = FMLEnvironment.dist == Dist.CLIENT
                    ? dreamSakura$getAnimatedDreamFinaleName(originalName.getString())
                    : originalName.getString();
            Component animatedComponent = Component.m_237113_(animatedName)
                    .m_130948_(DreamSakuraFonts.CIORAST);
            // The new component is built from the plain string, so any style on the original name
            // is not carried over.
            cir.setReturnValue(animatedComponent);
            return;
        }

        // 2. 静态高级装饰集 (getItemNameEffect)
        Style nameEffect = DreamSakuraFonts.getItemNameEffect(itemId);
        if (nameEffect != null) {
            // 复制原名称后叠加样式
            cir.setReturnValue(originalName.m_6881_().m_130948_(nameEffect));
            return;
        }

        // 3. 动态渐变颜色 (DreamSakuraDynamicTextAPI)
        if (DreamSakuraDynamicTextAPI.hasGradientConfig(itemId)) {
            // 渐变颜色基于原始名称字符重构
            Component dynamicNameComponent = DreamSakuraDynamicTextAPI.applyGradientToText(
                    originalName.getString(),
                    itemId,
                    0
            );
            cir.setReturnValue(dynamicNameComponent);
        }
    }

    @Unique
    private String dreamSakura$getItemId(ItemStack itemstack) {
        try {
            // Any exception here, such as a null key whose toString throws, becomes a null id.
            return ForgeRegistries.ITEMS.getKey(itemstack.m_41720_()).toString();
        } catch (Exception e) {
            return null;
        }
    }

    @Unique
    @OnlyIn(Dist.CLIENT)
    private String dreamSakura$getAnimatedDreamFinaleName(String originalName) {
        try {
            Minecraft mc = Minecraft.m_91087_();
            if (mc == null || mc.f_91073_ == null) return originalName;
            long gameTime = mc.f_91073_.m_46467_();
            // The animation loops every 1132 ticks; for example, game time 2500 gives 2500 % 1132
            // = 236.
            int nameTick = (int) (gameTime % 1132);
            return DreamFinaleNameAnimation.getAnimatedName(originalName, nameTick);
        } catch (Exception e) {
            return originalName;
        }
    }

    @Unique
    private boolean dreamSakura$isEmptyComponent(Component component) {
        String text = component.getString();
        return text == null || text.trim().isEmpty();
    }
}
