// Stand-in for Minecraft's ClientLevel (stubs/): the client's view of the level it is in; in this
// single-process game it sees the server level's entities directly, but the local player's id
// names the client's own player.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import java.util.List;

public class ClientLevel extends Level {
    private final ServerLevel source;

    public ClientLevel(ServerLevel source) {
        super(source.m_46472_(), true);
        this.source = source;
    }

    @Override public long m_46467_() { return source.m_46467_(); }
    @Override public boolean m_46470_() { return source.m_46470_(); }
    /** getEntity */
    @Override public Entity m_6815_(int id) {
        var local = net.minecraft.client.Minecraft.m_91087_().f_91074_;
        return local != null && local.m_19879_() == id ? local : source.m_6815_(id);
    }
    @Override public List<Entity> allEntities() { return source.allEntities(); }
    /** entitiesForRendering */
    public Iterable<Entity> m_104735_() { return allEntities(); }
    /** addParticle: handed to the client's particle engine. */
    @Override
    public void m_7106_(net.minecraft.core.particles.ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        // This goes straight to the engine, skipping the game's distance and particle-setting
        // checks.
        net.minecraft.client.Minecraft.m_91087_().f_91061_.m_107370_(particle, x, y, z, dx, dy, dz);
    }

    /** Sounds played here: none is heard, each is counted. */
    public int soundsPlayed;
    /** playLocalSound */
    public void m_7785_(double x, double y, double z, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch, boolean distanceDelay) { soundsPlayed++; }
    /** getEntities */
    public net.minecraft.world.level.entity.LevelEntityGetter<Entity> m_142646_() { return this::allEntities; }

    /** getBlockState: the blocks of the server's level. */
    @Override public net.minecraft.world.level.block.state.BlockState m_8055_(net.minecraft.core.BlockPos pos) { return source.m_8055_(pos); }
}
