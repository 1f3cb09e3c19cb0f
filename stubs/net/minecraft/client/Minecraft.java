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

    /** getInstance */
    public static Minecraft m_91087_() { return instance; }

    /** getMainRenderTarget */
    public com.mojang.blaze3d.pipeline.RenderTarget m_91385_() { return mainRenderTarget; }
    /** renderBuffers */
    public net.minecraft.client.renderer.RenderBuffers m_91269_() { return renderBuffers; }
}
