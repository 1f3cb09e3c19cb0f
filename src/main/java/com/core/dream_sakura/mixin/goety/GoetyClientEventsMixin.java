/*
 * Adapts the target client events class for wands that carry a bag. In handleKeys, the wand-circle
 * check passes if the found wand has a bag, if the original totem check passes, or if the focus
 * cache has entries, mirroring the radial screen's focus check. In KeyInputs, each send on the
 * channel goes through a redirect. A bag-key packet from a player whose wand has a bag is swapped
 * for the mod's open-wand-bag packet. Every other packet goes out unchanged.
 */
package com.core.dream_sakura.mixin.goety;

import com.Polarice3.Goety.common.network.client.CBagKeyPacket;
import com.Polarice3.Goety.utils.TotemFinder;
import com.Polarice3.Goety.utils.WandUtil;
import com.core.dream_sakura.compat.goety.WandHelper;
import com.core.dream_sakura.compat.goety.client.FocusContainerClientCache;
import com.core.dream_sakura.network.PacketHandler;
import com.core.dream_sakura.network.PacketOpenWandBag;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(targets = "com.Polarice3.Goety.client.events.ClientEvents")
public class GoetyClientEventsMixin {

    @Redirect(
            method = "handleKeys",
            at = @At(value = "INVOKE",
                    target = "Lcom/Polarice3/Goety/utils/TotemFinder;canOpenWandCircle(Lnet/minecraft/world/entity/player/Player;)Z",
                    remap = false),
            remap = false)
    private static boolean dream_sakura$canOpenWandCircle(Player player) {
        ItemStack wand = WandUtil.findWand(player);
        // Same rule as the radial screen's focus check, so the circle opens in exactly the cases
        // where the menu can be filled.
        if (!wand.m_41619_() && WandHelper.hasBag(wand)) return true;
        return TotemFinder.canOpenWandCircle(player) || FocusContainerClientCache.hasEntries();
    }

    @Redirect(
            method = "KeyInputs",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraftforge/network/simple/SimpleChannel;send(Lnet/minecraftforge/network/PacketDistributor$PacketTarget;Ljava/lang/Object;)V",
                    remap = false),
            remap = false)
    private static void dream_sakura$redirectBagKey(SimpleChannel channel,
                                                    PacketDistributor.PacketTarget target,
                                                    Object packet) {
        // Every send inside KeyInputs passes through here, so any other packet type must reach the
        // original send at the bottom.
        if (packet instanceof CBagKeyPacket) {
            Player player = Minecraft.m_91087_().f_91074_;
            // Requires a client player and a non-empty wand before asking about the bag; otherwise
            // the original packet is sent.
            if (player != null && !WandUtil.findWand(player).m_41619_()
                    && WandHelper.hasBag(WandUtil.findWand(player))) {
                PacketHandler.sendToServer(new PacketOpenWandBag());
                // Returning here means the original bag-key packet is not sent on its own channel.
                return;
            }
        }
        channel.send(target, packet);
    }
}
