// Stand-in for Minecraft's GuiGraphics (stubs/): fills are no-ops, blits are recorded; text is
// recorded and goes to the font it is given with the pose and a buffer source the tests can count,
// whose batches a flush draws.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {}

    /** drawString(Component) */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280649_(font, text.m_7532_(), x, y, color, shadow);
    }

    /** pose */
    public PoseStack m_280168_() { return pose; }

    /** bufferSource */
    public MultiBufferSource.BufferSource m_280091_() { return bufferSource; }

    /** Host side: the text drawn, in order. */
    public final java.util.List<String> texts = new java.util.ArrayList<>();

    /** drawString(FormattedCharSequence): the end x. */
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        StringBuilder plain = new StringBuilder();
        text.m_13731_((index, style, codePoint) -> { plain.appendCodePoint(codePoint); return true; });
        texts.add(plain.toString());
        // Unlike the game, nothing is flushed after the text; batches wait until the flush is
        // called.
        return font.m_272191_(text, x, y, color, shadow, pose.m_85850_().m_252922_(), bufferSource, Font.DisplayMode.NORMAL, 0, 15728880);
    }

    /** One blit: the texture and where it went. */
    public record Blit(net.minecraft.resources.ResourceLocation texture, int x, int y, int width, int height) {}
    /** Host side: the blits drawn, in order. */
    public final java.util.List<Blit> blitted = new java.util.ArrayList<>();

    /** blit(texture, x, y, width, height, u, v, uWidth, vHeight, textureWidth, textureHeight): recorded. */
    public void m_280411_(net.minecraft.resources.ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {
        // Only recorded; nothing is drawn, and the UV and texture-size arguments are dropped.
        blitted.add(new Blit(texture, x, y, width, height));
    }

    /** drawString(font, text, x, y, color, shadow) */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(text);
        return font.m_272078_(text, x, y, color, shadow, pose.m_85850_().m_252922_(), bufferSource, Font.DisplayMode.NORMAL, 0, 15728880, false);
    }

    /** renderItemDecorations(font, stack, x, y, countText) */
    public void m_280302_(Font font, net.minecraft.world.item.ItemStack stack, int x, int y, String text) {}

    /** enableScissor / disableScissor / flush (the batches of the buffer source are drawn) */
    public void m_280588_(int x1, int y1, int x2, int y2) {}
    /**
     * Both scissor calls do nothing, so nothing drawn is clipped, unlike the game.
     */
    public void m_280618_() {}
    public void m_280262_() { bufferSource.m_109911_(); }

    /** blit(texture, x, y, u, v, w, h) / blit(texture, x, y, u, v, w, h, textureW, textureH): recorded. */
    public void m_280218_(net.minecraft.resources.ResourceLocation texture, int x, int y, int u, int v, int w, int h) { blitted.add(new Blit(texture, x, y, w, h)); }
    public void m_280163_(net.minecraft.resources.ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) { blitted.add(new Blit(texture, x, y, w, h)); }

    /** Mojang names of drawString, fill and blit, as some of the mod's code calls them. */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) { return m_280056_(font, text, x, y, color, shadow); }
    public void fill(int x1, int y1, int x2, int y2, int color) { m_280509_(x1, y1, x2, y2, color); }
    public void blit(net.minecraft.resources.ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) { m_280163_(texture, x, y, u, v, w, h, texW, texH); }

    // Screens and GUI effects.
    private final float[] color = {1f, 1f, 1f, 1f};

    /** setColor: the shader colour later draws are tinted with. */
    public void m_280246_(float r, float g, float b, float a) { color[0] = r; color[1] = g; color[2] = b; color[3] = a; }

    /** renderItem(stack, x, y): the stack's model through the item renderer in the GUI context, 16 px at (x, y), then a flush. */
    public void m_280480_(net.minecraft.world.item.ItemStack stack, int x, int y) {
        if (stack.m_41619_()) return;
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        var renderer = mc.m_91291_();
        pose.m_85836_();
        pose.m_252880_(x + 8, y + 8, 150);
        pose.m_85841_(16.0F, -16.0F, 16.0F);
        renderer.m_115143_(stack, net.minecraft.world.item.ItemDisplayContext.GUI, false, pose, bufferSource, 15728880,
                net.minecraft.client.renderer.texture.OverlayTexture.f_118083_, renderer.m_174264_(stack, mc.f_91073_, mc.f_91074_, 0));
        m_280262_();
        pose.m_85849_();
    }

    /** renderTooltip(font, text, x, y): a no-op. */
    public void m_280557_(Font font, Component text, int x, int y) {}

    /** Mojang names, as the main menu handler calls them. */
    public void setColor(float r, float g, float b, float a) { m_280246_(r, g, b, a); }
    public PoseStack pose() { return m_280168_(); }
    public int drawString(Font font, String text, int x, int y, int color) { return m_280056_(font, text, x, y, color, true); }
    public int drawString(Font font, Component text, int x, int y, int color) { return m_280614_(font, text, x, y, color, true); }

    /** guiWidth / guiHeight */
    public int m_280182_() { return net.minecraft.client.Minecraft.m_91087_().m_91268_().m_85445_(); }
    public int m_280206_() { return net.minecraft.client.Minecraft.m_91087_().m_91268_().m_85446_(); }

    /** The stack whose tooltip is being drawn (Forge), empty otherwise. */
    private net.minecraft.world.item.ItemStack tooltipStack = net.minecraft.world.item.ItemStack.f_41583_;

    /** Forge's renderTooltip for an item: the lines drawn as that stack's tooltip. */
    public void renderTooltip(Font font, java.util.List<Component> lines, java.util.Optional<?> image, net.minecraft.world.item.ItemStack stack, int mouseX, int mouseY) {
        tooltipStack = stack;
        m_280677_(font, lines, image, mouseX, mouseY);
        tooltipStack = net.minecraft.world.item.ItemStack.f_41583_;
    }

    /** renderTooltip(font, lines, image, x, y): a text line per component, placed beside the mouse. */
    public void m_280677_(Font font, java.util.List<Component> lines, java.util.Optional<?> image, int mouseX, int mouseY) {
        m_280497_(font, lines.stream().map(l -> net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent.m_169948_(l.m_7532_())).toList(), mouseX, mouseY,
                (screenWidth, screenHeight, x, y, width, height) -> {
                    int left = x + 12 + width + 4 > screenWidth ? Math.max(x - 16 - width, 4) : x + 12;
                    int top = y - 12 + height + 6 > screenHeight ? screenHeight - height - 6 : y - 12;
                    return new org.joml.Vector2i(left, top);
                });
    }

    /**
     * renderTooltipInternal (private in the game; TooltipScrollMixin): Forge's Pre event with the
     * stack, the size of the lines, the positioner's corner, Forge's Color event and the background
     * fill in its colour, then the lines' text 400 up. Its locals keep the game's slots (the
     * corner's y is slot 13).
     */
    public void m_280497_(Font font, java.util.List<net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent> components,
                          int mouseX, int mouseY, net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner positioner) {
        if (components.isEmpty()) return;
        net.minecraftforge.client.event.RenderTooltipEvent.Pre pre = new net.minecraftforge.client.event.RenderTooltipEvent.Pre(
                tooltipStack, this, mouseX, mouseY, m_280182_(), m_280206_(), font, components);
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(pre)) return;
        int width = 0;
        int height = components.size() == 1 ? -2 : 0;
        for (net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent c : components) {
            int w = c.m_142069_(pre.getFont());
            if (w > width) width = w;
            height += c.m_142103_();
        }
        int w2 = width;
        int h2 = height;
        org.joml.Vector2ic corner = positioner.m_262814_(m_280182_(), m_280206_(), pre.getX(), pre.getY(), w2, h2);
        int x = corner.x();
        int y = corner.y();
        pose.m_85836_();
        net.minecraftforge.client.event.RenderTooltipEvent.Color color = new net.minecraftforge.client.event.RenderTooltipEvent.Color(
                tooltipStack, this, x, y, pre.getFont(), 0xF0100010, 0x505000FF, 0x5028007F, components);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(color);
        // Only the background start colour is used, and the fill draws nothing; the game draws the
        // whole frame with both border colours.
        m_280509_(x - 3, y - 3, x + w2 + 3, y + h2 + 3, color.getBackgroundStart());
        pose.m_252880_(0.0F, 0.0F, 400.0F);
        int lineY = y;
        // Only text is drawn; the game also draws each component's image after the text.
        for (int i = 0; i < components.size(); i++) {
            components.get(i).m_142440_(pre.getFont(), x, lineY, pose.m_85850_().m_252922_(), bufferSource);
            lineY += components.get(i).m_142103_() + (i == 0 ? 2 : 0);
        }
        pose.m_85849_();
    }
}
