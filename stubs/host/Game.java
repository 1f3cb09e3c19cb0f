// The example host (stubs/): plays FML's and the game's part for the mod, and no more. It opens a
// hidden GLFW window with a current GL context, constructs the mod as FML does, registers its
// @Mod.EventBusSubscriber classes, fires the registry and lifecycle events, loads its configs and
// client reload listeners, starts a single-player game (integrated server, one level, one player
// of permission level 4, the client) and then runs commands, ticks, frames and relogs on request;
// a player's save (persistent data and capabilities) is kept while they are logged out, and a dead
// player respawns at the next tick.
package host;

import com.core.dream_sakura.dream_sakura;
import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

public class Game {
    public static final UUID PLAYER_ID = UUID.fromString("8667ba71-b85a-4004-af54-457a9734eed7");

    public final Path gameDir;
    public final FMLJavaModLoadingContext context;
    public final MinecraftServer server;
    public final ServerLevel level;
    public ServerPlayer player;
    /** Players' saves kept while they are logged out, by UUID. */
    private final Map<UUID, CompoundTag> savedData = new HashMap<>();
    public final Minecraft client;
    public final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
    /** Forge's geometry loaders, by id; ModelBakery reads models with them. */
    public final java.util.Map<net.minecraft.resources.ResourceLocation, net.minecraftforge.client.model.geometry.IGeometryLoader<?>> geometryLoaders = new java.util.HashMap<>();
    private final long window;

    private Game(Path gameDir, BiConsumer<String, Component> shown) {
        this.gameDir = gameDir;
        System.setProperty("dream_sakura.gameDir", gameDir.toString());
        window = openWindow();

        client = new Minecraft(gameDir.toFile());
        client.f_91065_.setListener(shown);

        context = new FMLJavaModLoadingContext(dream_sakura.MODID);
        new dream_sakura(context);
        IEventBus modBus = context.getModEventBus();
        registerSubscribers(modBus);
        for (ModConfig config : context.getConfigs()) {
            config.load(FMLPaths.CONFIGDIR.get());
            modBus.post(new ModConfigEvent.Loading(config));
        }
        // Only these registries get a RegisterEvent here, whereas Forge fires one for every
        // registry, blocks included.
        for (IForgeRegistry<?> registry : List.<IForgeRegistry<?>>of(ForgeRegistries.ITEMS, ForgeRegistries.SOUND_EVENTS,
                ForgeRegistries.PARTICLE_TYPES, ForgeRegistries.MENU_TYPES, ForgeRegistries.RECIPE_SERIALIZERS,
                ForgeRegistries.ATTRIBUTES, ForgeRegistries.ENTITY_TYPES)) {
            modBus.post(new RegisterEvent(registry));
        }
        modBus.post(new EntityAttributeModificationEvent());
        dispatch(modBus, new FMLCommonSetupEvent());
        // No InterModEnqueueEvent, InterModProcessEvent or FMLLoadCompleteEvent follow here,
        // though FML dispatches them after client setup.
        dispatch(modBus, new FMLClientSetupEvent());
        client.font = client.f_91062_; // the Mojang-named alias follows a font the client setup installed
        modBus.post(new RegisterShadersEvent(new ClasspathResources()));
        modBus.post(new net.minecraftforge.client.event.RegisterKeyMappingsEvent(new ArrayList<>()));
        modBus.post(new net.minecraftforge.client.event.RegisterGuiOverlaysEvent(dream_sakura.MODID, ((net.minecraftforge.client.gui.overlay.ForgeGui) client.f_91065_).overlays));
        modBus.post(new RegisterClientReloadListenersEvent(reloadListeners));
        modBus.post(new net.minecraftforge.client.event.RegisterParticleProvidersEvent(client.f_91061_));
        modBus.post(new net.minecraftforge.client.event.ModelEvent.RegisterGeometryLoaders(geometryLoaders, dream_sakura.MODID));
        ClasspathResources resources = new ClasspathResources();
        for (PreparableReloadListener listener : reloadListeners) listener.reloadNow(resources);

        server = new MinecraftServer();
        ServerLifecycleHooks.setCurrentServer(server);
        level = server.createLevel(Level.f_46428_);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        // Only ServerStartedEvent is posted here; Forge posts ServerAboutToStartEvent and
        // ServerStartingEvent before it.
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.server.ServerStartedEvent(server));

        GameProfile profile = new GameProfile(PLAYER_ID, "Dev");
        client.setLevel(new ClientLevel(level));
        client.f_91074_ = client.player = new LocalPlayer(client.f_91073_, profile);
        login(profile);
        dream_sakura.LOGGER.info("Example host ready: {} in {}", profile.getName(), level.m_46472_().m_135782_());
    }

    /** The client's player joins. */
    private void login(GameProfile profile) {
        player = join(profile);
    }

    /**
     * A player joins (the client's, or another one): their save comes back, the client's player
     * takes the id of its own, their inventory and abilities are sent, then the login event.
     */
    public ServerPlayer join(GameProfile profile) {
        ServerPlayer joined = new ServerPlayer(server, level, profile);
        CompoundTag saved = savedData.remove(profile.getId());
        if (saved != null) joined.m_20258_(saved);
        server.m_129927_().m_10991_(profile);
        if (profile.getId().equals(client.f_91074_.m_20148_())) client.f_91074_.m_20234_(joined.m_19879_());
        level.m_7967_(joined);
        server.m_6846_().add(joined);
        joined.f_36096_.m_38946_();
        joined.m_6885_();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(joined));
        return joined;
    }

    /** A player leaves: the logout event; their save is kept. */
    public void leave(ServerPlayer left) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(left));
        savedData.put(left.m_20148_(), left.m_20240_(new CompoundTag()));
        server.m_6846_().remove(left);
        left.m_142687_(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    }

    /** The client's player leaves and joins again as a new entity. */
    public void relog() {
        leave(player);
        login(new GameProfile(PLAYER_ID, "Dev"));
    }

    /**
     * The death screen's Respawn: the server makes a new player with the dead one's id
     * (PlayerEvent.Clone from the dead one), sends its abilities, then PlayerRespawnEvent.
     */
    private void respawn() {
        ServerPlayer dead = player;
        server.m_6846_().remove(dead);
        dead.m_142687_(Entity.RemovalReason.DISCARDED);
        player = new ServerPlayer(server, level, dead.m_36316_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, dead, true));
        player.m_20234_(dead.m_19879_());
        level.m_7967_(player);
        server.m_6846_().add(player);
        player.m_6885_();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
    }

    public static Game start(Path gameDir, BiConsumer<String, Component> shown) {
        return new Game(gameDir, shown);
    }

    private static void dispatch(IEventBus bus, ParallelDispatchEvent event) {
        bus.post(event);
        event.runEnqueuedWork();
    }

    private static long openWindow() {
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start: run under a display (xvfb-run -a ...)");
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        long window = GLFW.glfwCreateWindow(854, 480, "Dream Sakura example host", 0, 0);
        if (window == 0) throw new IllegalStateException("GLFW could not open a window");
        GLFW.glfwMakeContextCurrent(window);
        GL.createCapabilities();
        return window;
    }

    /** Registers every mod class carrying @Mod.EventBusSubscriber for this (client) side on the bus it names. */
    private static void registerSubscribers(IEventBus modBus) {
        for (Class<?> c : modClasses()) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !List.of(sub.value()).contains(Dist.CLIENT)) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
        }
    }

    private static List<Class<?>> modClasses() {
        List<Class<?>> classes = new ArrayList<>();
        try {
            Path root = Paths.get(dream_sakura.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            try (Stream<Path> walk = Files.walk(root.resolve("com/core/dream_sakura"))) {
                for (Path p : (Iterable<Path>) walk.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    String name = root.relativize(p).toString().replace('/', '.').replaceAll("\\.class$", "");
                    classes.add(Class.forName(name, false, Game.class.getClassLoader()));
                }
            }
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot list the mod's classes", e);
        }
        return classes;
    }

    /** Runs a line as the player's command, with permission level 4. */
    public int command(String line) {
        return server.m_129892_().m_230957_(new CommandSourceStack(server, level, player, 4), line);
    }

    /**
     * One game tick: a player dead since the last tick respawns; the server (levels and players),
     * then the client: its player where the server's is and looking the same way, what the
     * crosshair points at, the interaction keys' clicks, the player's own step.
     */
    public void tick() {
        if (player.m_21224_()) respawn();
        server.tickServer();
        client.f_91074_.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        client.f_91074_.m_146922_(player.m_146908_());
        client.f_91074_.m_146926_(player.m_146909_());
        client.f_91065_.m_193832_(false);
        client.pick();
        client.handleKeybinds();
        client.f_91074_.m_8107_();
        // START fires after the player's step here, while the game posts it at the start of its
        // tick, before the crosshair pick and the keys.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        client.f_91061_.m_107388_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * One frame, one a tick: its render tick time is the whole tick (1). The game renderer draws the
     * level, the hands, the HUD and the open screen; the draws recorded are this frame's.
     */
    public void renderFrame() {
        client.frameTimeNs += 50_000_000L;
        com.mojang.blaze3d.vertex.BufferUploader.frame.clear();
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, 1f));
        client.f_91063_.m_109093_(client.getPartialTick(), client.frameTimeNs, true);
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, 1f));
        GLFW.glfwSwapBuffers(window);
        GLFW.glfwPollEvents();
    }

    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        // No ServerStoppedEvent follows here, unlike Forge, which posts it once the server has
        // stopped.
        ServerLifecycleHooks.setCurrentServer(null);
        GLFW.glfwDestroyWindow(window);
        GLFW.glfwTerminate();
    }
}
