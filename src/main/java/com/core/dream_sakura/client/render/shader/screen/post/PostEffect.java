package com.core.dream_sakura.client.render.shader.screen.post;

import com.core.dream_sakura.dream_sakura;
import com.google.gson.JsonSyntaxException;
import com.mojang.blaze3d.platform.Window;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * A full-screen filter: a post chain from the resources, run over the frame while it is active.
 */
public abstract class PostEffect {
    private final ResourceLocation program;
    private PostChain chain;
    /**
     * Both are 0 until the first apply, so the first apply resizes the chain to the window unless
     * the window is 0 by 0.
     */
    private int width, height;

    protected PostEffect(ResourceLocation program) {
        this.program = program;
    }

    public ResourceLocation getProgram() {
        return program;
    }

    public abstract boolean isActive();

    /** Builds the post chain from the program on the main target; if it fails, the effect has none. */
    void load(ResourceManager manager) {
        // The previous chain is closed before a reload replaces it. If the build fails, the field
        // stays null and apply does nothing until a later load succeeds.
        if (chain != null) chain.close();
        chain = null;
        Minecraft mc = Minecraft.m_91087_();
        try {
            chain = new PostChain(mc.m_91097_(), manager, mc.m_91385_(), program);
        } catch (IOException | JsonSyntaxException e) {
            dream_sakura.LOGGER.warn("Post effect {} failed to load", program, e);
        }
    }

    /** Runs the chain over the frame, resized first when the window has changed size; its passes get the time. */
    public void apply(float partialTick) {
        if (chain == null) return;
        Window window = Minecraft.m_91087_().m_91268_();
        if (window.m_85441_() != width || window.m_85442_() != height) {
            // Assigning width and height inside the call means the next frame compares against the
            // size just applied.
            chain.m_110025_(width = window.m_85441_(), height = window.m_85442_());
        }
        chain.m_110023_(partialTick);
        Minecraft.m_91087_().m_91385_().m_83947_(false);
    }
}
