// Stand-in for Minecraft's EntityArgument (stubs/): @s, @p, @a, @e, a player's name or an entity's
// UUID, resolved in the source's level.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    /** NO_ENTITIES_FOUND / ERROR_NOT_SINGLE_ENTITY */
    public static final SimpleCommandExceptionType f_91436_ = new SimpleCommandExceptionType(Component.m_237115_("argument.entity.notfound.entity"));
    public static final SimpleCommandExceptionType f_91431_ = new SimpleCommandExceptionType(Component.m_237115_("argument.entity.toomany"));

    public record Selector(String text, boolean single) {
        List<Entity> find(CommandSourceStack src) {
            List<Entity> out = new ArrayList<>();
            for (Entity e : src.m_81372_().m_8583_()) {
                boolean hit = switch (text) {
                    case "@s" -> e == src.m_81373_();
                    case "@e" -> true;
                    case "@a", "@p" -> e instanceof ServerPlayer;
                    default -> e.m_20148_().toString().equals(text) || (e instanceof ServerPlayer p && p.m_36316_().getName().equals(text));
                };
                if (hit) out.add(e);
                if (hit && text.equals("@p")) break;
            }
            return out;
        }
    }

    private final boolean single;
    private EntityArgument(boolean single) { this.single = single; }

    /** entity / entities */
    public static EntityArgument m_91449_() { return new EntityArgument(true); }
    public static EntityArgument m_91460_() { return new EntityArgument(false); }

    /** getEntity */
    public static Entity m_91452_(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        List<Entity> found = ctx.getArgument(name, Selector.class).find(ctx.getSource());
        if (found.isEmpty()) throw f_91436_.create();
        if (found.size() > 1) throw f_91431_.create();
        return found.get(0);
    }

    /** getEntities: at least one */
    public static Collection<? extends Entity> m_91461_(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        List<Entity> found = ctx.getArgument(name, Selector.class).find(ctx.getSource());
        if (found.isEmpty()) throw f_91436_.create();
        return found;
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String text = reader.getString().substring(start, reader.getCursor());
        if (single && (text.equals("@a") || text.equals("@e"))) { reader.setCursor(start); throw f_91431_.create(); }
        return new Selector(text, single);
    }
}
