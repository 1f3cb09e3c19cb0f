// Stand-in for Minecraft's GameRenderer (stubs/): the game's core shaders the mod asks for, made
// once by name.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

public class GameRenderer {
    private static final Map<String, ShaderInstance> CORE = new HashMap<>();

    private static ShaderInstance core(String name, VertexFormat format) { return CORE.computeIfAbsent(name, n -> new ShaderInstance(n, format)); }

    /** getPositionColorShader */
    public static ShaderInstance m_172811_() { return core("position_color", DefaultVertexFormat.f_85815_); }
    /** getPositionColorTexShader */
    public static ShaderInstance m_172814_() { return core("position_color_tex", DefaultVertexFormat.f_85818_); }
    /** getPositionTexShader */
    public static ShaderInstance m_172817_() { return core("position_tex", DefaultVertexFormat.f_85817_); }
    /** getPositionColorTexLightmapShader */
    public static ShaderInstance m_172835_() { return core("position_color_tex_lightmap", DefaultVertexFormat.f_85820_); }
    /** The entity shader finaleGlowEyes draws with. */
    public static ShaderInstance m_172700_() { return core("rendertype_entity", DefaultVertexFormat.f_85812_); }

    /** mainCamera */
    public final net.minecraft.client.Camera f_109054_ = new net.minecraft.client.Camera();
    /** getMainCamera / getFov / getProjectionMatrix */
    public net.minecraft.client.Camera m_109153_() { return f_109054_; }
    public double m_109141_(net.minecraft.client.Camera camera, float partialTick, boolean useFovSetting) { return 70.0; }
    public org.joml.Matrix4f m_253088_(double fov) { return new org.joml.Matrix4f().perspective((float) Math.toRadians(fov), 854f / 480f, 0.05f, 1024f); }

    /** Mojang names, as DarkAltarRitualEffectHandler calls them. */
    public net.minecraft.client.Camera getMainCamera() { return m_109153_(); }
    /** getPositionColorLightmapShader */
    public static ShaderInstance m_172832_() { return core("position_color_lightmap", DefaultVertexFormat.f_85815_); }
    /** getParticleShader */
    public static ShaderInstance m_172829_() { return core("particle", DefaultVertexFormat.f_85813_); }

    /** lightTexture */
    private final LightTexture lightTexture = new LightTexture();
    public LightTexture m_109154_() { return lightTexture; }

    // GameRendererMixin (G4-J15): a frame renders the level, which the level renderer draws.
    /** render: the level part of a frame (the host draws the HUD as ForgeGui's overlays). */
    public void m_109093_(float partialTick, long nanoTime, boolean renderLevel) {
        if (renderLevel && net.minecraft.client.Minecraft.m_91087_().f_91073_ != null) m_109089_(partialTick, nanoTime, new com.mojang.blaze3d.vertex.PoseStack());
    }
    /** renderLevel */
    public void m_109089_(float partialTick, long finishNanoTime, com.mojang.blaze3d.vertex.PoseStack poseStack) {
        net.minecraft.client.Minecraft.m_91087_().f_91060_.m_109599_(poseStack, partialTick, finishNanoTime, false, f_109054_, this,
                lightTexture, m_253088_(m_109141_(f_109054_, partialTick, true)));
    }
}
