/*
 * Adds "debug shape" and "debug list" to a command builder. "shape" takes an id from 1 to 15 and,
 * optionally, a size, then a thickness and RGB colour together, then a duration in seconds. The
 * missing values default to size 2, thickness 0.1, white and 100 ticks. Every form goes through
 * spawn, which maps the id to a name in NAMES, calls DebugShapeAPI.show for the calling player and
 * reports back.
 */
package com.core.dream_sakura.commands;

import com.core.dream_sakura.api.debug.DebugShapeAPI;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class DebugCommand {

    /**
     * Index 0 is an empty placeholder, so ids 1 to 15 index the names directly; the text in "list"
     * must keep the same order.
     */
    static final String[] NAMES = {
            "", "circle", "triangle", "square", "pentagon", "hexagon", "star_6",
            "sphere", "cylinder", "cone", "torus",
            "cube", "rect", "ellipse", "disc", "tri_face"
    };

    public static void attach(LiteralArgumentBuilder<CommandSourceStack> base) {
        base
                .then(Commands.m_82127_("debug")

                        .then(Commands.m_82127_("shape")
                                .then(Commands.m_82129_("id", IntegerArgumentType.integer(1, 15))
                                        .executes(ctx -> {
                                            int id = IntegerArgumentType.getInteger(ctx, "id");
                                            // The defaults are size 2, thickness 0.1, white and
                                            // 100 ticks, which spawn reports as 5 seconds.
                                            return spawn(ctx.getSource(), id, 2f, 0.1f, 255, 255, 255, 100);
                                        })
                                        .then(Commands.m_82129_("size", FloatArgumentType.floatArg(0.1f))
                                                .executes(ctx -> {
                                                    int   id = IntegerArgumentType.getInteger(ctx, "id");
                                                    float sz = FloatArgumentType.getFloat   (ctx, "size");
                                                    return spawn(ctx.getSource(), id, sz, 0.1f, 255, 255, 255, 100);
                                                })
                                                .then(Commands.m_82129_("thick", FloatArgumentType.floatArg(0f))
                                                        .then(Commands.m_82129_("r", IntegerArgumentType.integer(0, 255))
                                                                .then(Commands.m_82129_("g", IntegerArgumentType.integer(0, 255))
                                                                        .then(Commands.m_82129_("b", IntegerArgumentType.integer(0, 255))
                                                                                .executes(ctx -> {
                                                                                    int   id = IntegerArgumentType.getInteger(ctx, "id");
                                                                                    float sz = FloatArgumentType.getFloat   (ctx, "size");
                                                                                    float th = FloatArgumentType.getFloat   (ctx, "thick");
                                                                                    int r = IntegerArgumentType.getInteger(ctx, "r");
                                                                                    int g = IntegerArgumentType.getInteger(ctx, "g");
                                                                                    int b = IntegerArgumentType.getInteger(ctx, "b");
                                                                                    return spawn(ctx.getSource(), id, sz, th, r, g, b, 100);
                                                                                })
                                                                                .then(Commands.m_82129_("dur", IntegerArgumentType.integer(1, 60))
                                                                                        .executes(ctx -> {
                                                                                            int   id = IntegerArgumentType.getInteger(ctx, "id");
                                                                                            float sz = FloatArgumentType.getFloat   (ctx, "size");
                                                                                            float th = FloatArgumentType.getFloat   (ctx, "thick");
                                                                                            int r = IntegerArgumentType.getInteger(ctx, "r");
                                                                                            int g = IntegerArgumentType.getInteger(ctx, "g");
                                                                                            int b = IntegerArgumentType.getInteger(ctx, "b");
                                                                                            // Seconds become ticks at 20 per second, so 3
                                                                                            // becomes 60.
                                                                                            int dur = IntegerArgumentType.getInteger(ctx, "dur") * 20;
                                                                                            return spawn(ctx.getSource(), id, sz, th, r, g, b, dur);
                                                                                        })
                                                                                )
                                                                        )
                                                                )
                                                        )
                                                )
                                        )
                                )
                        )

                        .then(Commands.m_82127_("list")
                                .executes(ctx -> {
                                    // The table is literal text and must be kept in step with
                                    // NAMES by hand.
                                    ctx.getSource().m_288197_(() -> Component.m_237113_(
                                            "§eID → Shape\n" +
                                                    " 1=circle  2=triangle  3=square   4=pentagon  5=hexagon  6=star_6\n" +
                                                    " 7=sphere  8=cylinder  9=cone    10=torus    11=cube    12=rect\n" +
                                                    "13=ellipse 14=disc     15=tri_face"), false);
                                    return 1;
                                })
                        )
                );
    }

    /**
     * Returns 0 when the source has no player, so console use does nothing and sends no message;
     * otherwise it returns 1.
     */
    private static int spawn(CommandSourceStack src,
                             int id, float size, float thick,
                             int r, int g, int b, int dur) {
        ServerPlayer player = src.m_230896_();
        if (player == null) return 0;

        // Any id outside 1..15 falls back to "circle", so the empty name at index 0 is never
        // chosen.
        String type = (id >= 1 && id < NAMES.length) ? NAMES[id] : "circle";

        // The shape is shown with a fixed alpha of 255 and a fixed last argument of 0.05.
        DebugShapeAPI.show(player, type, size, thick, r, g, b, 255, dur, 0.05f);

        // Integer division turns ticks back into seconds; every duration reaching here is 100 or a
        // multiple of 20, so the result is exact.
        src.m_288197_(() -> Component.m_237113_(
                "§a[" + type + "] size=" + size + " dur=" + (dur / 20) + "s"), false);
        return 1;
    }
}
