// Stand-in for Forge's ServerLifecycleHooks (stubs/): the running server, if any.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static volatile MinecraftServer current;

    public static MinecraftServer getCurrentServer() { return current; }

    /** Host side: the server that started or stopped. */
    public static void setCurrentServer(MinecraftServer server) { current = server; }
}
