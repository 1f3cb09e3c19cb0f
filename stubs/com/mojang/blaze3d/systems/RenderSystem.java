// Stand-in for Minecraft's RenderSystem (stubs/): keeps the shader, texture, colour, blend, depth
// and matrix state set; no GL call is made.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public final class RenderSystem {
    private static ShaderInstance shader;
    private static final Map<Integer, Object> textures = new HashMap<>();
    private static final float[] color = { 1, 1, 1, 1 };
    private static Matrix4f projection = new Matrix4f(), savedProjection = new Matrix4f();
    private static final Matrix4f modelView = new Matrix4f();
    private static final PoseStack modelViewStack = new PoseStack();
    /** Blend, depth-test, cull, scissor and depth-mask switches, and the last blend factors and depth function. */
    public static boolean blend, depthTest = true, cull = true, scissor, depthMask = true;
    public static Object[] blendFactors = { GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA };
    public static int depthFunc = 515;

    private RenderSystem() {}

    /**
     * Does nothing here; the game's throws when called off the render thread.
     */
    public static void assertOnRenderThread() {}
    /** setShader: the supplier runs at once, as the game's does on the render thread. */
    public static void setShader(Supplier<ShaderInstance> s) { shader = s.get(); }
    public static ShaderInstance getShader() { return shader; }
    /**
     * Stores the ResourceLocation as given; the game stores the loaded texture's id instead.
     */
    public static void setShaderTexture(int unit, ResourceLocation texture) { textures.put(unit, texture); }
    public static void setShaderTexture(int unit, int textureId) { textures.put(unit, textureId); }
    /** The texture (id or ResourceLocation) set on the unit. */
    public static Object getShaderTexture(int unit) { return textures.get(unit); }
    public static void setShaderColor(float r, float g, float b, float a) { color[0] = r; color[1] = g; color[2] = b; color[3] = a; }
    public static float[] getShaderColor() { return color; }
    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) { blendFactors = new Object[] { src, dst }; }
    public static void blendFuncSeparate(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst, GlStateManager.SourceFactor srcA, GlStateManager.DestFactor dstA) { blendFactors = new Object[] { src, dst, srcA, dstA }; }
    public static void defaultBlendFunc() { blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA, GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO); }
    public static void enableDepthTest() { depthTest = true; }
    public static void disableDepthTest() { depthTest = false; }
    public static void depthFunc(int func) { depthFunc = func; }
    public static void depthMask(boolean mask) { depthMask = mask; }
    /**
     * Arguments ignored; the game sets the GL colour mask.
     */
    public static void colorMask(boolean r, boolean g, boolean b, boolean a) {}
    public static void enableCull() { cull = true; }
    public static void disableCull() { cull = false; }
    /**
     * Keeps only the switch; the game also sets the scissor box.
     */
    public static void enableScissor(int x, int y, int w, int h) { scissor = true; }
    public static void disableScissor() { scissor = false; }
    public static void polygonOffset(float factor, float units) {}
    public static void disablePolygonOffset() {}
    public static void disableColorLogicOp() {}
    public static Matrix4f getProjectionMatrix() { return projection; }
    public static void setProjectionMatrix(Matrix4f m, VertexSorting sorting) { projection = new Matrix4f(m); }
    public static void backupProjectionMatrix() { savedProjection = projection; }
    public static void restoreProjectionMatrix() { projection = savedProjection; }
    public static Matrix4f getModelViewMatrix() { return modelView; }
    public static PoseStack getModelViewStack() { return modelViewStack; }
    /**
     * Overwrites the one matrix getModelViewMatrix returns, where the game puts a new copy in its
     * place.
     */
    public static void applyModelViewMatrix() { modelView.set(modelViewStack.m_85850_().m_252922_()); }
}
