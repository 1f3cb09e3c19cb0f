/*
 * Lists screen particle textures; each constant resolves its path once to a dream_sakura resource
 * location.
 */
package com.core.dream_sakura.api.tooltip.tooltipparticle;

import net.minecraft.resources.ResourceLocation;

/**
 * 屏幕粒子贴图 Id（Particle Texture ID）。
 */
public enum PTID {
    BA_COSIT("textures/gui/particle/ba_cosit.png"),
    MEGA32K("textures/font/mega32k.png");

    public final ResourceLocation texture;

    PTID(String path) {
        this.texture = new ResourceLocation("dream_sakura", path);
    }
}
