// Stand-in for Minecraft's MinecraftServer (stubs/): the integrated server; its levels, players,
// profile cache and session service, and the tick that fires Forge's server and player tick events.
package net.minecraft.server;

import com.mojang.authlib.minecraft.MinecraftSessionService;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final net.minecraft.commands.Commands commands = new net.minecraft.commands.Commands();
    private final GameProfileCache profileCache = new GameProfileCache();
    private final MinecraftSessionService sessionService = new MinecraftSessionService();
    private int tickCount;

    public ServerLevel createLevel(ResourceKey<Level> key) {
        return levels.computeIfAbsent(key, k -> new ServerLevel(this, k));
    }

    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() { return levels.values(); }
    public Collection<ServerLevel> levels() { return levels.values(); }
    /** getLevel */
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
    /** overworld */
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    /** getPlayerList */
    public PlayerList m_6846_() { return playerList; }
    /** getCommands */
    public net.minecraft.commands.Commands m_129892_() { return commands; }
    /** getProfileCache */
    public GameProfileCache m_129927_() { return profileCache; }
    /** getSessionService */
    public MinecraftSessionService m_129925_() { return sessionService; }
    /** getTickCount */
    public int m_129921_() { return tickCount; }

    /** One server tick. */
    public void tickServer() {
        tickCount++;
        // Queued tasks run at the start of each tick; the game runs them while it waits between
        // ticks.
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels.values()) level.tick();
        for (ServerPlayer p : playerList.m_11314_()) {
            // START and END are posted back to back with no player update between; in the game
            // they wrap the player's own tick.
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p, LogicalSide.SERVER));
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p, LogicalSide.SERVER));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    private final java.util.Queue<Runnable> tasks = new java.util.concurrent.ConcurrentLinkedQueue<>();

    /** execute: queued work runs at the start of the next tick. */
    public void execute(Runnable task) { tasks.add(task); }
}
