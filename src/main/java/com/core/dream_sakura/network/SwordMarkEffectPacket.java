/*
 * Tells the client to set or clear the sword-mark effect on one entity. encode writes the entity
 * id and the flag, and decode reads them back in that order. handle's queued task looks the id up
 * through m_6815_ on mc.f_91073_ and, if the entity implements SwordMarkAccessor, passes it the
 * flag through dreamsakura$setSwordMarkEffect.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.power.SwordMarkAccessor;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class SwordMarkEffectPacket {
    private final int entityId;
    private final boolean effect;

    public SwordMarkEffectPacket(int entityId, boolean effect) {
        this.entityId = entityId;
        this.effect = effect;
    }

    public static void encode(SwordMarkEffectPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.entityId);
        buf.writeBoolean(packet.effect);
    }

    public static SwordMarkEffectPacket decode(FriendlyByteBuf buf) {
        return new SwordMarkEffectPacket(buf.readInt(), buf.readBoolean());
    }

    public static void handle(SwordMarkEffectPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            // Nothing happens when f_91073_ is null, or when the id does not resolve to an entity
            // implementing SwordMarkAccessor.
            if (mc.f_91073_ != null) {
                Entity entity = mc.f_91073_.m_6815_(packet.entityId);
                if (entity instanceof SwordMarkAccessor accessor) {
                    accessor.dreamsakura$setSwordMarkEffect(packet.effect);
                }
            }
        });
        context.setPacketHandled(true);
    }
}
