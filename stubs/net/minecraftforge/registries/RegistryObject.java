// Stand-in for Forge's RegistryObject (stubs/): a handle that holds its entry once the registry
// event has registered it.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

import java.util.Objects;
import java.util.function.Supplier;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private T value;

    RegistryObject(ResourceLocation id) { this.id = id; }

    void bind(T value) { this.value = value; }

    @Override
    public T get() { return Objects.requireNonNull(value, () -> "Registry Object not present: " + id); }

    public boolean isPresent() { return value != null; }

    public ResourceLocation getId() { return id; }

    /** A registry object already bound (Forge's own entries, made without a registry event). */
    public static <T> RegistryObject<T> bound(ResourceLocation id, T value) { RegistryObject<T> o = new RegistryObject<>(id); o.bind(value); return o; }
}
