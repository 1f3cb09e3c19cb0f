// Stand-in for Forge's DeferredRegister (stubs/): collects a mod's entries for one registry and
// registers them when that registry's RegisterEvent fires on the mod bus it is attached to.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<RegistryObject<? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean attached;

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        if (attached) throw new IllegalStateException("Cannot register new entries to DeferredRegister after it has been attached to the bus");
        RegistryObject<I> obj = new RegistryObject<>(new ResourceLocation(modid, name));
        entries.put(obj, sup);
        return obj;
    }

    public void register(IEventBus bus) {
        attached = true;
        bus.addListener(this::onRegister);
    }

    @SuppressWarnings("unchecked")
    private void onRegister(RegisterEvent event) {
        // The registry is matched by object identity here, while Forge's DeferredRegister matches
        // the event by registry key.
        if (event.getForgeRegistry() != registry) return;
        for (Map.Entry<RegistryObject<? extends T>, Supplier<? extends T>> e : entries.entrySet()) {
            RegistryObject<T> obj = (RegistryObject<T>) e.getKey();
            T value = e.getValue().get();
            event.register(registry.getRegistryKey(), obj.getId(), () -> value);
            obj.bind(value);
        }
    }

    /**
     * Gives a new modifiable list copied in registration order, while Forge returns a live
     * read-only view of the entries.
     */
    public Collection<RegistryObject<T>> getEntries() {
        List<RegistryObject<T>> list = new ArrayList<>();
        for (RegistryObject<? extends T> o : entries.keySet()) { @SuppressWarnings("unchecked") RegistryObject<T> r = (RegistryObject<T>) o; list.add(r); }
        return list;
    }
}
