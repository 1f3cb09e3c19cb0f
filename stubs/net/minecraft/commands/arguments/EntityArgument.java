// Stand-in for Minecraft's EntityArgument (stubs/): a selector (@s @p @a @e) or a player name, resolved
// against the command source when read.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    /** NO_ENTITIES_FOUND / NO_PLAYERS_FOUND / ERROR_NOT_SINGLE_*, ERROR_ONLY_PLAYERS_ALLOWED */
    public static final SimpleCommandExceptionType f_91436_ = new SimpleCommandExceptionType(Component.m_237115_("argument.entity.notfound.entity"));
    public static final SimpleCommandExceptionType f_91437_ = new SimpleCommandExceptionType(Component.m_237115_("argument.entity.notfound.player"));
    private static final SimpleCommandExceptionType NOT_SINGLE = new SimpleCommandExceptionType(Component.m_237115_("argument.entity.toomany"));
    private static final SimpleCommandExceptionType ONLY_PLAYERS = new SimpleCommandExceptionType(Component.m_237115_("argument.player.entities"));

    /** What was typed: a selector kind ('s', 'p', 'a', 'e') or a player name. */
    public record Selector(char kind, String name) {
        List<Entity> find(CommandSourceStack src) {
            List<Entity> out = new ArrayList<>();
            List<ServerPlayer> players = src.m_81377_().m_6846_().m_11314_();
            switch (kind) {
                case 's' -> { if (src.m_81373_() != null) out.add(src.m_81373_()); }
                case 'a' -> out.addAll(players);
                // Here, @p measures distance from the source entity, and with no entity every
                // distance is zero, so the first listed player wins. The game measures from the
                // source position.
                case 'p' -> players.stream().min(Comparator.comparingDouble(p -> src.m_81373_() == null ? 0 : p.m_20280_(src.m_81373_()))).ifPresent(out::add);
                case 'e' -> { for (ServerLevel l : src.m_81377_().m_129785_()) for (Entity e : l.m_8583_()) out.add(e); }
                // In this stub, a name must match exactly, including case, and only online players
                // are searched.
                default -> players.stream().filter(p -> p.m_36316_().getName().equals(name)).forEach(out::add);
            }
            return out;
        }
    }

    private final boolean single, playersOnly;

    private EntityArgument(boolean single, boolean playersOnly) { this.single = single; this.playersOnly = playersOnly; }

    /** entity / entities / player / players */
    public static EntityArgument m_91449_() { return new EntityArgument(true, false); }
    public static EntityArgument m_91460_() { return new EntityArgument(false, false); }
    public static EntityArgument m_91466_() { return new EntityArgument(true, true); }
    public static EntityArgument m_91470_() { return new EntityArgument(false, true); }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        Selector sel;
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            char k = reader.canRead() ? reader.peek() : ' ';
            // Only @s, @p, @a and @e are accepted here, with no @r and no bracketed options,
            // unlike the game's selectors.
            if ("spae".indexOf(k) < 0) { reader.setCursor(start); throw new SimpleCommandExceptionType(Component.m_237115_("argument.entity.selector.unknown")).createWithContext(reader); }
            reader.skip();
            sel = new Selector(k, null);
        } else {
            // A typed UUID is treated as a plain player name here, since this stub does not parse
            // UUIDs.
            sel = new Selector('n', reader.readUnquotedString());
        }
        if (single && (sel.kind == 'a' || sel.kind == 'e')) { reader.setCursor(start); throw NOT_SINGLE.createWithContext(reader); }
        if (playersOnly && sel.kind == 'e') { reader.setCursor(start); throw ONLY_PLAYERS.createWithContext(reader); }
        return sel;
    }

    /** getEntity / getEntities (at least one) */
    public static Entity m_91452_(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        return m_91461_(ctx, name).iterator().next();
    }
    public static Collection<? extends Entity> m_91461_(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        List<Entity> found = ctx.getArgument(name, Selector.class).find(ctx.getSource());
        if (found.isEmpty()) throw f_91436_.create();
        return found;
    }

    /** getPlayer / getPlayers (at least one) */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        return m_91477_(ctx, name).iterator().next();
    }
    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : ctx.getArgument(name, Selector.class).find(ctx.getSource())) if (e instanceof ServerPlayer p) out.add(p);
        if (out.isEmpty()) throw f_91437_.create();
        return out;
    }
}
