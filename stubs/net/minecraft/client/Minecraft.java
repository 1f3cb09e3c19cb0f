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
    public final Gui f_91065_ = new Gui();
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
    public final net.minecraft.client.gui.Font f_91062_ = new net.minecraft.client.gui.Font();
    public final net.minecraft.client.multiplayer.MultiPlayerGameMode f_91072_ = new net.minecraft.client.multiplayer.MultiPlayerGameMode();
    public net.minecraft.client.gui.screens.Screen f_91080_;

    /** setScreen: the new screen is inited at the window's GUI size (854x480 at scale 2). */
    public void m_91152_(net.minecraft.client.gui.screens.Screen screen) {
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

    private final net.minecraft.client.renderer.entity.EntityRenderDispatcher entityRenderDispatcher = new net.minecraft.client.renderer.entity.EntityRenderDispatcher();

    /** getEntityRenderDispatcher */
    public net.minecraft.client.renderer.entity.EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }
}
