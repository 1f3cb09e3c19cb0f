/*
 * Registers six particle-effect test subcommands (laserbeam, slash, lightspike, blackhole,
 * flyingstar and shockwave) onto a Brigadier literal builder supplied by the caller. Each spawn
 * branch reads its arguments and takes a position either from the executing player or from typed
 * coordinates. Where the code checks f_46443_, a spawn sends a packet through
 * PacketHandler.INSTANCE to the player and everyone tracking it, or else calls the matching
 * handler's builder directly. The clear and count branches call static methods on the handlers and
 * send nothing over the network. The class keeps no state of its own, so the only ordering need is
 * that attach runs before base is registered.
 */
package com.core.dream_sakura.commands;

import com.core.dream_sakura.client.LightSpikeSpawnPacket;
import com.core.dream_sakura.client.render.particle.BlackHoleEffectHandler;
import com.core.dream_sakura.client.render.particle.HuntFlyingStarEffectHandler;
import com.core.dream_sakura.client.render.particle.LaserBeamMagicCircleParticleHandler;
import com.core.dream_sakura.client.render.particle.LightSpikeParticleHandler;
import com.core.dream_sakura.client.render.particle.ShockwaveEffectHandler;
import com.core.dream_sakura.client.render.particle.SlashEffectParticleHandler;
import com.core.dream_sakura.network.BlackHoleEffectPacket;
import com.core.dream_sakura.network.HuntFlyingStarEffectPacket;
import com.core.dream_sakura.network.LaserBeamSyncPacket;
import com.core.dream_sakura.network.PacketHandler;
import com.core.dream_sakura.network.ShockwaveEffectPacket;
import com.core.dream_sakura.network.SlashEffectPacket;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Random;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

/**
 * 颗粒效果测试命令
 * 
 * 用于测试和调用各种粒子效果
 */
public class ParticleCommand {
    
    /**
     * 将粒子命令附加到主命令下
     */
    public static void attach(LiteralArgumentBuilder<CommandSourceStack> base) {
        // Each call below mutates the same base builder by adding one literal branch with its own
        // name. The tree is therefore complete only after all six calls have returned.
        laserbeam(base);
        slash(base);
        lightspike(base);
        blackhole(base);
        flyingstar(base);
        shockwave(base);
    }
    
    /**
     * 激光束魔法阵粒子命令
     * 
     * 语法：
     * laserbeam spawn <size> <life>
     *   - size: 粒子大小 (0.1-10000)
     *   - life: 粒子生命周期 (0.5-10000)
     * 
     * laserbeam clear - 清除所有粒子
     * laserbeam count - 查看粒子数量
     */
    private static void laserbeam(LiteralArgumentBuilder<CommandSourceStack> base) {
        // The tree is laserbeam spawn <size> <life>, laserbeam clear and laserbeam count. The
        // float bounds are checked by Brigadier while parsing, so out-of-range input never reaches
        // executes; for example, a size of 0.05 is rejected before any packet is built.
        base.then(Commands.m_82127_("laserbeam")
            .then(Commands.m_82127_("spawn")
                .then(Commands.m_82129_("size", FloatArgumentType.floatArg(0.1f, 10000.0f))
                    .then(Commands.m_82129_("life", FloatArgumentType.floatArg(0.5f, 10000.0f))
                        .executes(ctx -> {
                            // p is used both as the source of the position and as the entity whose
                            // trackers receive the packet.
                            ServerPlayer p = ctx.getSource().m_81375_();
                            // Both values arrive already clamped to their declared ranges, so the
                            // packet can be built without further checks.
                            float sz = FloatArgumentType.getFloat(ctx, "size");
                            float lf = FloatArgumentType.getFloat(ctx, "life");
                            
                            // 发送网络数据包给追踪该玩家的客户端及其自身
                            PacketHandler.INSTANCE.send(
                                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> p),
                                new LaserBeamSyncPacket(
                                    p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(),  // 位置
                                    sz,  // 大小
                                    lf   // 生命周期
                                )
                            );
                            
                            // The spawn and clear branches pass true as the second argument to
                            // m_288197_, while the count branches pass false.
                            ctx.getSource().m_288197_(() -> 
                                Component.m_237115_("command.dream_sakura.particle.laserbeam.spawned"), 
                                true
                            );
                            // The command returns 1 on every run that gets this far, whatever the
                            // receiving clients do with the packet.
                            return 1;
                        })
                    )
                )
            )
            .then(Commands.m_82127_("clear")
                .executes(ctx -> {
                    // Unlike spawn, clear sends no packet, so it only reaches the handler state
                    // held in the process that runs the command.
                    LaserBeamMagicCircleParticleHandler.clearAllParticles();
                    ctx.getSource().m_288197_(() -> 
                        Component.m_237115_("command.dream_sakura.particle.laserbeam.cleared"), 
                        true
                    );
                    return 1;
                })
            )
            .then(Commands.m_82127_("count")
                .executes(ctx -> {
                    // The count is read straight from the handler's static state. No network
                    // request is made.
                    int c = LaserBeamMagicCircleParticleHandler.getParticleCount();
                    ctx.getSource().m_288197_(() -> 
                        Component.m_237110_("command.dream_sakura.particle.laserbeam.count", c), 
                        false
                    );
                    // The command's result value is the particle count itself; for example, 7 live
                    // particles give a result of 7 and none give 0.
                    return c;
                })
            )
        );
    }
    
    /**
     * 刀光特效粒子命令
     * 
     * 语法：
     * slash spawn <scale> <life> - 生成刀光特效
     *   - scale: 粒子大小 (0.1-10000)
     *   - life: 生命周期 (0.5-10000，当前未使用)
     * 
     * slash clear - 清除所有粒子
     * slash count - 查看粒子数量
     */
    private static void slash(LiteralArgumentBuilder<CommandSourceStack> base) {
        // The shape matches laserbeam: slash spawn <scale> <life>, slash clear and slash count,
        // with the same float bounds.
        base.then(Commands.m_82127_("slash")
            .then(Commands.m_82127_("spawn")
                .then(Commands.m_82129_("scale", FloatArgumentType.floatArg(0.1f, 10000.0f))
                    .then(Commands.m_82129_("life", FloatArgumentType.floatArg(0.5f, 10000.0f))
                        .executes(ctx -> {
                            // Only scale is read from the arguments. The position and angles are
                            // computed below.
                            ServerPlayer p = ctx.getSource().m_81375_();
                            float scale = FloatArgumentType.getFloat(ctx, "scale");
                            
                            // The effect is placed 1.0 above the player's y; for example, a player
                            // standing at y = 64.0 gets y = 65.0, while x and z are unchanged.
                            double x = p.m_20185_();
                            double y = p.m_20186_() + 1.0;
                            double z = p.m_20189_();
                            // A fresh Random is made on each run. Because nextFloat returns a
                            // value in [0, 1), each angle falls in [0, 360); for example, a draw
                            // of 0.25 gives 90 degrees.
                            Random r = new Random();
                            float rx = r.nextFloat() * 360f;
                            float ry = r.nextFloat() * 360f;
                            float rz = r.nextFloat() * 360f;

                            // Both branches receive the same x, y, z, three angles and scale, so
                            // the effect looks the same whether it arrives as a packet or is
                            // spawned locally.
                            if (!p.m_9236_().f_46443_) {
                                PacketHandler.INSTANCE.send(
                                    PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> p),
                                    new SlashEffectPacket(x, y, z, rx, ry, rz, scale)
                                );
                            } else {
                                // The builder is configured first and spawn is called last, once
                                // position, scale and rotation are set.
                                SlashEffectParticleHandler.builder()
                                    .pos(x, y, z)
                                    .scale(scale)
                                    .rotation(rx, ry, rz)
                                    .spawn();
                            }
                            
                            // The feedback is sent on both branches, after the effect has been
                            // dispatched.
                            ctx.getSource().m_288197_(() -> 
                                Component.m_237115_("command.dream_sakura.particle.slash.spawned"), 
                                true
                            );
                            // The command returns 1 for any accepted input.
                            return 1;
                        })
                    )
                )
            )
            .then(Commands.m_82127_("clear")
                .executes(ctx -> {
                    // Clearing acts only on the handler state of the running process and sends
                    // nothing.
                    SlashEffectParticleHandler.clearAllParticles();
                    ctx.getSource().m_288197_(() -> 
                        Component.m_237115_("command.dream_sakura.particle.slash.cleared"), 
                        true
                    );
                    return 1;
                })
            )
            .then(Commands.m_82127_("count")
                .executes(ctx -> {
                    // The count is read without any network traffic.
                    int c = SlashEffectParticleHandler.getParticleCount();
                    ctx.getSource().m_288197_(() -> 
                        Component.m_237110_("command.dream_sakura.particle.slash.count", c), 
                        false
                    );
                    // As with laserbeam, the particle count becomes the command result.
                    return c;
                })
            )
        );
    }

    /**
    * 雷矛特效粒子命令
    * 
    * 语法：
    * lightspike spawn <scale> <useType> - 生成雷矛特效
    *   - scale: 粒子大小 (0.1-10000)
    *   - useType: 使用类型 (0-3)
    * 
    * lightspike clear - 清除所有粒子
    * lightspike count - 查看粒子数量
    */
    private static void lightspike(LiteralArgumentBuilder<CommandSourceStack> base) {
        // Here the second argument is an integer from 0 to 3 named useType. A value such as 4
        // fails during parsing, before executes runs.
        base.then(Commands.m_82127_("lightspike")
            .then(Commands.m_82127_("spawn")
                .then(Commands.m_82129_("scale", FloatArgumentType.floatArg(0.1f, 10000.0f))
                    .then(Commands.m_82129_("useType", IntegerArgumentType.integer(0, 3))
                        .executes(ctx -> {
                            // p is read even when no packet is sent, because the report below does
                            // not depend on the branch taken.
                            ServerPlayer p = ctx.getSource().m_81375_();
                            float scale = FloatArgumentType.getFloat(ctx, "scale");
                            // useType goes both into the packet and into the feedback message.
                            int useType = IntegerArgumentType.getInteger(ctx, "useType");
                            
                            // 仅在服务端通过网络包广播
                            if (!p.m_9236_().f_46443_) {
                                // Unlike the other spawn commands, this packet carries the number
                                // from p.m_19879_() instead of coordinates, so receivers work out
                                // the position themselves. There is no else branch, yet the
                                // feedback below is sent either way.
                                PacketHandler.INSTANCE.send(
                                    PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> p),
                                    new LightSpikeSpawnPacket(p.m_19879_(), scale, useType)
                                );
                            }
                            
                            // useType is passed as an argument to the feedback message, so the
                            // player sees which of the four values was used.
                            ctx.getSource().m_288197_(() -> 
                                Component.m_237110_("command.dream_sakura.particle.lightspike.spawned", useType), 
                                true
                            );
                            // The command returns 1 whether or not the packet branch ran.
                            return 1;
                        })
                    )
                )
            )
            .then(Commands.m_82127_("clear")
                .executes(ctx -> {
                    // 清除所有粒子
                    LightSpikeParticleHandler.clearAllParticles();
                    // The feedback is reported after the handler has been cleared.
                    ctx.getSource().m_288197_(() -> 
                        Component.m_237115_("command.dream_sakura.particle.lightspike.cleared"), 
                        true
                    );
                    // The command returns 1 regardless of how many particles were removed.
                    return 1;
                })
            )
            .then(Commands.m_82127_("count")
                .executes(ctx -> {
                    // The count is taken from the handler's static state in this process.
                    int c = LightSpikeParticleHandler.getParticleCount();
                    ctx.getSource().m_288197_(() -> 
                        Component.m_237110_("command.dream_sakura.particle.lightspike.count", c), 
                        false
                    );
                    // The particle count becomes the command result, so an empty handler yields 0.
                    return c;
                })
            )
        );
    }

    /**
     * 黑洞特效粒子命令
     * 语法：blackhole spawn <x> <y> <z> 
     * 或：blackhole spawn (在玩家位置)
     */
    private static void blackhole(LiteralArgumentBuilder<CommandSourceStack> base) {
        // Two executes hang off spawn: one after the full x y z chain and one on spawn itself.
        // Giving only one or two coordinates matches neither and fails to parse. doubleArg has no
        // bounds, so any double is accepted.
        base.then(Commands.m_82127_("blackhole")
            .then(Commands.m_82127_("spawn")
                .then(Commands.m_82129_("x", DoubleArgumentType.doubleArg())
                    .then(Commands.m_82129_("y", DoubleArgumentType.doubleArg())
                        .then(Commands.m_82129_("z", DoubleArgumentType.doubleArg())
                            .executes(ctx -> {
                                // The position comes from the arguments, but p still chooses who
                                // receives the packet: the player and its trackers, not whoever is
                                // near x, y, z.
                                ServerPlayer p = ctx.getSource().m_81375_();
                                double x = DoubleArgumentType.getDouble(ctx, "x");
                                double y = DoubleArgumentType.getDouble(ctx, "y");
                                double z = DoubleArgumentType.getDouble(ctx, "z");

                                // Either the packet path or the local builder runs, never both,
                                // using the same typed coordinates.
                                if (!p.m_9236_().f_46443_) {
                                    PacketHandler.INSTANCE.send(
                                        PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> p),
                                        new BlackHoleEffectPacket(x, y, z)
                                    );
                                } else {
                                    // The builder only needs a position before spawn is called.
                                    BlackHoleEffectHandler.builder()
                                        .pos(x, y, z).spawn();
                                }
                                
                                // The feedback is sent whichever branch ran.
                                ctx.getSource().m_288197_(() -> 
                                    Component.m_237115_("command.dream_sakura.particle.blackhole.spawned"), 
                                    true
                                );
                                // The command returns 1 for each accepted spawn.
                                return 1;
                            })
                        )
                    )
                )
                .executes(ctx -> {
                    // This is the no-argument form, which is reached when nothing follows spawn.
                    ServerPlayer p = ctx.getSource().m_81375_();
                    // The position is the player's, with 1.0 added to y, as in the slash command.
                    double x = p.m_20185_();
                    double y = p.m_20186_() + 1.0;
                    double z = p.m_20189_();

                    // The same branch as the coordinate form, so both forms differ only in where
                    // the position comes from.
                    if (!p.m_9236_().f_46443_) {
                        PacketHandler.INSTANCE.send(
                            PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> p),
                            new BlackHoleEffectPacket(x, y, z)
                        );
                    } else {
                        BlackHoleEffectHandler.builder()
                            .pos(x, y, z).spawn();
                    }
                    
                    // Both forms share one feedback key, so the message does not show which form
                    // was used.
                    ctx.getSource().m_288197_(() -> 
                        Component.m_237115_("command.dream_sakura.particle.blackhole.spawned"), 
                        true
                    );
                    // The command returns 1.
                    return 1;
                })
            )
        );
    }

    /**
     * 追猎飞星特效粒子命令
     * 语法：flyingstar spawn (在玩家位置以 0.5 的向上速度生成)
     * 语法：flyingstar spawn <mx> <my> <mz> <roll> - 指定速度和翻滚角
     */
    private static void flyingstar(LiteralArgumentBuilder<CommandSourceStack> base) {
        // All four floats are unbounded, and the chain must be complete: mx, my, mz and roll are
        // all needed for the first executes. spawn alone falls through to the default executes
        // further down.
        base.then(Commands.m_82127_("flyingstar")
            .then(Commands.m_82127_("spawn")
                .then(Commands.m_82129_("mx", FloatArgumentType.floatArg())
                    .then(Commands.m_82129_("my", FloatArgumentType.floatArg())
                        .then(Commands.m_82129_("mz", FloatArgumentType.floatArg())
                            .then(Commands.m_82129_("roll", FloatArgumentType.floatArg())
                                .executes(ctx -> {
                                    // Even when motion is given, the start position is always the
                                    // player's, 1.0 above y.
                                    ServerPlayer p = ctx.getSource().m_81375_();
                                    double x = p.m_20185_();
                                    double y = p.m_20186_() + 1.0;
                                    double z = p.m_20189_();

                                    // The motion components are passed through unchanged; for
                                    // example, 0 1 0 90 makes the packet carry motion (0, 1, 0)
                                    // and roll 90.
                                    float mx = FloatArgumentType.getFloat(ctx, "mx");
                                    float my = FloatArgumentType.getFloat(ctx, "my");
                                    float mz = FloatArgumentType.getFloat(ctx, "mz");
                                    float roll = FloatArgumentType.getFloat(ctx, "roll");

                                    // Both branches carry the same position, motion and roll.
                                    if (!p.m_9236_().f_46443_) {
                                        PacketHandler.INSTANCE.send(
                                            PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> p),
                                            new HuntFlyingStarEffectPacket(x, y, z, mx, my, mz, roll)
                                        );
                                    } else {
                                        // The local builder is given position, motion and roll in
                                        // turn, and spawn is called last.
                                        HuntFlyingStarEffectHandler.builder()
                                            .pos(x, y, z).motion(mx, my, mz).roll(roll).spawn();
                                    }
                                    
                                    // The feedback echoes all four typed values back through the
                                    // motion key.
                                    ctx.getSource().m_288197_(() -> 
                                        Component.m_237110_("command.dream_sakura.particle.flyingstar.spawned.motion", mx, my, mz, roll), 
                                        true
                                    );
                                    // The command returns 1.
                                    return 1;
                                })
                            )
                        )
                    )
                )
                .executes(ctx -> {
                    // This is the default form with no typed values.
                    ServerPlayer p = ctx.getSource().m_81375_();
                    double x = p.m_20185_();
                    double y = p.m_20186_() + 1.0;
                    double z = p.m_20189_();

                    // The local branch below uses the same motion of (0.0, 0.5, 0.0) and roll of
                    // 0, so both paths produce the same flight.
                    if (!p.m_9236_().f_46443_) {
                        // 生成一个以 0.5 速度垂直向上飞行的飞星
                        PacketHandler.INSTANCE.send(
                            PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> p),
                            new HuntFlyingStarEffectPacket(x, y, z, 0.0, 0.5, 0.0, 0f)
                        );
                    } else {
                        HuntFlyingStarEffectHandler.builder()
                            .pos(x, y, z).motion(0.0, 0.5, 0.0).roll(0f).spawn();
                    }
                    
                    // The default form uses its own feedback key, which has no arguments.
                    ctx.getSource().m_288197_(() -> 
                        Component.m_237115_("command.dream_sakura.particle.flyingstar.spawned.default"), 
                        true
                    );
                    // The command returns 1.
                    return 1;
                })
            )
        );
    }

    /**
    * 冲击波特效粒子命令
    * 
    * 语法：
    * shockwave spawn <x> <y> <z> - 在指定位置生成冲击波特效
    * shockwave spawn - 在玩家位置生成冲击波特效
    */
    private static void shockwave(LiteralArgumentBuilder<CommandSourceStack> base) {
        // The structure is the same as blackhole: spawn <x> <y> <z> for a typed position, or spawn
        // alone for the player's position. Partial coordinates fail to parse.
        base.then(Commands.m_82127_("shockwave")
            .then(Commands.m_82127_("spawn")
                .then(Commands.m_82129_("x", DoubleArgumentType.doubleArg())
                    .then(Commands.m_82129_("y", DoubleArgumentType.doubleArg())
                        .then(Commands.m_82129_("z", DoubleArgumentType.doubleArg())
                            .executes(ctx -> {
                                // p fixes the packet's recipients even though the position comes
                                // from the arguments.
                                ServerPlayer p = ctx.getSource().m_81375_();
                                double x = DoubleArgumentType.getDouble(ctx, "x");
                                double y = DoubleArgumentType.getDouble(ctx, "y");
                                double z = DoubleArgumentType.getDouble(ctx, "z");

                                // Exactly one of the packet and local spawns runs, with the same
                                // coordinates.
                                if (!p.m_9236_().f_46443_) {
                                    PacketHandler.INSTANCE.send(
                                        PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> p),
                                        new ShockwaveEffectPacket(x, y, z)
                                    );
                                } else {
                                    ShockwaveEffectHandler.builder()
                                        .pos(x, y, z).spawn();
                                }
                                
                                // The feedback is sent on either branch.
                                ctx.getSource().m_288197_(() -> 
                                    Component.m_237115_("command.dream_sakura.particle.shockwave.spawned"), 
                                    true
                                );
                                return 1;
                            })
                        )
                    )
                )
                .executes(ctx -> {
                    // The default position is 1.0 above the player's y, with x and z unchanged.
                    ServerPlayer p = ctx.getSource().m_81375_();
                    double x = p.m_20185_();
                    double y = p.m_20186_() + 1.0;
                    double z = p.m_20189_();

                    // The same dispatch as the coordinate form.
                    if (!p.m_9236_().f_46443_) {
                        PacketHandler.INSTANCE.send(
                            PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> p),
                            new ShockwaveEffectPacket(x, y, z)
                        );
                    } else {
                        ShockwaveEffectHandler.builder()
                            .pos(x, y, z).spawn();
                    }
                    
                    // Both forms send the same feedback key.
                    ctx.getSource().m_288197_(() -> 
                        Component.m_237115_("command.dream_sakura.particle.shockwave.spawned"), 
                        true
                    );
                    // The command returns 1.
                    return 1;
                })
            )
        );
    }
}
