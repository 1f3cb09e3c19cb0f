// Stand-in for Minecraft's RegistryAccess (stubs/): the data-driven registries, read from the
// data packs on the classpath (data/<namespace>/<registry>/<path>.json) when an entry is first
// asked for. Only damage types are read.
package net.minecraft.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public interface RegistryAccess {
    /** The game's one set of data registries. */
    RegistryAccess DATA = new RegistryAccess() {};

    Map<ResourceKey<?>, MappedRegistry<?>> LOADED = new ConcurrentHashMap<>();
    /**
     * Damage types are the only registry served, each built from message_id and exhaustion alone;
     * the scaling, effects and death message fields the game also reads are ignored.
     */
    Map<ResourceKey<?>, Function<JsonObject, ?>> READERS = Map.of(Registries.f_268580_,
            j -> new DamageType(j.get("message_id").getAsString(), j.get("exhaustion").getAsFloat()));

    /** registryOrThrow */
    @SuppressWarnings("unchecked")
    default <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        Function<JsonObject, ?> reader = READERS.get(key);
        if (reader == null) throw new IllegalStateException("Missing registry: " + key);
        return (Registry<E>) LOADED.computeIfAbsent(key, k -> new MappedRegistry<E>((ResourceKey<? extends Registry<E>>) key) {
            @Override public synchronized E m_7745_(ResourceLocation id) {
                E value = super.m_7745_(id);
                if (value != null) return value;
                String path = "/data/" + id.m_135827_() + "/" + key.m_135782_().m_135815_() + "/" + id.m_135815_() + ".json";
                try (InputStream in = RegistryAccess.class.getResourceAsStream(path)) {
                    if (in == null) return null;
                    return register(id, (E) reader.apply(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()));
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
