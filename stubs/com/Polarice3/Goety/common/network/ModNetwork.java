// Stand-in for Goety's ModNetwork (stubs/): Goety's packet channel.
package com.Polarice3.Goety.common.network;

import com.Polarice3.Goety.common.network.client.CBagKeyPacket;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModNetwork {
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(new ResourceLocation("goety", "channel"), () -> "1", "1"::equals, "1"::equals);

    static {
        INSTANCE.registerMessage(0, CBagKeyPacket.class, CBagKeyPacket::encode, CBagKeyPacket::decode, CBagKeyPacket::consume, Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }
}
