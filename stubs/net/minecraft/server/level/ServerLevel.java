// Stand-in for Minecraft's ServerLevel (stubs/): a level of the integrated server; it ticks its
// entities and asks ECA's spawn bans, then Forge's EntityJoinLevelEvent, before an entity may join.
package net.minecraft.server.level;

import net.eca.api.EcaAPI;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    /** getServer */
    public MinecraftServer m_7654_() { return server; }

    /** addFreshEntity: refused while the entity's type is banned from spawning here. */
    @Override
    public boolean m_7967_(Entity entity) {
        if (!(entity instanceof ServerPlayer) && EcaAPI.isSpawnBanned(this, entity.m_6095_())) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        return super.m_7967_(entity);
    }

    /** getAllEntities */
    public Iterable<Entity> m_8583_() { return allEntities(); }

    /** getEntity by UUID */
    public Entity m_8791_(UUID id) {
        for (Entity e : entities.values()) if (e.m_20148_().equals(id)) return e;
        return null;
    }

    /** players */
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> list = new ArrayList<>();
        for (Entity e : allEntities()) if (e instanceof ServerPlayer p) list.add(p);
        return list;
    }

    /** One game tick: time passes and every entity ticks. */
    public void tick() {
        gameTime++;
        // Passengers tick here like any entity; Minecraft ticks a passenger only through its
        // vehicle.
        for (Entity e : allEntities()) if (!e.m_213877_()) e.m_8119_();
    }

    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    /** getChunkSource */
    public ServerChunkCache m_7726_() { return chunkSource; }

    private net.minecraft.world.level.storage.DimensionDataStorage dataStorage;

    /** getDataStorage: <game dir>/world/data for the overworld, <game dir>/world/<dimension>/data otherwise. */
    public synchronized net.minecraft.world.level.storage.DimensionDataStorage m_8895_() {
        if (dataStorage == null) {
            java.nio.file.Path world = net.minecraftforge.fml.loading.FMLPaths.GAMEDIR.get().resolve("world");
            // Only the path names the folder here; Minecraft uses DIM-1 and DIM1 for the nether
            // and end, and dimensions/<namespace>/<path> otherwise.
            if (m_46472_() != f_46428_) world = world.resolve(m_46472_().m_135782_().m_135815_());
            dataStorage = new net.minecraft.world.level.storage.DimensionDataStorage(world.resolve("data").toFile());
        }
        return dataStorage;
    }

    /** save: Forge's LevelEvent.Save, then the saved data is written. */
    public void save() {
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.LevelEvent.Save(this));
        m_8895_().m_78151_();
    }

    /** Host side: forgets the loaded saved data, so the next use reads the files again (a restart). */
    public synchronized void dropLoadedData() { dataStorage = null; }
}
