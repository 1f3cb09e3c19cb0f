// Stand-in for Minecraft's client (stubs/): the single client of the example host, with its
// player, level, GUI and game directory, what the crosshair points at and the interaction keys'
// actions in the world.
package net.minecraft.client;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;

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
        // Unlike the game, the old screen's removed() is not called, and a new screen a listener
        // sets on the Opening event is ignored.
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

    // The player's inputs in the world: what the crosshair points at, and the interaction keys.
    /**
     * pick (the game renderer's, each tick): from the camera entity's eyes along its look, the
     * nearer of the first pickable entity within the player's entity reach (Forge's attribute) and
     * the first block within the block reach, else a miss at the end of the reach.
     */
    public void pick() {
        net.minecraft.world.entity.Entity viewer = m_91288_();
        if (viewer == null || f_91073_ == null) { f_91077_ = null; return; }
        Vec3 eye = new Vec3(viewer.m_20185_(), viewer.m_20186_() + viewer.m_20192_(), viewer.m_20189_()), look = viewer.m_20154_();
        double entityReach = f_91074_.m_21133_(net.minecraftforge.common.ForgeMod.ENTITY_REACH.get()), blockReach = f_91074_.getBlockReach(), nearest = entityReach;
        net.minecraft.world.entity.Entity target = null;
        for (net.minecraft.world.entity.Entity e : f_91073_.allEntities()) {
            // Unlike the game, entity boxes are not widened by their pick radius.
            double d = e.m_19879_() == viewer.m_19879_() || !e.m_6087_() || e.m_5833_() ? -1 : along(e.m_20191_(), eye, look);
            if (d >= 0 && d <= nearest) { nearest = d; target = e; }
        }
        // Samples every 0.05 blocks and takes any non-air block as a full cube; the game traces
        // block shapes exactly.
        for (double d = 0; d <= Math.min(blockReach, nearest); d += 0.05) {
            BlockPos pos = block(eye.m_82549_(look.m_82490_(d)));
            if (!f_91073_.m_8055_(pos).m_60795_()) { f_91077_ = new BlockHitResult(pos, false); return; }
        }
        f_91077_ = target != null ? new EntityHitResult(target) : new BlockHitResult(block(eye.m_82549_(look.m_82490_(Math.max(blockReach, entityReach)))), true);
    }

    private static BlockPos block(Vec3 v) { return new BlockPos((int) Math.floor(v.f_82479_), (int) Math.floor(v.f_82480_), (int) Math.floor(v.f_82481_)); }

    /** How far along the look from the eye the box begins (0 from inside it), or -1 when the look misses it. */
    private static double along(net.minecraft.world.phys.AABB box, Vec3 eye, Vec3 look) {
        double near = 0, far = Double.MAX_VALUE;
        double[] from = {eye.f_82479_, eye.f_82480_, eye.f_82481_}, dir = {look.f_82479_, look.f_82480_, look.f_82481_};
        double[] min = {box.f_82288_, box.f_82289_, box.f_82290_}, max = {box.f_82291_, box.f_82292_, box.f_82293_};
        for (int i = 0; i < 3; i++) {
            if (Math.abs(dir[i]) < 1e-9) { if (from[i] < min[i] || from[i] > max[i]) return -1; continue; }
            double a = (min[i] - from[i]) / dir[i], b = (max[i] - from[i]) / dir[i];
            near = Math.max(near, Math.min(a, b));
            far = Math.min(far, Math.max(a, b));
        }
        return near <= far ? near : -1;
    }

    /** handleKeybinds (with no screen open): a use of an item ends when the use key is up; each click of the attack, use and pick-block keys. */
    public void handleKeybinds() {
        if (f_91080_ != null || f_91074_ == null) return;
        // Clicks still act here while an item is in use; the game discards them until the use
        // ends.
        if (f_91074_.m_6117_() && !f_91066_.f_92095_.m_90857_()) f_91072_.m_105277_(f_91074_);
        while (f_91066_.f_92096_.m_90859_()) startAttack();
        while (f_91066_.f_92095_.m_90859_()) startUseItem();
        while (f_91066_.f_92097_.m_90859_()) pickBlock();
    }

    /** startAttack: unless Forge's event is cancelled, attack the entity, start breaking the block, or (a miss) reset the attack strength; the arm swings. */
    private void startAttack() {
        if (f_91077_ == null) return;
        if (!MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(0, f_91066_.f_92096_, InteractionHand.MAIN_HAND))) {
            if (f_91077_ instanceof EntityHitResult hit) f_91072_.m_105223_(f_91074_, hit.m_82443_());
            else if (f_91077_.m_6662_() == HitResult.Type.BLOCK) f_91072_.m_105269_(f_91074_, ((BlockHitResult) f_91077_).m_82425_());
            else f_91074_.m_36334_();
        }
        // Swings even when the event is cancelled; the game swings only when the event's
        // shouldSwingHand is true.
        f_91074_.m_21011_(InteractionHand.MAIN_HAND, true);
    }

    /** startUseItem: for each hand unless Forge's event is cancelled (the arm swings), interact with the entity or block, then use the held item. */
    private void startUseItem() {
        for (InteractionHand hand : InteractionHand.values()) {
            if (MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(1, f_91066_.f_92095_, hand))) {
                // Swings whatever shouldSwingHand says, unlike the game.
                f_91074_.m_21011_(hand, true);
                return;
            }
            // The interaction's result is ignored, so the item is used too; the game stops once
            // this interaction consumes the action.
            if (f_91077_ instanceof EntityHitResult hit) f_91072_.m_105226_(f_91074_, hit.m_82443_(), hand);
            else if (f_91077_ != null && f_91077_.m_6662_() == HitResult.Type.BLOCK) f_91072_.m_233732_(f_91074_, hand, ((BlockHitResult) f_91077_).m_82425_());
            if (!f_91074_.m_21120_(hand).m_41619_() && f_91072_.m_233721_(f_91074_, hand)) {
                f_91074_.m_21011_(hand, true);
                return;
            }
        }
    }

    /** pickBlock: unless Forge's event is cancelled, select the hotbar slot holding what the entity or block gives when picked. */
    private void pickBlock() {
        if (f_91077_ == null || f_91077_.m_6662_() == HitResult.Type.MISS) return;
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(2, f_91066_.f_92097_, InteractionHand.MAIN_HAND))) return;
        BlockPos pos = f_91077_ instanceof BlockHitResult b ? b.m_82425_() : null;
        net.minecraft.world.item.ItemStack picked = pos == null ? ((EntityHitResult) f_91077_).m_82443_().m_142340_()
                : f_91073_.m_8055_(pos).m_60734_().m_7397_(f_91073_, pos, f_91073_.m_8055_(pos));
        var inventory = f_91074_.m_150109_();
        // Searches the hotbar only; the game also takes a match from the rest of the inventory.
        for (int i = 0; i < 9 && picked != null && !picked.m_41619_(); i++) {
            if (!inventory.m_8020_(i).m_150930_(picked.m_41720_())) continue;
            inventory.f_35977_ = i;
            f_91072_.m_105297_(f_91074_);
            return;
        }
    }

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

    // Sword-form swing: options, camera, item and texture managers.
    private final net.minecraft.client.renderer.entity.ItemRenderer itemRenderer = new net.minecraft.client.renderer.entity.ItemRenderer();
    /** getCameraEntity: the player */
    public net.minecraft.world.entity.Entity m_91288_() { return f_91074_; }
    /** getItemRenderer */
    public net.minecraft.client.renderer.entity.ItemRenderer m_91291_() { return itemRenderer; }

    // Screens and GUI effects: the mouse.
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
    /**
     * Never null here; the game gives null while there is no player.
     */
    public net.minecraft.client.multiplayer.ClientPacketListener m_91403_() { return connection; }
}
