package com.core.dream_sakura.client.render.shader.screen.post;

import net.minecraft.resources.ResourceLocation;

/**
 * A full-screen filter: a post program from the resources, run over the frame while it is active.
 */
public abstract class PostEffect {
    private final ResourceLocation program;
    private float time;

    protected PostEffect(ResourceLocation program) {
        this.program = program;
    }

    public ResourceLocation getProgram() {
        return program;
    }

    public abstract boolean isActive();

    /** Seconds this effect has been shown, the program's time uniform. */
    public float getTime() {
        return time;
    }

    public void apply(float partialTick) {
        time += 1.0F / 20.0F * Math.max(partialTick, 0.05F);
    }
}
