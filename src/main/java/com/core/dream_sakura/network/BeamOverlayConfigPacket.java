/*
 * Syncs a beam overlay Config from server to client, or a null config meaning the overlay should
 * be turned off. encode writes a presence flag and then ten floats: the expand speed, then RGB for
 * base, outline and sky. decode reads them back in the same order through Config's chained
 * setters. handle then either applies the config or calls BeamOverlayRenderer.turnOff on the
 * network work queue.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.api.BeamOverlayAPI;
import com.core.dream_sakura.client.render.shader.screen.BeamOverlayRenderer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkEvent;

/**
 * 服务端 → 客户端：射线 Overlay 配置同步；配置为空时关闭 Overlay。
 */
public class BeamOverlayConfigPacket {
    private final BeamOverlayAPI.Config config;

    public BeamOverlayConfigPacket(BeamOverlayAPI.Config config) {
        this.config = config;
    }

    public static void encode(BeamOverlayConfigPacket packet, FriendlyByteBuf buf) {
        // The flag lets a null config survive the trip; decode turns a false flag into a packet
        // with a null config.
        buf.writeBoolean(packet.config != null);
        if (packet.config != null) {
            // Write order must match the reads in decode; swapping any two lines here would assign
            // values to the wrong channel.
            buf.writeFloat(packet.config.expandSpeed());
            buf.writeFloat(packet.config.baseR());
            buf.writeFloat(packet.config.baseG());
            buf.writeFloat(packet.config.baseB());
            buf.writeFloat(packet.config.outlineR());
            buf.writeFloat(packet.config.outlineG());
            buf.writeFloat(packet.config.outlineB());
            buf.writeFloat(packet.config.skyR());
            buf.writeFloat(packet.config.skyG());
            buf.writeFloat(packet.config.skyB());
        }
    }

    public static BeamOverlayConfigPacket decode(FriendlyByteBuf buf) {
        if (!buf.readBoolean()) {
            return new BeamOverlayConfigPacket(null);
        }
        // Java evaluates arguments left to right, so each triple of reads lands in R, G, B order,
        // as written.
        BeamOverlayAPI.Config c = new BeamOverlayAPI.Config()
                .expandSpeed(buf.readFloat())
                .baseColor(buf.readFloat(), buf.readFloat(), buf.readFloat())
                .outlineColor(buf.readFloat(), buf.readFloat(), buf.readFloat())
                .skyColor(buf.readFloat(), buf.readFloat(), buf.readFloat());
        return new BeamOverlayConfigPacket(c);
    }

    public static void handle(BeamOverlayConfigPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // This check keeps apply and turnOff from running anywhere except the client
            // distribution.
            if (FMLEnvironment.dist == Dist.CLIENT) {
                if (packet.config != null) {
                    packet.config.apply();
                } else {
                    BeamOverlayRenderer.turnOff();
                }
            }
        });
        // The packet is marked handled right away, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
}
