/*
 * Works as a resource reload listener. The prepare step checks which registered effects have their
 * program resource, and the apply step publishes that set and builds a post chain for each effect
 * found. Each frame, renderShaders runs the active effects whose program was found. The found set
 * is shared between the reload work and the render thread.
 */
package com.core.dream_sakura.client.render.shader.screen.post;

import com.core.dream_sakura.dream_sakura;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Loads the post chains of the registered post effects on each resource reload and runs the
 * active ones every frame. An effect whose program is missing is skipped.
 */
public class PostProcessingShaders extends SimplePreparableReloadListener<Set<ResourceLocation>> {
    public static final PostProcessingShaders INSTANCE = new PostProcessingShaders();

    /**
     * Volatile and replaced whole, never mutated, so the render thread sees either the old set or
     * the new one.
     */
    private volatile Set<ResourceLocation> loaded = Set.of();

    @Override
    protected Set<ResourceLocation> m_5944_(ResourceManager manager, ProfilerFiller profiler) {
        Set<ResourceLocation> found = new HashSet<>();
        for (PostEffect effect : PostEffectHandler.getEffects()) {
            if (manager.m_213713_(effect.getProgram()).isPresent()) found.add(effect.getProgram());
            else dream_sakura.LOGGER.warn("Post effect program {} not found", effect.getProgram());
        }
        return found;
    }

    @Override
    protected void m_5787_(Set<ResourceLocation> found, ResourceManager manager, ProfilerFiller profiler) {
        loaded = Set.copyOf(found);
        for (PostEffect effect : PostEffectHandler.getEffects()) {
            if (isLoaded(effect)) effect.load(manager);
        }
    }

    public boolean isLoaded(PostEffect effect) {
        return loaded.contains(effect.getProgram());
    }

    public void renderShaders(float partialTick) {
        for (PostEffect effect : PostEffectHandler.getEffects()) {
            // Registration order decides the order in which the filters run.
            if (isLoaded(effect) && effect.isActive()) effect.apply(partialTick);
        }
    }
}
