/*
 * Adds a "beam" branch to a given command builder. "on" and "off" switch BeamOverlayRenderer
 * globally, and, when the source has a player, they also set or remove a persistent-data flag and
 * tag or untag that player's UUID. "speed" passes a bounded float to the renderer.
 */
package com.core.dream_sakura.commands;

import com.core.dream_sakura.client.render.shader.screen.BeamOverlayRenderer;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public class BeamCommand {

    /**
     * The caller owns the root builder and registers it; this only attaches children to it.
     */
    public static void attach(LiteralArgumentBuilder<CommandSourceStack> base) {
        base
                .then(Commands.m_82127_("beam")
                        .then(Commands.m_82127_("on")
                                .executes(ctx -> {
                                    // The global switch runs even when no player issued the
                                    // command, so the console can still turn the overlay on.
                                    BeamOverlayRenderer.turnOn();
                                    CommandSourceStack src = ctx.getSource();
                                    // Steps that need an entity are skipped when the source has no
                                    // player.
                                    if (src.m_230896_() != null) {
                                        // This boolean key is the same one that "off" removes, so
                                        // the two subcommands stay paired.
                                        src.m_230896_().getPersistentData().m_128379_("dream_sakura.beam_active", true);
                                        BeamOverlayRenderer.tagEntity(src.m_230896_().m_20148_());
                                    }
                                    // Feedback uses a translation key, so the text comes from the
                                    // language files.
                                    src.m_288197_(() -> Component.m_237115_("command.dream_sakura.beam.on"), true);
                                    return 1;
                                })
                        )
                        .then(Commands.m_82127_("off")
                                .executes(ctx -> {
                                    BeamOverlayRenderer.turnOff();
                                    CommandSourceStack src = ctx.getSource();
                                    if (src.m_230896_() != null) {
                                        // The key is removed rather than set to false, so no entry
                                        // is left behind.
                                        src.m_230896_().getPersistentData().m_128473_("dream_sakura.beam_active");
                                        BeamOverlayRenderer.untagEntity(src.m_230896_().m_20148_());
                                    }
                                    src.m_288197_(() -> Component.m_237115_("command.dream_sakura.beam.off"), true);
                                    return 1;
                                })
                        )
                        .then(Commands.m_82127_("speed")
                                .then(Commands.m_82129_("value", FloatArgumentType.floatArg(0.1f, 100.0f))
                                        .executes(ctx -> {
                                            float v = FloatArgumentType.getFloat(ctx, "value");
                                            BeamOverlayRenderer.setExpandSpeed(v);
                                            // This message is a literal string with a formatting
                                            // prefix, not a translation key.
                                            ctx.getSource().m_288197_(() -> Component.m_237113_("§aBeam speed set to " + v), true);
                                            return 1;
                                        })
                                )
                        )
                );
    }
}
