// Stand-in for Minecraft's PreparableReloadListener (stubs/): reloads its data from the resources.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    /** Runs the whole reload (prepare, then apply) on this thread. */
    void reloadNow(ResourceManager manager);
}
