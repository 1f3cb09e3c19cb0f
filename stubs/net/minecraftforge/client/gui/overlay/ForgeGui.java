// Stand-in for Forge's ForgeGui (stubs/): the in-game HUD drawn as the registered overlays, in
// order, each frame; leftHeight is the stack used so far above the left of the hotbar.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

import java.util.LinkedHashMap;
import java.util.Map;

public class ForgeGui extends Gui {
    /** The overlays by id, in drawing order (filled by RegisterGuiOverlaysEvent). */
    public final Map<ResourceLocation, IGuiOverlay> overlays = new LinkedHashMap<>();
    private final Minecraft minecraft;
    public int leftHeight, rightHeight;

    public ForgeGui(Minecraft minecraft) {
        super(minecraft);
        this.minecraft = minecraft;
        for (VanillaGuiOverlay v : VanillaGuiOverlay.values()) overlays.put(v.id(), v.overlay);
    }

    public Minecraft getMinecraft() { return minecraft; }

    /** render */
    public void m_280421_(GuiGraphics g, float partialTick) {
        leftHeight = rightHeight = 39;
        int w = minecraft.m_91268_().m_85445_(), h = minecraft.m_91268_().m_85446_();
        for (Map.Entry<ResourceLocation, IGuiOverlay> e : overlays.entrySet()) {
            NamedGuiOverlay named = named(e.getKey(), e.getValue());
            if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RenderGuiOverlayEvent.Pre(g, partialTick, named))) continue;
            e.getValue().render(this, g, partialTick, w, h);
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RenderGuiOverlayEvent.Post(g, partialTick, named));
        }
    }

    private static NamedGuiOverlay named(ResourceLocation id, IGuiOverlay overlay) {
        for (VanillaGuiOverlay v : VanillaGuiOverlay.values()) if (v.id().equals(id)) return v.type();
        return new NamedGuiOverlay(id, overlay);
    }
}
