// Stand-in for Forge's VanillaGuiOverlay (stubs/): the game's own HUD layers mods place theirs
// around; the hearts take a row (10 px) of the left-hand stack above the hotbar.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    /**
     * Draws nothing; Forge's overlay draws the hotbar.
     */
    HOTBAR("hotbar", (gui, g, pt, w, h) -> {}),
    PLAYER_HEALTH("player_health", (gui, g, pt, w, h) -> gui.leftHeight += 10);

    private final ResourceLocation id;
    final IGuiOverlay overlay;

    VanillaGuiOverlay(String id, IGuiOverlay overlay) { this.id = new ResourceLocation("minecraft", id); this.overlay = overlay; }

    public ResourceLocation id() { return id; }

    private NamedGuiOverlay type;

    /** type: the overlay as RenderGuiOverlayEvent names it. */
    public NamedGuiOverlay type() {
        if (type == null) type = new NamedGuiOverlay(id, overlay);
        return type;
    }
}
