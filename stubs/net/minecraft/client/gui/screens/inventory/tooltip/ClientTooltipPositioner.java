// Stand-in for Minecraft's ClientTooltipPositioner (stubs/): places a tooltip of a given size on
// the screen.
package net.minecraft.client.gui.screens.inventory.tooltip;

import org.joml.Vector2ic;

public interface ClientTooltipPositioner {
    /** positionTooltip: the top-left corner. */
    Vector2ic m_262814_(int screenWidth, int screenHeight, int mouseX, int mouseY, int tooltipWidth, int tooltipHeight);
}
