// Stand-in for Minecraft's CommandSourceStack (stubs/): who runs a command, with what permission
// level, and where its feedback goes.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import java.util.function.Supplier;

public class CommandSourceStack {
    /** ERROR_NOT_PLAYER */
    public static final SimpleCommandExceptionType f_81290_ = new SimpleCommandExceptionType(Component.m_237115_("permissions.requires.player"));

    private final MinecraftServer server;
    private final ServerLevel level;
    private final Entity entity;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Entity entity, int permissionLevel) {
        this.server = server;
        this.level = level;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    /** hasPermission */
    public boolean m_6761_(int level) { return permissionLevel >= level; }
    /** getServer / getLevel / getEntity */
    public MinecraftServer m_81377_() { return server; }
    public ServerLevel m_81372_() { return level; }
    public Entity m_81373_() { return entity; }
    /** getPlayer: null when not run by a player */
    public ServerPlayer m_230896_() { return entity instanceof ServerPlayer p ? p : null; }
    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw f_81290_.create();
    }

    /** sendSuccess: told to the source; broadcast to the other operators when asked. */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        // broadcastToOps is ignored here; Minecraft also sends the message to the other operators.
        if (entity != null) entity.m_213846_(message.get());
    }

    /** sendFailure: told to the source in red. */
    public void m_81352_(Component message) {
        if (entity != null) entity.m_213846_(Component.m_237113_("").m_7220_(message).m_130940_(net.minecraft.ChatFormatting.RED));
    }
}
