/*
 * The server tells a client how to show a sword-form hit. The packet carries the target id, the
 * hit point, the attacker point, the target's size and a kill flag. On the client work queue,
 * handle calls m_5704_ on the local player with the target, and calls m_6842_(true) on the target
 * if it was killed. It then spawns sparks sized by width and height and oriented from the attacker
 * point, and shakes the screen.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.client.SwordFormScreenShakeHandler;
import com.core.dream_sakura.client.render.item.SwordFormSwingVisualHandler;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

// 一个数据包，服务器发给客户端
public class SwordFormHitEffectPacket {
    private final int targetId;
    private final double x;
    private final double y;
    private final double z;
    private final double attackerX;
    private final double attackerY;
    private final double attackerZ;
    private final float targetWidth;
    private final float targetHeight;
    private final boolean killed;

    public SwordFormHitEffectPacket(int targetId, double x, double y, double z) {
        // Defaults put the attacker one block below the hit point, with width 0.6, height 1.8 and
        // no kill; a hit at (10, 65, 3) gives an attacker point of (10, 64, 3).
        this(targetId, x, y, z, x, y - 1.0, z, 0.6F, 1.8F, false);
    }

    public SwordFormHitEffectPacket(int targetId, double x, double y, double z,
                                    double attackerX, double attackerY, double attackerZ,
                                    float targetWidth, float targetHeight, boolean killed) {
        this.targetId = targetId;
        this.x = x;
        this.y = y;
        this.z = z;
        this.attackerX = attackerX;
        this.attackerY = attackerY;
        this.attackerZ = attackerZ;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.killed = killed;
    }

    public static void encode(SwordFormHitEffectPacket msg, FriendlyByteBuf buf) {
        // There are ten fields, and decode reads them in exactly this order; any change must be
        // mirrored there.
        buf.writeInt(msg.targetId);
        buf.writeDouble(msg.x);
        buf.writeDouble(msg.y);
        buf.writeDouble(msg.z);
        buf.writeDouble(msg.attackerX);
        buf.writeDouble(msg.attackerY);
        buf.writeDouble(msg.attackerZ);
        buf.writeFloat(msg.targetWidth);
        buf.writeFloat(msg.targetHeight);
        buf.writeBoolean(msg.killed);
    }

    public static SwordFormHitEffectPacket decode(FriendlyByteBuf buf) {
        return new SwordFormHitEffectPacket(
                buf.readInt(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readBoolean()
        );
    }

    public static void handle(SwordFormHitEffectPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            Vec3 hitCenter = new Vec3(msg.x, msg.y, msg.z);
            Vec3 attackerCenter = new Vec3(msg.attackerX, msg.attackerY, msg.attackerZ);

            // Sparks need both a level and a player, but the shake below still runs without them.
            if (mc.f_91073_ != null && mc.f_91074_ != null) {
                Entity target = mc.f_91073_.m_6815_(msg.targetId);
                // The target may be unloaded on this client; sparks still spawn from the packet's
                // coordinates.
                if (target != null) {
                    mc.f_91074_.m_5704_(target);
                    if (msg.killed) {
                        target.m_6842_(true);
                    }
                }
                SwordFormSwingVisualHandler.spawnGloryHitSparks(hitCenter, msg.targetWidth, msg.targetHeight, attackerCenter);
            }

            // The shake uses a fixed 0.5f and 4 whether or not the target was killed.
            SwordFormScreenShakeHandler.shakeGlobal(0.5f, 4);
        });
        ctx.get().setPacketHandled(true);
    }
}
