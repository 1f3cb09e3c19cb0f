// Stand-in for Forge's ModelEvent (stubs/): RegisterGeometryLoaders collects the model loaders a
// mod names, under the mod's namespace.
package net.minecraftforge.client.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.model.geometry.IGeometryLoader;
import net.minecraftforge.eventbus.api.Event;

import java.util.Map;

/**
 * Keys each loader by the constructor's namespace plus its name; registering the same key twice
 * throws.
 */
public class ModelEvent extends Event {
    public static class RegisterGeometryLoaders extends ModelEvent {
        private final Map<ResourceLocation, IGeometryLoader<?>> loaders;
        private final String namespace;

        public RegisterGeometryLoaders(Map<ResourceLocation, IGeometryLoader<?>> loaders, String namespace) {
            this.loaders = loaders;
            this.namespace = namespace;
        }

        public void register(String name, IGeometryLoader<?> loader) {
            ResourceLocation id = new ResourceLocation(namespace, name);
            if (loaders.putIfAbsent(id, loader) != null) throw new IllegalStateException("Geometry loader already registered: " + id);
        }
    }
}
