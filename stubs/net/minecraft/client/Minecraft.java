// Stand-in for Minecraft's client (stubs/): the single client of the example host, with its
// player, level, GUI and game directory.
package net.minecraft.client;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

import java.io.File;

public class Minecraft {
    private static Minecraft instance;

    /** player / level / gui / gameDirectory */
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public final Gui f_91065_ = new net.minecraftforge.client.gui.overlay.ForgeGui(this);
    public final File f_91069_;
    /** ON_OSX */
    public static final boolean f_91002_ = false;
    private final net.minecraft.client.renderer.RenderBuffers renderBuffers = new net.minecraft.client.renderer.RenderBuffers();
    private final com.mojang.blaze3d.pipeline.RenderTarget mainRenderTarget = new com.mojang.blaze3d.pipeline.TextureTarget(854, 480, true, false);

    public Minecraft(File gameDirectory) {
        this.f_91069_ = gameDirectory;
        instance = this;
    }

    /** Forge's getPartialTick: the host renders each frame at a whole tick. */
    public float getPartialTick() { return 0f; }

    /** getInstance */
    public static Minecraft m_91087_() { return instance; }

    /** particleEngine */
    public final net.minecraft.client.particle.ParticleEngine f_91061_ = new net.minecraft.client.particle.ParticleEngine();

    /** isPaused: the host's game never pauses. */
    public boolean m_91104_() { return false; }

    /** font / gameMode / screen */
    public net.minecraft.client.gui.Font f_91062_ = new net.minecraft.client.gui.Font();
    public final net.minecraft.client.multiplayer.MultiPlayerGameMode f_91072_ = new net.minecraft.client.multiplayer.MultiPlayerGameMode();
    public net.minecraft.client.gui.screens.Screen f_91080_;

    /** setScreen: the new screen is inited at the window's GUI size (854x480 at scale 2). */
    public void m_91152_(net.minecraft.client.gui.screens.Screen screen) {
        if (f_91080_ != null && screen != f_91080_) net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.ScreenEvent.Closing(f_91080_));
        if (screen != null) {
            var opening = new net.minecraftforge.client.event.ScreenEvent.Opening(f_91080_, screen);
            if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(opening)) return;
        }
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, 427, 240);
    }

    /** getMainRenderTarget */
    public com.mojang.blaze3d.pipeline.RenderTarget m_91385_() { return mainRenderTarget; }
    /** renderBuffers */
    public net.minecraft.client.renderer.RenderBuffers m_91269_() { return renderBuffers; }
    /** options / getSoundManager */
    public final Options f_91066_ = new Options();
    private final net.minecraft.client.sounds.SoundManager soundManager = new net.minecraft.client.sounds.SoundManager();
    public net.minecraft.client.sounds.SoundManager m_91106_() { return soundManager; }

    /** gameRenderer / hitResult (what the crosshair points at) */
    public final net.minecraft.client.renderer.GameRenderer f_91063_ = new net.minecraft.client.renderer.GameRenderer();
    public net.minecraft.world.phys.HitResult f_91077_;
    private final com.mojang.blaze3d.platform.Window window = new com.mojang.blaze3d.platform.Window();
    /** getWindow / getProfiler */
    public com.mojang.blaze3d.platform.Window m_91268_() { return window; }
    public net.minecraft.util.profiling.ProfilerFiller getProfiler() { return net.minecraft.util.profiling.ProfilerFiller.INACTIVE; }

    /** Mojang names some of the mod's code calls: player (the host sets it with f_91074_), font, gui, getWindow. */
    public LocalPlayer player;
    public net.minecraft.client.gui.Font font = f_91062_;
    public final Gui gui = f_91065_;
    public com.mojang.blaze3d.platform.Window getWindow() { return m_91268_(); }

    private final net.minecraft.client.renderer.texture.TextureManager textureManager = new net.minecraft.client.renderer.texture.TextureManager();
    private final net.minecraft.server.packs.resources.ResourceManager resourceManager = new host.ClasspathResources();
    private final net.minecraft.client.renderer.entity.EntityRenderDispatcher entityRenderDispatcher = new net.minecraft.client.renderer.entity.EntityRenderDispatcher(f_91063_.m_109153_());
    /** getTextureManager / getResourceManager / getEntityRenderDispatcher */
    public net.minecraft.client.renderer.texture.TextureManager m_91097_() { return textureManager; }
    public net.minecraft.server.packs.resources.ResourceManager m_91098_() { return resourceManager; }
    public net.minecraft.client.renderer.entity.EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }
    /** getFrameTimeNs: the host sets it at each frame. */
    public long frameTimeNs;
    public long m_261169_() { return frameTimeNs; }

    /** Mojang names, as DarkAltarRitualEffectHandler calls them. */
    public static Minecraft getInstance() { return m_91087_(); }
    /** level: kept equal to f_91073_ by setLevel, which the host uses. */
    public ClientLevel level;
    public final net.minecraft.client.renderer.GameRenderer gameRenderer = f_91063_;

    public void setLevel(ClientLevel clientLevel) { f_91073_ = level = clientLevel; }

    // Sword-form swing (issue 9): options, camera, item and texture managers.
    private final net.minecraft.client.renderer.entity.ItemRenderer itemRenderer = new net.minecraft.client.renderer.entity.ItemRenderer();
    /** getCameraEntity: the player */
    public net.minecraft.world.entity.Entity m_91288_() { return f_91074_; }
    /** getItemRenderer */
    public net.minecraft.client.renderer.entity.ItemRenderer m_91291_() { return itemRenderer; }

    // Screens and GUI effects (issue 12): the mouse.
    /** mouseHandler */
    public final MouseHandler f_91067_ = new MouseHandler();
    /** Mojang name of getResourceManager, as the main menu handler calls it. */
    public net.minecraft.server.packs.resources.ResourceManager getResourceManager() { return m_91098_(); }
    /** getTextureAtlas: the sprites of the atlas, as looked up */
    private final java.util.Map<net.minecraft.resources.ResourceLocation, net.minecraft.client.renderer.texture.TextureAtlas> atlases = new java.util.HashMap<>();
    public java.util.function.Function<net.minecraft.resources.ResourceLocation, net.minecraft.client.renderer.texture.TextureAtlasSprite> m_91258_(net.minecraft.resources.ResourceLocation atlas) {
        return atlases.computeIfAbsent(atlas, a -> new net.minecraft.client.renderer.texture.TextureAtlas())::m_118316_;
    }
    /** getFrameTime (PlayerModelMixin): the partial tick of the frame, whole ticks here. */
    public float m_91296_() { return getPartialTick(); }


    /** levelRenderer (GameRendererMixin) */
    public final net.minecraft.client.renderer.LevelRenderer f_91060_ = new net.minecraft.client.renderer.LevelRenderer();

    /** getConnection: the client's connection to the host's server */
    private final net.minecraft.client.multiplayer.ClientPacketListener connection = new net.minecraft.client.multiplayer.ClientPacketListener();
    public net.minecraft.client.multiplayer.ClientPacketListener m_91403_() { return connection; }
}
