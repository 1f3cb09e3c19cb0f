// Stand-in for Minecraft's ResourceManager (stubs/): the files of the loaded resource packs, here
// the assets on the classpath.
package net.minecraft.server.packs.resources;

import net.minecraft.resources.ResourceLocation;

import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

public interface ResourceManager extends ResourceProvider {
    /** getResource */
    Optional<Resource> m_213713_(ResourceLocation location);

    /** listResources: every file under the folder whose id passes the filter. */
    Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter);

    /** Mojang name of getResource, as the main menu handler calls it. */
    default Optional<Resource> getResource(ResourceLocation location) { return m_213713_(location); }
}
