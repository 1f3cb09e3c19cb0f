// Stand-in for Minecraft's GlyphInfo (stubs/): a glyph's metrics.
package com.mojang.blaze3d.font;

public interface GlyphInfo {
    /** getAdvance */
    float m_7403_();

    /** getAdvance(bold): one pixel more when bold. */
    default float m_83827_(boolean bold) { return m_7403_() + (bold ? 1.0F : 0.0F); }

    /** getShadowOffset */
    default float m_5645_() { return 1.0F; }
}
