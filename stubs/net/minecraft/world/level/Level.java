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

    /** registryAccess */
    public net.minecraft.core.RegistryAccess m_9598_() { return net.minecraft.core.RegistryAccess.DATA; }
    /** getServer: null on a client level. */
    public net.minecraft.server.MinecraftServer m_7654_() { return null; }
}
