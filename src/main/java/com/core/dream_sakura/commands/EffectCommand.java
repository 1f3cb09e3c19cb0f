/*
 * Registers three command branches, one for each effect manager, and each has the same three
 * forms. "<targets> <duration>" activates the effect, "off <targets>" deactivates it, and "status
 * <target>" reports it. activateEffect and deactivateEffect first change each entity's state
 * through the manager. Then, when the entity's level has f_46443_ false, they send an
 * EntityEffectSyncPacket to the players tracking the entity and to the entity itself. statusEffect
 * only reads the manager and reports the result.
 */
package com.core.dream_sakura.commands;

import com.core.dream_sakura.client.render.miku_supreme.MikuManager;
import com.core.dream_sakura.client.render.miku_supreme.MikuSupremeCioraStManager;
import com.core.dream_sakura.client.render.miku_supreme.MikuSupremeManager;
import com.core.dream_sakura.network.EntityEffectSyncPacket;
import com.core.dream_sakura.network.PacketHandler;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Collection;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntSupplier;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.PacketDistributor;

public class EffectCommand {

    /**
     * The three branches are independent; the order only sets the order of the children on the
     * builder.
     */
    public static void attach(LiteralArgumentBuilder<CommandSourceStack> base) {
        attachMikuSupreme(base);
        attachMikuSupremeCiorast(base);
        attachMiku(base);
    }

    private static void attachMikuSupreme(LiteralArgumentBuilder<CommandSourceStack> base) {
        // The type string given to the helpers is what goes into the sync packet, together with
        // the entity's UUID.
        base.then(Commands.m_82127_("miku_supreme")
                .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                        .then(Commands.m_82129_("duration", IntegerArgumentType.integer(0))
                                .executes(ctx -> activateEffect(ctx.getSource(),
                                        EntityArgument.m_91461_(ctx, "targets"),
                                        IntegerArgumentType.getInteger(ctx, "duration"),
                                        "miku_supreme",
                                        e -> MikuSupremeManager.activate(e, IntegerArgumentType.getInteger(ctx, "duration")),
                                        "command.dream_sakura.effect.miku_supreme.activated"
                                ))
                        )
                )
                .then(Commands.m_82127_("off")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                                .executes(ctx -> deactivateEffect(ctx.getSource(),
                                        EntityArgument.m_91461_(ctx, "targets"),
                                        "miku_supreme",
                                        e -> MikuSupremeManager.deactivate(e),
                                        "command.dream_sakura.effect.miku_supreme.deactivated"
                                ))
                        )
                )
                .then(Commands.m_82127_("status")
                        .then(Commands.m_82129_("target", EntityArgument.m_91449_())
                                .executes(ctx -> {
                                    // "status" takes a single entity, unlike the other two forms,
                                    // which take many.
                                    Entity entity = EntityArgument.m_91452_(ctx, "target");
                                    return statusEffect(
                                            ctx.getSource(),
                                            entity,
                                            () -> MikuSupremeManager.shouldRender(entity),
                                            () -> MikuSupremeManager.getRemainingTime(entity),
                                            "command.dream_sakura.effect.miku_supreme.status.enabled",
                                            "command.dream_sakura.effect.miku_supreme.status.disabled"
                                    );
                                })
                        )
                )
        );
    }

    /**
     * This branch matches the miku_supreme branch, but with its own manager, type string and
     * language keys.
     */
    private static void attachMikuSupremeCiorast(LiteralArgumentBuilder<CommandSourceStack> base) {
        base.then(Commands.m_82127_("miku_supreme_ciorast")
                .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                        .then(Commands.m_82129_("duration", IntegerArgumentType.integer(0))
                                .executes(ctx -> activateEffect(ctx.getSource(),
                                        EntityArgument.m_91461_(ctx, "targets"),
                                        IntegerArgumentType.getInteger(ctx, "duration"),
                                        "miku_supreme_ciorast",
                                        e -> MikuSupremeCioraStManager.activate(e, IntegerArgumentType.getInteger(ctx, "duration")),
                                        "command.dream_sakura.effect.miku_supreme_ciorast.activated"
                                ))
                        )
                )
                .then(Commands.m_82127_("off")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                                .executes(ctx -> deactivateEffect(ctx.getSource(),
                                        EntityArgument.m_91461_(ctx, "targets"),
                                        "miku_supreme_ciorast",
                                        e -> MikuSupremeCioraStManager.deactivate(e),
                                        "command.dream_sakura.effect.miku_supreme_ciorast.deactivated"
                                ))
                        )
                )
                .then(Commands.m_82127_("status")
                        .then(Commands.m_82129_("target", EntityArgument.m_91449_())
                                .executes(ctx -> {
                                    Entity entity = EntityArgument.m_91452_(ctx, "target");
                                    return statusEffect(
                                            ctx.getSource(),
                                            entity,
                                            () -> MikuSupremeCioraStManager.shouldRender(entity),
                                            () -> MikuSupremeCioraStManager.getRemainingTime(entity),
                                            "command.dream_sakura.effect.miku_supreme_ciorast.status.enabled",
                                            "command.dream_sakura.effect.miku_supreme_ciorast.status.disabled"
                                    );
                                })
                        )
                )
        );
    }

    /**
     * This branch has the same form again, wired to MikuManager.
     */
    private static void attachMiku(LiteralArgumentBuilder<CommandSourceStack> base) {
        base.then(Commands.m_82127_("miku")
                .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                        .then(Commands.m_82129_("duration", IntegerArgumentType.integer(0))
                                .executes(ctx -> activateEffect(ctx.getSource(),
                                        EntityArgument.m_91461_(ctx, "targets"),
                                        IntegerArgumentType.getInteger(ctx, "duration"),
                                        "miku",
                                        e -> MikuManager.activate(e, IntegerArgumentType.getInteger(ctx, "duration")),
                                        "command.dream_sakura.effect.miku.activated"
                                ))
                        )
                )
                .then(Commands.m_82127_("off")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                                .executes(ctx -> deactivateEffect(ctx.getSource(),
                                        EntityArgument.m_91461_(ctx, "targets"),
                                        "miku",
                                        e -> MikuManager.deactivate(e),
                                        "command.dream_sakura.effect.miku.deactivated"
                                ))
                        )
                )
                .then(Commands.m_82127_("status")
                        .then(Commands.m_82129_("target", EntityArgument.m_91449_())
                                .executes(ctx -> {
                                    Entity entity = EntityArgument.m_91452_(ctx, "target");
                                    return statusEffect(
                                            ctx.getSource(),
                                            entity,
                                            () -> MikuManager.shouldRender(entity),
                                            () -> MikuManager.getRemainingTime(entity),
                                            "command.dream_sakura.effect.miku.status.enabled",
                                            "command.dream_sakura.effect.miku.status.disabled"
                                    );
                                })
                        )
                )
        );
    }

    /**
     * Returns the number of entities handled, which becomes the command result; an empty
     * collection returns 0 and still sends feedback with a count of 0.
     */
    private static int activateEffect(CommandSourceStack src,
                                      Collection<? extends Entity> entities,
                                      int duration,
                                      String type,
                                      Consumer<Entity> activate,
                                      String langKey) {
        int count = 0;
        for (Entity e : entities) {
            // The manager is updated before the packet is built, so the local state is set even
            // when no packet is sent.
            activate.accept(e);
            // The packet is sent only when f_46443_ on the entity's level is false.
            if (!e.m_9236_().f_46443_) {
                PacketHandler.INSTANCE.send(
                        PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> e),
                        new EntityEffectSyncPacket(e.m_20148_(), type, true, duration * 20)
                );
            }
            // Every entity is counted, whether or not a packet was sent for it.
            count++;
        }
        // A final copy lets the feedback lambda capture the count.
        final int fc = count;
        src.m_288197_(() -> Component.m_237110_(langKey, fc), true);
        return count;
    }

    /**
     * This mirrors activateEffect, but the packet's flag is false and its duration is 0.
     */
    private static int deactivateEffect(CommandSourceStack src,
                                        Collection<? extends Entity> entities,
                                        String type,
                                        Consumer<Entity> deactivate,
                                        String langKey) {
        int count = 0;
        for (Entity e : entities) {
            deactivate.accept(e);
            if (!e.m_9236_().f_46443_) {
                PacketHandler.INSTANCE.send(
                        PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> e),
                        new EntityEffectSyncPacket(e.m_20148_(), type, false, 0)
                );
            }
            count++;
        }
        final int fc = count;
        src.m_288197_(() -> Component.m_237110_(langKey, fc), true);
        return count;
    }

    /**
     * Always returns 1. The remaining-time supplier is only used in the enabled branch, where its
     * value fills the enabledKey translation.
     */
    private static int statusEffect(CommandSourceStack src,
                                    Entity entity,
                                    BooleanSupplier enabled,
                                    IntSupplier remaining,
                                    String enabledKey,
                                    String disabledKey) {
        if (enabled.getAsBoolean()) {
            src.m_288197_(() -> Component.m_237110_(enabledKey, remaining.getAsInt()), true);
        } else {
            src.m_288197_(() -> Component.m_237115_(disabledKey), true);
        }
        return 1;
    }
}
