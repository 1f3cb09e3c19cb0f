// Stand-in for Goety's CBagKeyPacket (stubs/): the focus-bag key, sent to the server, which counts
// it (Goety would open the bag it finds on the player).
package com.Polarice3.Goety.common.network.client;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class CBagKeyPacket {
    public static int received;

    public static void encode(CBagKeyPacket packet, FriendlyByteBuf buf) {}

    public static CBagKeyPacket decode(FriendlyByteBuf buf) { return new CBagKeyPacket(); }

    public static void consume(CBagKeyPacket packet, Supplier<NetworkEvent.Context> ctx) { received++; }
}
