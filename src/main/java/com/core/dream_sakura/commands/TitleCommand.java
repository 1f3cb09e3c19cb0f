/*
 * Adds a Title branch with two forms. Title clear [targets] removes titles. Title <targets> <text>
 * [color] sets them through dream_sakuraCommands.saveTitle. Clearing skips any player listed in
 * SpecialTitleRegistry and any player whose value from DreamSakuraHealthManager is above zero.
 * After each change the display name is refreshed and the data is synced to the client, in that
 * order.
 */
package com.core.dream_sakura.commands;

import com.core.dream_sakura.api.font.DreamSakuraFonts;
import com.core.dream_sakura.config.PlayerDataStore;
import com.core.dream_sakura.config.SpecialTitleRegistry;
import com.core.dream_sakura.events.DreamFinaleEventHandler;
import com.core.dream_sakura.power.DreamSakuraHealthManager;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Collection;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class TitleCommand {

    public static void attach(LiteralArgumentBuilder<CommandSourceStack> base) {
        base.then(Commands.m_82127_("Title")
                // 1. 清除称号指令
                .then(Commands.m_82127_("clear")
                        .executes(ctx -> {
                            // 这里的上下文是执行命令的人（自己）
                            ServerPlayer player = ctx.getSource().m_81375_();
                            // For the executing player, the registry check comes first. A listed
                            // player gets the error and a result of 0 before the health is even
                            // read.
                            if (SpecialTitleRegistry.isSpecialPlayer(player.m_20148_())) {
                                ctx.getSource().m_81352_(Component.m_237115_("command.dream_sakura.title.disrespectful")
                                        .m_130948_(DreamSakuraFonts.CIORAST));
                                return 0;
                            }
                            
                            float dreamHealth = DreamSakuraHealthManager.getDreamSakuraHealth(player);
                            // Any value above zero blocks clearing; for example, 0.5 refuses while
                            // exactly 0.0 allows it.
                            if (dreamHealth > 0.0F) {
                                ctx.getSource().m_81352_(Component.m_237115_("command.dream_sakura.title.blocked_by_health")
                                        .m_130948_(DreamSakuraFonts.CIORAST));
                                return 0;
                            }
                            
                            PlayerDataStore.clearTitle(player);
                            player.refreshDisplayName();
                            DreamFinaleEventHandler.syncToClientOnJoin(player);
                            ctx.getSource().m_288197_(() -> 
                                Component.m_237115_("command.dream_sakura.title.cleared"), true);
                            return 1;
                        })
                        
                        // 清除指定玩家称号
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .executes(ctx -> {
                                    // The targeted form applies the same two checks, but it skips
                                    // players silently instead of reporting an error for each.
                                    Collection<ServerPlayer> targets = EntityArgument.m_91477_(ctx, "targets");
                                    int count = 0;
                                    // Each skipped target leaves count unchanged. For example,
                                    // with three targets where one is listed and one has health
                                    // 2.5, one title is cleared and count ends at 1.
                                    for (ServerPlayer target : targets) {
                                        if (SpecialTitleRegistry.isSpecialPlayer(target.m_20148_())) {
                                            continue;
                                        }
                                        float dh = DreamSakuraHealthManager.getDreamSakuraHealth(target);
                                        if (dh > 0.0F) {
                                            continue;
                                        }
                                        PlayerDataStore.clearTitle(target);
                                        target.refreshDisplayName();
                                        DreamFinaleEventHandler.syncToClientOnJoin(target);
                                        count++;
                                    }
                                    // count is copied into a final local because the lambda passed
                                    // to m_288197_ can only capture effectively final variables.
                                    final int fc = count;
                                    ctx.getSource().m_288197_(() -> 
                                        Component.m_237110_("command.dream_sakura.title.clear.others", fc), true);
                                    // The command returns 1 even when count is 0; the real number
                                    // appears only in the message.
                                    return 1;
                                })))

                // 2. 给指定玩家添加称号
                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                        .then(Commands.m_82129_("text", StringArgumentType.string())
                                .suggests((ctx, builder) -> {
                                    // The suggestion inserts a pair of quotes so the player can
                                    // type a quoted title; StringArgumentType.string() takes
                                    // either a single word or a quoted string.
                                    builder.suggest("\"\"", Component.m_237115_("command.dream_sakura.title.suggest"));
                                    return builder.buildFuture();
                                })
                                .executes(ctx -> {
                                    Collection<ServerPlayer> targets = EntityArgument.m_91477_(ctx, "targets");
                                    String text = StringArgumentType.getString(ctx, "text");
                                    int count = 0;
                                    for (ServerPlayer t : targets) {
                                        // When no color is given, blue is used. The result is the
                                        // sum of saveTitle's return values across all targets.
                                        count += dream_sakuraCommands.saveTitle(t, text, "blue", ctx.getSource());
                                    }
                                    return count;
                                })
                                .then(Commands.m_82129_("color", StringArgumentType.string())
                                        .suggests((ctx, builder) -> {
                                            // These are only suggestions. Any single word or
                                            // quoted string typed as color is passed on to
                                            // saveTitle unchanged.
                                            builder.suggest("white");
                                            builder.suggest("red");
                                            builder.suggest("blue");
                                            builder.suggest("gold");
                                            return builder.buildFuture();
                                        })
                                        .executes(ctx -> {
                                            Collection<ServerPlayer> targets = EntityArgument.m_91477_(ctx, "targets");
                                            String text = StringArgumentType.getString(ctx, "text");
                                            String color = StringArgumentType.getString(ctx, "color");
                                            int count = 0;
                                            for (ServerPlayer t : targets) {
                                                // The same loop as the default form, except that the
                                                // typed color replaces blue.
                                                count += dream_sakuraCommands.saveTitle(t, text, color, ctx.getSource());
                                            }
                                            return count;
                                        }))))
        );
    }
}
