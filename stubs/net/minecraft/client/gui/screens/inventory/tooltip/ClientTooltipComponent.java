// Stand-in for Minecraft's ClientTooltipComponent (stubs/): one tooltip line with its size; create
// makes a text line (10 high, as wide as the font measures it).
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.util.FormattedCharSequence;

public interface ClientTooltipComponent {
    /** getHeight */
    int m_142103_();

    /** getWidth */
    int m_142069_(Font font);

    /** create(FormattedCharSequence): a text line. */
    static ClientTooltipComponent m_169948_(FormattedCharSequence text) {
        return new ClientTooltipComponent() {
            @Override public int m_142103_() { return 10; }
            @Override public int m_142069_(Font font) { return font.m_92724_(text); }
        };
    }
}
