/*
 * Toggles the sword form from the server: the packet carries no data. When the sending player's
 * m_21205_ stack passes the m_150930_ check against DREAM_FINALE, the handler flips the stack's
 * "SwordForm" flag. It then passes 1024.0 to the ENTITY_REACH attribute instance's m_22100_ when
 * the form turns on, or the attribute's m_22082_ value when it turns off.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.items.RegistryItem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.network.NetworkEvent;

public class SwordFormTogglePacket {
    public static void encode(SwordFormTogglePacket msg, FriendlyByteBuf buf) {
    }

    public static SwordFormTogglePacket decode(FriendlyByteBuf buf) {
        return new SwordFormTogglePacket();
    }

    public static void handle(SwordFormTogglePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // getSender is null when the packet did not come from a player, for example on the
            // client, so nothing happens in that case.
            if (player == null) return;

            ItemStack mainHand = player.m_21205_();
            if (mainHand.m_150930_(RegistryItem.DREAM_FINALE.get())) {
                // 翻转剑形态状态
                boolean current = mainHand.m_41784_().m_128471_("SwordForm");
                mainHand.m_41784_().m_128379_("SwordForm", !current);

                // 同步修改攻击距离属性
                AttributeInstance attr = player.m_21051_(ForgeMod.ENTITY_REACH.get());
                if (attr != null) {
                    // Uses !current, which is the new state: going from false to true passes
                    // 1024.0.
                    attr.m_22100_(!current ? 1024.0 : ForgeMod.ENTITY_REACH.get().m_22082_());
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
