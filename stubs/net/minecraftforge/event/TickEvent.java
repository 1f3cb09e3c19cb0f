// Stand-in for Forge's TickEvent (stubs/): start and end of each server, player, client and render
// tick.
package net.minecraftforge.event;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.LogicalSide;

public class TickEvent extends Event {
    public enum Phase { START, END }

    public final Phase phase;
    public final LogicalSide side;

    protected TickEvent(Phase phase, LogicalSide side) { this.phase = phase; this.side = side; }

    public static class ServerTickEvent extends TickEvent {
        private final MinecraftServer server;
        public ServerTickEvent(Phase phase, MinecraftServer server) { super(phase, LogicalSide.SERVER); this.server = server; }
        public MinecraftServer getServer() { return server; }
    }

    public static class PlayerTickEvent extends TickEvent {
        public final Player player;
        /**
         * The side comes from the caller here, while Forge works it out from whether the player is
         * a server player.
         */
        public PlayerTickEvent(Phase phase, Player player, LogicalSide side) { super(phase, side); this.player = player; }
    }

    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) { super(phase, LogicalSide.CLIENT); }
    }

    public static class RenderTickEvent extends TickEvent {
        public final float renderTickTime;
        public RenderTickEvent(Phase phase, float renderTickTime) { super(phase, LogicalSide.CLIENT); this.renderTickTime = renderTickTime; }
    }
}
