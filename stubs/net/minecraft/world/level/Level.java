// Stand-in for Minecraft's Level (stubs/): a dimension holding entities, with its game time.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Level {
    /** OVERWORLD */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_, new net.minecraft.resources.ResourceLocation("overworld"));
    /** isClientSide */
    public final boolean f_46443_;
    /** random */
    public final net.minecraft.util.RandomSource f_46441_ = net.minecraft.util.RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    protected final Map<Integer, Entity> entities = new ConcurrentHashMap<>();
    protected long gameTime;
    private boolean thundering;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    /** isClientSide */
    public boolean m_5776_() { return f_46443_; }
    /** dimension */
    public ResourceKey<Level> m_46472_() { return dimension; }
    /** getGameTime */
    public long m_46467_() { return gameTime; }

    /** isThundering / setThundering */
    public boolean m_46470_() { return thundering; }
    public void setThundering(boolean value) { thundering = value; }

    /** addFreshEntity */
    public boolean m_7967_(Entity entity) {
        // Always true here, whereas the server's addFreshEntity can refuse an entity, such as one
        // whose UUID is already present or whose join event was cancelled.
        entity.setLevel(this);
        entities.put(entity.m_19879_(), entity);
        return true;
    }

    /** getEntity by network id */
    public Entity m_6815_(int id) { return entities.get(id); }

    public void removeEntity(Entity entity) { entities.remove(entity.m_19879_(), entity); }

    /** Every entity of the level, in insertion order of ids. */
    public List<Entity> allEntities() {
        List<Entity> list = new ArrayList<>(entities.values());
        list.sort((a, b) -> Integer.compare(a.m_19879_(), b.m_19879_()));
        return list;
    }

    private final Map<Long, net.minecraft.world.level.chunk.LevelChunk> chunks = new ConcurrentHashMap<>();
    private final net.minecraft.world.level.lighting.LevelLightEngine lightEngine = new net.minecraft.world.level.lighting.LevelLightEngine();

    /** getMinBuildHeight: sections from y -64, 24 of them. */
    public int m_141937_() { return -64; }

    /** getChunk (chunk x, z): made empty on first use. */
    public net.minecraft.world.level.chunk.LevelChunk m_6325_(int x, int z) {
        return chunks.computeIfAbsent(((long) x << 32) | (z & 0xFFFFFFFFL), k -> new net.minecraft.world.level.chunk.LevelChunk(new ChunkPos(x, z), m_141937_() >> 4, 24));
    }

    /** getBlockState / setBlock (flags unused): air and no change outside the build height. */
    public net.minecraft.world.level.block.state.BlockState m_8055_(net.minecraft.core.BlockPos pos) {
        var section = section(pos);
        return section == null ? net.minecraft.world.level.block.Blocks.f_50016_.m_49966_() : section.m_62982_(pos.m_123341_() & 15, pos.m_123342_() & 15, pos.m_123343_() & 15);
    }
    public boolean m_7731_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state, int flags) {
        var section = section(pos);
        // Unlike the game's setBlock, no neighbour updates, light changes or block-entity removal
        // follow here.
        if (section != null) section.m_62991_(pos.m_123341_() & 15, pos.m_123342_() & 15, pos.m_123343_() & 15, state, false);
        return section != null;
    }
    private net.minecraft.world.level.chunk.LevelChunkSection section(net.minecraft.core.BlockPos pos) {
        int s = (pos.m_123342_() - m_141937_()) >> 4;
        return s < 0 || s >= 24 ? null : chunkAt(pos).m_183278_(s);
    }
    private net.minecraft.world.level.chunk.LevelChunk chunkAt(net.minecraft.core.BlockPos pos) {
        return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /** getLightEngine */
    public net.minecraft.world.level.lighting.LevelLightEngine m_5518_() { return lightEngine; }

    /** addParticle: nothing on the server; the client level shows it. */
    public void m_7106_(net.minecraft.core.particles.ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}

    /** registryAccess */
    public net.minecraft.core.RegistryAccess m_9598_() { return net.minecraft.core.RegistryAccess.DATA; }
    /** getServer: null on a client level. */
    public net.minecraft.server.MinecraftServer m_7654_() { return null; }

    /** getBlockEntity / setBlockEntity: held by the block's chunk. */
    public net.minecraft.world.level.block.entity.BlockEntity m_7702_(net.minecraft.core.BlockPos pos) { return chunkAt(pos).m_62954_().get(pos); }
    public void m_151523_(net.minecraft.world.level.block.entity.BlockEntity be) { chunkAt(be.m_58899_()).m_62954_().put(be.m_58899_(), be); }
    /** players */
    public java.util.List<? extends net.minecraft.world.entity.player.Player> m_6907_() {
        return allEntities().stream().filter(e -> e instanceof net.minecraft.world.entity.player.Player).map(e -> (net.minecraft.world.entity.player.Player) e).toList();
    }

    /** Mojang names, as DarkAltarRitualEffectHandler calls them. */
    public final net.minecraft.util.RandomSource random = f_46441_;
    public void addParticle(net.minecraft.core.particles.ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) { m_7106_(particle, x, y, z, dx, dy, dz); }
    public net.minecraft.world.level.block.state.BlockState getBlockState(net.minecraft.core.BlockPos pos) { return m_8055_(pos); }
    // Sword-form combat.
    /** playSound: a sound heard by every player near the point except {@code except}; recorded as packets. */
    public void m_6263_(net.minecraft.world.entity.player.Player except, double x, double y, double z, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
        // Every player of the level gets the sound here whatever the distance, whereas the game
        // limits it to a range set by the volume.
        if (this instanceof net.minecraft.server.level.ServerLevel server) for (net.minecraft.server.level.ServerPlayer p : server.m_6907_())
            if (p != except) p.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundSoundPacket(net.minecraft.core.registries.BuiltInRegistries.f_256894_.m_263177_(sound), source, x, y, z, volume, pitch, 0L));
    }
    /** getRandom */
    public net.minecraft.util.RandomSource m_213780_() { return f_46441_; }
    /** getEntitiesOfClass: entities of the class whose box meets the box. */
    public <T extends Entity> List<T> m_45976_(Class<T> type, net.minecraft.world.phys.AABB box) {
        List<T> list = new java.util.ArrayList<>();
        for (Entity e : allEntities()) if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box)) list.add(type.cast(e));
        return list;
    }

    /** getDayTime: the day advances with the game time (no sleeping, no time commands on the level) */
    public long m_46468_() { return m_46467_(); }
}
