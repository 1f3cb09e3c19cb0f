/*
 * Adds a "Makeover" branch that passes a string id to dream_sakuraCommands.performHuanpi, and a
 * "restore" literal that calls performRestore. Each one returns that method's result.
 */
package com.core.dream_sakura.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

public class MakeoverCommand {

    public static void attach(LiteralArgumentBuilder<CommandSourceStack> base) {
        base
                .then(Commands.m_82127_("Makeover")
                        .then(Commands.m_82129_("id", StringArgumentType.string())
                                .executes(ctx -> dream_sakuraCommands.performHuanpi(
                                        ctx.getSource(),
                                        StringArgumentType.getString(ctx, "id")
                                ))
                        )
                        .then(Commands.m_82127_("restore")
                                .executes(ctx -> dream_sakuraCommands.performRestore(ctx.getSource()))
                        )
                );
    }
}
