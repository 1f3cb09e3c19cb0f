// Stand-in for Minecraft's GuiGraphics (stubs/): fills are no-ops; text goes to the font it is given
// with the pose and a buffer source the tests can count.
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

    /** drawString(FormattedCharSequence): the end x. */
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return font.m_272191_(text, x, y, color, shadow, pose.m_85850_().m_252922_(), bufferSource, Font.DisplayMode.NORMAL, 0, 15728880);
    }

    /** blit(texture, x, y, width, height, u, v, uWidth, vHeight, textureWidth, textureHeight): a no-op. */
    public void m_280411_(net.minecraft.resources.ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {}

    /** drawString(font, text, x, y, color, shadow) */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { return x + font.m_92895_(text); }

    /** renderItemDecorations(font, stack, x, y, countText) */
    public void m_280302_(Font font, net.minecraft.world.item.ItemStack stack, int x, int y, String text) {}

    /** enableScissor / disableScissor / flush */
    public void m_280588_(int x1, int y1, int x2, int y2) {}
    public void m_280618_() {}
    public void m_280262_() {}

    /** blit(texture, x, y, u, v, w, h) / blit(texture, x, y, u, v, w, h, textureW, textureH) */
    public void m_280218_(net.minecraft.resources.ResourceLocation texture, int x, int y, int u, int v, int w, int h) {}
    public void m_280163_(net.minecraft.resources.ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {}

    /** Mojang names of drawString, fill and blit, as some of the mod's code calls them. */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) { return m_280056_(font, text, x, y, color, shadow); }
    public void fill(int x1, int y1, int x2, int y2, int color) { m_280509_(x1, y1, x2, y2, color); }
    public void blit(net.minecraft.resources.ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) { m_280163_(texture, x, y, u, v, w, h, texW, texH); }

    // Screens and GUI effects (issue 12).
    private final float[] color = {1f, 1f, 1f, 1f};

    /** setColor: the shader colour later draws are tinted with. */
    public void m_280246_(float r, float g, float b, float a) { color[0] = r; color[1] = g; color[2] = b; color[3] = a; }

    /** renderItem(stack, x, y) / renderTooltip(font, text, x, y): no-ops. */
    public void m_280480_(net.minecraft.world.item.ItemStack stack, int x, int y) {}
    public void m_280557_(Font font, Component text, int x, int y) {}

    /** Mojang names, as the main menu handler calls them. */
    public void setColor(float r, float g, float b, float a) { m_280246_(r, g, b, a); }
    public PoseStack pose() { return m_280168_(); }
    public int drawString(Font font, String text, int x, int y, int color) { return m_280056_(font, text, x, y, color, true); }
    public int drawString(Font font, Component text, int x, int y, int color) { return m_280614_(font, text, x, y, color, true); }

    /** guiWidth / guiHeight */
    public int m_280182_() { return net.minecraft.client.Minecraft.m_91087_().m_91268_().m_85445_(); }
    public int m_280206_() { return net.minecraft.client.Minecraft.m_91087_().m_91268_().m_85446_(); }

    /**
     * renderTooltipInternal (private in the game; TooltipScrollMixin): Forge's Pre event, the size of
     * the lines, the positioner's corner, then the background fill; the lines are not drawn.
     * Its locals keep the game's slots (the corner's y is slot 13).
     */
    public void m_280497_(Font font, java.util.List<net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent> components,
                          int mouseX, int mouseY, net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner positioner) {
        if (components.isEmpty()) return;
        net.minecraftforge.client.event.RenderTooltipEvent.Pre pre = new net.minecraftforge.client.event.RenderTooltipEvent.Pre(
                net.minecraft.world.item.ItemStack.f_41583_, this, mouseX, mouseY, m_280182_(), m_280206_(), font, components);
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(pre)) return;
        int width = 0;
        int height = components.size() == 1 ? -2 : 0;
        for (net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent c : components) {
            int w = c.m_142069_(font);
            if (w > width) width = w;
            height += c.m_142103_();
        }
        int w2 = width;
        int h2 = height;
        org.joml.Vector2ic corner = positioner.m_262814_(m_280182_(), m_280206_(), pre.getX(), pre.getY(), w2, h2);
        int x = corner.x();
        int y = corner.y();
        m_280509_(x - 3, y - 3, x + w2 + 3, y + h2 + 3, 0xF0100010);
    }
}
