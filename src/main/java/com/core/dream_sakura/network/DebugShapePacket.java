/*
 * Delivers one debug shape description to the client, where handle builds a
 * DebugShapeRenderer.ShapeInstance from it and adds it to that renderer. Fields travel in a fixed
 * order: the shape type string, three position doubles, size and thickness, segments, four color
 * ints, duration, rotation speed and the id of an entity the shape may follow. encode and decode
 * must keep this order in step, because decode relies on left-to-right argument evaluation to read
 * each value back into its matching constructor parameter.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.client.debug.DebugShapeRenderer;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class DebugShapePacket {

    /**
     * Passed through to ShapeInstance as is; this class does not check it against any set of shape
     * names.
     */
    private final String shapeType;
    private final double x, y, z;
    private final float size, thickness;
    /**
     * Color channels are sent as full ints, and nothing here limits them to a byte range.
     */
    private final int segments, r, g, b, a, duration;
    private final float rotSpeed;
    private final int followEntityId;

    public DebugShapePacket(String shapeType, double x, double y, double z,
                            float size, float thickness, int segments,
                            int r, int g, int b, int a, int duration,
                            float rotSpeed, int followEntityId) {
        this.shapeType     = shapeType;
        this.x             = x;
        this.y             = y;
        this.z             = z;
        this.size          = size;
        this.thickness     = thickness;
        this.segments      = segments;
        this.r             = r;
        this.g             = g;
        this.b             = b;
        this.a             = a;
        this.duration      = duration;
        this.rotSpeed      = rotSpeed;
        this.followEntityId = followEntityId;
    }

    public static void encode(DebugShapePacket p, FriendlyByteBuf buf) {
        // The string goes first, and decode's m_130277_ is likewise its first read.
        buf.m_130070_(p.shapeType);
        buf.writeDouble(p.x);
        buf.writeDouble(p.y);
        buf.writeDouble(p.z);
        buf.writeFloat(p.size);
        buf.writeFloat(p.thickness);
        buf.writeInt(p.segments);
        buf.writeInt(p.r);
        buf.writeInt(p.g);
        buf.writeInt(p.b);
        buf.writeInt(p.a);
        buf.writeInt(p.duration);
        buf.writeFloat(p.rotSpeed);
        buf.writeInt(p.followEntityId);
    }

    public static DebugShapePacket decode(FriendlyByteBuf buf) {
        return new DebugShapePacket(
            buf.m_130277_(),
            buf.readDouble(), buf.readDouble(), buf.readDouble(),
            buf.readFloat(), buf.readFloat(), buf.readInt(),
            buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(),
            buf.readInt(),
            buf.readFloat(),
            buf.readInt()
        );
    }

    public static void handle(DebugShapePacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // A packet that arrives when no client level is loaded is dropped.
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            if (level == null) return;
            Vec3 pos = new Vec3(p.x, p.y, p.z);
            // Whatever m_6815_ returns for this id is passed to the shape unchanged, including for
            // an id the level does not know.
            Entity follow = level.m_6815_(p.followEntityId);
            DebugShapeRenderer.add(new DebugShapeRenderer.ShapeInstance(
                p.shapeType, pos, p.size, p.thickness, p.segments,
                p.r, p.g, p.b, p.a, p.duration, p.rotSpeed, follow
            ));
        });
        ctx.get().setPacketHandled(true);
    }
}
