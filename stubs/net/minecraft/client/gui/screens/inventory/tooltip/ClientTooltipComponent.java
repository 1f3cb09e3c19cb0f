// Stand-in for Minecraft's ClientTooltipComponent (stubs/): one tooltip line with its size; create
// makes a text line (10 high, as wide as the font measures it, drawn by the font).
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.util.FormattedCharSequence;

public interface ClientTooltipComponent {
    /** getHeight */
    int m_142103_();

    /** getWidth */
    int m_142069_(Font font);

    /** renderText: nothing by default */
    default void m_142440_(Font font, int x, int y, org.joml.Matrix4f matrix, net.minecraft.client.renderer.MultiBufferSource.BufferSource buffers) {}

    /** create(FormattedCharSequence): a text line, drawn white with a shadow. */
    static ClientTooltipComponent m_169948_(FormattedCharSequence text) {
        return new ClientTooltipComponent() {
            @Override public int m_142103_() { return 10; }
            @Override public int m_142069_(Font font) { return font.m_92724_(text); }
            @Override public void m_142440_(Font font, int x, int y, org.joml.Matrix4f matrix, net.minecraft.client.renderer.MultiBufferSource.BufferSource buffers) {
                font.m_272191_(text, x, y, -1, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 15728880);
            }
        };
    }
}
