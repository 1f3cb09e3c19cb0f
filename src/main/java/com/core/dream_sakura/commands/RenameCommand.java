/*
 * Adds a Rename branch that lets the executing player clear or set their own nickname in
 * PlayerDataStore. Each path changes the store first, then calls refreshDisplayName, then calls
 * syncToClientOnJoin, so the later steps run after the change.
 */
package com.core.dream_sakura.commands;

import com.core.dream_sakura.config.PlayerDataStore;
import com.core.dream_sakura.events.DreamFinaleEventHandler;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class RenameCommand {

    public static void attach(LiteralArgumentBuilder<CommandSourceStack> base) {
        // The literal clear sits beside the greedy name argument. Brigadier tries the matching
        // literal first, so the exact input clear clears the nickname rather than setting it.
        base.then(Commands.m_82127_("Rename")
                // 1. 清除昵称
                .then(Commands.m_82127_("clear")
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().m_81375_();
                            PlayerDataStore.clearNickname(player);
                            player.refreshDisplayName();
                            DreamFinaleEventHandler.syncToClientOnJoin(player);
                            ctx.getSource().m_288197_(() -> 
                                Component.m_237115_("command.dream_sakura.rename.clear"), true);
                            return 1;
                        }))
                
                // 2. 只有输入了新名字，才执行修改
                .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().m_81375_();
                            // greedyString takes the rest of the input, spaces included, so a name
                            // such as "Sakura Dream" arrives as one string.
                            String newName = StringArgumentType.getString(ctx, "name");

                            // The length check counts chars; 16 characters are accepted, while 17
                            // are refused with an error and a result of 0, and nothing is stored.
                            if (newName.length() > 16) {
                                ctx.getSource().m_81352_(Component.m_237115_("command.dream_sakura.rename.too_long"));
                                return 0;
                            }

                            // 保存并刷新
                            PlayerDataStore.setNickname(player, newName);
                            player.refreshDisplayName();
                            DreamFinaleEventHandler.syncToClientOnJoin(player);

                            ctx.getSource().m_288197_(() -> 
                                Component.m_237110_("command.dream_sakura.rename.success", newName), true);
                            return 1;
                        }))
        );
    }
}
