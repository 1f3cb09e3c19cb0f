// Stand-in for Minecraft's GameRenderer (stubs/): the game's core shaders the mod asks for, made
// once by name, and the frame: camera, level, hands, HUD and screen.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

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
    /** getMainCamera / getProjectionMatrix */
    public net.minecraft.client.Camera m_109153_() { return f_109054_; }
    /**
     * The aspect is fixed at 854 by 480 and the far plane at 1024, unlike the game, which uses the
     * window's size and the render distance.
     */
    public org.joml.Matrix4f m_253088_(double fov) { return new org.joml.Matrix4f().perspective((float) Math.toRadians(fov), 854f / 480f, 0.05f, 1024f); }

    /** getFov: the options' field of view (70 without them), as Forge's ViewportEvent.ComputeFov leaves it. */
    public double m_109141_(net.minecraft.client.Camera camera, float partialTick, boolean useFovSetting) {
        double fov = useFovSetting ? net.minecraft.client.Minecraft.m_91087_().f_91066_.m_231837_().m_231551_() : 70.0;
        var event = new net.minecraftforge.client.event.ViewportEvent.ComputeFov(this, camera, partialTick, fov, useFovSetting);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(event);
        return event.getFOV();
    }

    /** Mojang names, as DarkAltarRitualEffectHandler calls them. */
    public net.minecraft.client.Camera getMainCamera() { return m_109153_(); }
    /** getPositionColorLightmapShader */
    public static ShaderInstance m_172832_() { return core("position_color_lightmap", DefaultVertexFormat.f_85815_); }
    /** getParticleShader */
    public static ShaderInstance m_172829_() { return core("particle", DefaultVertexFormat.f_85813_); }

    /** lightTexture */
    private final LightTexture lightTexture = new LightTexture();
    public LightTexture m_109154_() { return lightTexture; }

    /**
     * render: the level (when asked and a level is loaded), then the HUD and the open screen at the
     * mouse's GUI position, all with one GuiGraphics, flushed at the end.
     */
    public void m_109093_(float partialTick, long nanoTime, boolean renderLevel) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        boolean level = renderLevel && mc.f_91073_ != null;
        if (level) m_109089_(partialTick, nanoTime, new PoseStack());
        net.minecraft.client.gui.GuiGraphics graphics = new net.minecraft.client.gui.GuiGraphics();
        if (level) ((net.minecraftforge.client.gui.overlay.ForgeGui) mc.f_91065_).m_280421_(graphics, partialTick);
        if (mc.f_91080_ != null) {
            var window = mc.m_91268_();
            int mouseX = (int) (mc.f_91067_.m_91589_() * window.m_85445_() / window.m_85443_());
            int mouseY = (int) (mc.f_91067_.m_91594_() * window.m_85446_() / window.m_85444_());
            net.minecraftforge.client.ForgeHooksClient.drawScreen(mc.f_91080_, graphics, mouseX, mouseY, partialTick);
        }
        graphics.m_280262_();
    }

    /**
     * renderLevel: the projection from the field of view; the camera set up on the camera entity,
     * its angles as Forge's ViewportEvent.ComputeCameraAngles leaves them, turned into the pose; the
     * level renderer; then, in first person, the hands.
     */
    public void m_109089_(float partialTick, long finishNanoTime, PoseStack poseStack) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        org.joml.Matrix4f projection = m_253088_(m_109141_(f_109054_, partialTick, true));
        RenderSystem.setProjectionMatrix(projection, com.mojang.blaze3d.vertex.VertexSorting.f_276450_);
        net.minecraft.client.CameraType view = mc.f_91066_.m_92176_();
        f_109054_.m_90575_(mc.f_91073_, mc.m_91288_(), !view.m_90612_(), view == net.minecraft.client.CameraType.THIRD_PERSON_FRONT, partialTick);
        var angles = new net.minecraftforge.client.event.ViewportEvent.ComputeCameraAngles(this, f_109054_, partialTick, f_109054_.m_90590_(), f_109054_.m_90589_(), 0f);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(angles);
        f_109054_.setAnglesInternal(angles.getYaw(), angles.getPitch());
        poseStack.m_252781_(Axis.f_252403_.m_252977_(angles.getRoll()));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(f_109054_.m_90589_()));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(f_109054_.m_90590_() + 180.0F));
        mc.f_91060_.m_109599_(poseStack, partialTick, finishNanoTime, false, f_109054_, this, lightTexture, projection);
        renderItemInHand(f_109054_, partialTick);
    }

    /** renderItemInHand: in first person with the GUI shown, each hand at the 70 degree field of view. */
    private void renderItemInHand(net.minecraft.client.Camera camera, float partialTick) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        RenderSystem.setProjectionMatrix(m_253088_(m_109141_(camera, partialTick, false)), com.mojang.blaze3d.vertex.VertexSorting.f_276450_);
        // Unlike the game, a sleeping player or a spectator still gets hands drawn here.
        if (mc.f_91066_.m_92176_().m_90612_() && !mc.f_91066_.f_92062_ && mc.f_91074_ != null)
            renderHandsWithItems(partialTick, new PoseStack(), mc.m_91269_().m_110104_(), mc.f_91074_, mc.m_91290_().m_114394_(mc.f_91074_, partialTick));
    }

    /**
     * ItemInHandRenderer.renderHandsWithItems: for each hand Forge's RenderHandEvent; unless it is
     * cancelled, the held stack in its first-person context; then the batch ends.
     */
    private void renderHandsWithItems(float partialTick, PoseStack pose, MultiBufferSource.BufferSource buffers, net.minecraft.client.player.LocalPlayer player, int light) {
        for (net.minecraft.world.InteractionHand hand : net.minecraft.world.InteractionHand.values()) {
            net.minecraft.world.item.ItemStack stack = player.m_21120_(hand);
            if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RenderHandEvent(hand, stack))) continue;
            boolean right = (hand == net.minecraft.world.InteractionHand.MAIN_HAND) == (player.m_5737_() == net.minecraft.world.entity.HumanoidArm.RIGHT);
            pose.m_85836_();
            // This is the game's base arm offset, with no swing, bob or equip animation.
            pose.m_252880_(right ? 0.56F : -0.56F, -0.52F, -0.72F);
            // An empty main hand draws nothing here, where the game draws the bare arm.
            net.minecraft.client.Minecraft.m_91087_().m_91291_().m_269491_(player, stack,
                    right ? net.minecraft.world.item.ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : net.minecraft.world.item.ItemDisplayContext.FIRST_PERSON_LEFT_HAND,
                    !right, pose, buffers, player.m_9236_(), light, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_, player.m_19879_());
            pose.m_85849_();
        }
        buffers.m_109911_();
    }
}
