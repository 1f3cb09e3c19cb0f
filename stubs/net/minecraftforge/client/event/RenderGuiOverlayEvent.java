// Stand-in for Forge's RenderGuiOverlayEvent (stubs/): posted by ForgeGui around each HUD overlay.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

/**
 * Holds the graphics, partial tick and overlay being drawn; only Pre is marked cancelable, and
 * nothing can be changed after construction.
 */
public abstract class RenderGuiOverlayEvent extends Event {
    private final float partialTick;
    private final GuiGraphics guiGraphics;
    private final NamedGuiOverlay overlay;

    protected RenderGuiOverlayEvent(GuiGraphics guiGraphics, float partialTick, NamedGuiOverlay overlay) {
        this.guiGraphics = guiGraphics; this.partialTick = partialTick; this.overlay = overlay;
    }

    public GuiGraphics getGuiGraphics() { return guiGraphics; }
    public float getPartialTick() { return partialTick; }
    public NamedGuiOverlay getOverlay() { return overlay; }

    @net.minecraftforge.eventbus.api.Cancelable
    public static class Pre extends RenderGuiOverlayEvent {
        public Pre(GuiGraphics g, float partialTick, NamedGuiOverlay overlay) { super(g, partialTick, overlay); }
    }

    public static class Post extends RenderGuiOverlayEvent {
        public Post(GuiGraphics g, float partialTick, NamedGuiOverlay overlay) { super(g, partialTick, overlay); }
    }
}
