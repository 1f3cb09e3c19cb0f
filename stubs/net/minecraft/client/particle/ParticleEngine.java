// Stand-in for Minecraft's ParticleEngine (stubs/): particles are not drawn; each one added is
// recorded (type, position, speed) so that tests can see what was spawned. A type with a
// registered provider also gets its particle, which the engine ticks and drops once removed; a
// sprite provider's sprites are the textures its particles/<id>.json lists, in the particle atlas.
package net.minecraft.client.particle;

import com.google.gson.JsonParser;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParticleEngine {
    public record Added(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {}

    /** SpriteParticleRegistration: a provider made from the type's sprite set. */
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        /** create */
        ParticleProvider<T> m_107419_(SpriteSet sprites);
    }

    public final List<Added> added = new ArrayList<>();
    public final List<Particle> particles = new ArrayList<>();
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();

    /** register(ParticleType, SpriteParticleRegistration), as Forge's RegisterParticleProvidersEvent calls it */
    public <T extends ParticleOptions> void m_107378_(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        ResourceLocation id = ForgeRegistries.PARTICLE_TYPES.getKey(type);
        if (id != null) {
            new host.ClasspathResources().m_213713_(new ResourceLocation(id.m_135827_(), "particles/" + id.m_135815_() + ".json")).ifPresent(r -> {
                try (var in = new InputStreamReader(r.m_215507_(), StandardCharsets.UTF_8)) {
                    JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("textures").forEach(t ->
                            sprites.add(Minecraft.m_91087_().m_91258_(net.minecraft.client.renderer.texture.TextureAtlas.f_118260_).apply(new ResourceLocation(t.getAsString()))));
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
        // With no sprites listed this gives null; the game's sprite set would throw.
        providers.put(type, registration.m_107419_(random -> sprites.isEmpty() ? null : sprites.get(random.m_188503_(sprites.size()))));
    }

    /** createParticle */
    @SuppressWarnings("unchecked")
    public Particle m_107370_(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        added.add(new Added(options, x, y, z, dx, dy, dz));
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) providers.get(options.m_6012_());
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (provider == null || level == null) return null;
        Particle particle = provider.m_6966_(options, level, x, y, z, dx, dy, dz);
        if (particle != null) m_107344_(particle);
        return particle;
    }

    /** add */
    public void m_107344_(Particle particle) { particles.add(particle); }

    /** tick: each particle ticks; removed ones are dropped */
    public void m_107388_() {
        for (Particle p : new ArrayList<>(particles)) {
            p.m_5989_();
            if (!p.m_107276_()) particles.remove(p);
        }
    }
}
