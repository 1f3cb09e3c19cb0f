/*
 * Adds item-clear and block-clear subcommands to the shared base command built in
 * dream_sakuraCommands. The itemclear branch calls ItemClearHandler or ItemClearConfig directly
 * and reports back. The two clearblock branches read coordinates and pacing limits and build a
 * BlockClearingAPI.Clearer whose predicate picks the blocks to remove. They then hand a polling
 * loop to the shared single-thread CLEAR_EXECUTOR, so the command returns at once and the finish
 * message arrives later through the same command source. attach must run before the base command
 * is registered, or these branches will not exist.
 */
package com.core.dream_sakura.commands;

import com.core.dream_sakura.api.BlockClearingAPI;
import com.core.dream_sakura.config.ItemClearConfig;
import com.core.dream_sakura.events.handler.ItemClearHandler;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

public class WorldCommand {
    /**
     * Mutates the given builder in place: each then call adds a child beside those added by the
     * other attach methods, so every branch here also inherits the permission predicate already
     * set on base.
     */
    public static void attach(LiteralArgumentBuilder<CommandSourceStack> base) {
        // /dream_sakura itemclear
        base.then(Commands.m_82127_("itemclear")
                .then(Commands.m_82127_("clear").executes(ctx -> {
                    // Clears at once on the command's own thread, unlike clearblock, and returns 1
                    // once the handler returns.
                    ItemClearHandler.doClearCommand();
                    ctx.getSource().m_288197_(() -> Component.m_237115_("command.dream_sakura.itemclear.cleared"), true);
                    return 1;
                }))
                .then(Commands.m_82127_("reload").executes(ctx -> {
                    // The feedback is sent only after reload returns without throwing; an
                    // exception skips both the message and the return of 1.
                    ItemClearConfig.reload();
                    ctx.getSource().m_288197_(() -> Component.m_237115_("command.dream_sakura.itemclear.reloaded"), true);
                    return 1;
                }))
        );

        // /dream_sakura clearblock ...
        base.then(Commands.m_82127_("clearblock")
                .then(Commands.m_82127_("sphere")
                        .then(Commands.m_82129_("x", IntegerArgumentType.integer())
                                .then(Commands.m_82129_("y", IntegerArgumentType.integer())
                                        .then(Commands.m_82129_("z", IntegerArgumentType.integer())
                                                .then(Commands.m_82129_("radius", DoubleArgumentType.doubleArg(1))
                                                        .then(Commands.m_82129_("perTick", IntegerArgumentType.integer(1))
                                                                .then(Commands.m_82129_("blocksPerChunk", IntegerArgumentType.integer(1)).executes(ctx -> {
                                                                    // Every argument is required, because executes hangs
                                                                    // only on the last node: the sphere form needs x y z
                                                                    // radius perTick blocksPerChunk in that order.
                                                                    // Brigadier's minimums reject a radius, perTick or
                                                                    // blocksPerChunk below 1 before this body runs.
                                                                    ServerLevel level = ctx.getSource().m_81372_();
                                                                    int cx = IntegerArgumentType.getInteger(ctx, "x");
                                                                    int cy = IntegerArgumentType.getInteger(ctx, "y");
                                                                    int cz = IntegerArgumentType.getInteger(ctx, "z");
                                                                    double r = DoubleArgumentType.getDouble(ctx, "radius");
                                                                    int pt = IntegerArgumentType.getInteger(ctx, "perTick");
                                                                    int bpc = IntegerArgumentType.getInteger(ctx, "blocksPerChunk");
                                                                    // Kept as a BlockPos so that the predicate below can
                                                                    // compare each candidate position against the typed
                                                                    // center.
                                                                    BlockPos center = new BlockPos(cx, cy, cz);
                                                                    // The box given to area is the sphere's bounding
                                                                    // cube, cut to ints by casts that truncate toward
                                                                    // zero. For example, center (0,64,0) with r 2.5
                                                                    // gives x and z from -2 to 2 and y from 61 to 66.
                                                                    // The predicate then keeps only positions whose
                                                                    // m_123331_ value against center is at most r*r and
                                                                    // whose state gives false for m_60795_.
                                                                    BlockClearingAPI.Clearer clearer = BlockClearingAPI.builder(level)
                                                                            .area((int)(cx-r),(int)(cy-r),(int)(cz-r),(int)(cx+r),(int)(cy+r),(int)(cz+r))
                                                                            .shouldDelete((pos, state) -> pos.m_123331_(center) <= r*r && !state.m_60795_())
                                                                            .perTick(pt)
                                                                            .blocksPerChunk(bpc)
                                                                            .build();
                                                                    // Sent before the job is queued, so the start
                                                                    // message appears even while an earlier clear still
                                                                    // holds the executor.
                                                                    ctx.getSource().m_288197_(() -> Component.m_237113_("§d开始球形清除..."), true);
                                                                    // The loop runs on the executor thread, not in the
                                                                    // command. tick is called until it returns true,
                                                                    // with a 50 ms sleep between calls, and an interrupt
                                                                    // only cuts one sleep short. Because the executor
                                                                    // has one thread, a second clear waits until this
                                                                    // loop ends.
                                                                    dream_sakuraCommands.CLEAR_EXECUTOR.execute(() -> {
                                                                        while (!clearer.tick()) {
                                                                            try { Thread.sleep(50); } catch (InterruptedException ignored) {}
                                                                        }
                                                                        // Uses the ctx captured when the command ran, so the
                                                                        // finish message goes to the same source after the
                                                                        // loop exits.
                                                                        ctx.getSource().m_288197_(() -> Component.m_237113_("§a球形清除完成"), true);
                                                                    });
                                                                    // Returns 1 as soon as the job is queued, before any
                                                                    // block has been removed.
                                                                    return 1;
                                                                })))))))
                )
                .then(Commands.m_82127_("area")
                        .then(Commands.m_82129_("x1", IntegerArgumentType.integer())
                                .then(Commands.m_82129_("y1", IntegerArgumentType.integer())
                                        .then(Commands.m_82129_("z1", IntegerArgumentType.integer())
                                                .then(Commands.m_82129_("x2", IntegerArgumentType.integer())
                                                        .then(Commands.m_82129_("y2", IntegerArgumentType.integer())
                                                                .then(Commands.m_82129_("z2", IntegerArgumentType.integer())
                                                                        .then(Commands.m_82129_("perTick", IntegerArgumentType.integer(1))
                                                                                .then(Commands.m_82129_("blocksPerChunk", IntegerArgumentType.integer(1)).executes(ctx -> {
                                                                                    // The corners typed in any order make the same box,
                                                                                    // low corner first. Unlike sphere there is no
                                                                                    // shape test: every position in the box is kept when
                                                                                    // m_60795_ is false.
                                                                                    ServerLevel level = ctx.getSource().m_81372_();
                                                                                    int x1 = IntegerArgumentType.getInteger(ctx, "x1");
                                                                                    int y1 = IntegerArgumentType.getInteger(ctx, "y1");
                                                                                    int z1 = IntegerArgumentType.getInteger(ctx, "z1");
                                                                                    int x2 = IntegerArgumentType.getInteger(ctx, "x2");
                                                                                    int y2 = IntegerArgumentType.getInteger(ctx, "y2");
                                                                                    int z2 = IntegerArgumentType.getInteger(ctx, "z2");
                                                                                    int pt = IntegerArgumentType.getInteger(ctx, "perTick");
                                                                                    int bpc = IntegerArgumentType.getInteger(ctx, "blocksPerChunk");
                                                                                    // Math.min and Math.max sort each axis. For example,
                                                                                    // corners (10,70,-5) and (0,60,5) give x 0..10, y
                                                                                    // 60..70 and z -5..5, the same box as typing them
                                                                                    // the other way round.
                                                                                    BlockClearingAPI.Clearer clearer = BlockClearingAPI.builder(level)
                                                                                            .area(Math.min(x1,x2),Math.min(y1,y2),Math.min(z1,z2),Math.max(x1,x2),Math.max(y1,y2),Math.max(z1,z2))
                                                                                            .shouldDelete((pos, state) -> !state.m_60795_())
                                                                                            .perTick(pt)
                                                                                            .blocksPerChunk(bpc)
                                                                                            .build();
                                                                                    ctx.getSource().m_288197_(() -> Component.m_237113_("§d开始区域清除..."), true);
                                                                                    // Same queueing and polling as the sphere branch;
                                                                                    // both kinds of clear share one executor and run one
                                                                                    // at a time in the order they were submitted.
                                                                                    dream_sakuraCommands.CLEAR_EXECUTOR.execute(() -> {
                                                                                        while (!clearer.tick()) {
                                                                                            try { Thread.sleep(50); } catch (InterruptedException ignored) {}
                                                                                        }
                                                                                        ctx.getSource().m_288197_(() -> Component.m_237113_("§a区域清除完成"), true);
                                                                                    });
                                                                                    // As with sphere, success here only means the job
                                                                                    // was queued; the finish message comes from the loop
                                                                                    // above.
                                                                                    return 1;
                                                                                })))))))))
                )
        );
    }
}
