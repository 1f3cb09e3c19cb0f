/*
 * A post effect with a fixed program whose activity is decided afresh each frame from config and
 * world state.
 */
package com.core.dream_sakura.client.render.shader.screen.post.custom;

import com.core.dream_sakura.client.render.shader.screen.post.PostEffect;
import com.core.dream_sakura.config.DreamSakuraConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

/**
 * The rain filter: shown during thunderstorms while the client config allows it.
 */
public class SadFantasyPostEffect extends PostEffect {
    public SadFantasyPostEffect() {
        super(new ResourceLocation("dream_sakura", "shaders/post/sad_fantasy.json"));
    }

    @Override
    public boolean isActive() {
        Minecraft mc = Minecraft.m_91087_();
        // The checks short-circuit left to right, so with no client or no loaded world the effect
        // is simply off.
        return DreamSakuraConfig.getEnableRainShaderEffectSafely() && mc != null && mc.f_91073_ != null && mc.f_91073_.m_46470_();
    }
}
