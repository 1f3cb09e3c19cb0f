// Stand-in for Minecraft's ParticleEngine (stubs/): particles are not drawn; each one added is
// recorded (type, position, speed) so that tests can see what was spawned.
package net.minecraft.client.particle;

import net.minecraft.core.particles.ParticleOptions;

import java.util.ArrayList;
import java.util.List;

public class ParticleEngine {
    public record Added(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {}

    public final List<Added> added = new ArrayList<>();

    /** createParticle */
    public void m_107370_(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        added.add(new Added(options, x, y, z, dx, dy, dz));
    }
}
