// Stand-in for Minecraft's EmptyGlyph (stubs/): a glyph with nothing to draw (space).
package net.minecraft.client.gui.font.glyphs;

import com.mojang.blaze3d.vertex.VertexConsumer;
import org.joml.Matrix4f;

public class EmptyGlyph extends BakedGlyph {
    public EmptyGlyph() { super(0, 0, 0, 0, 0, 0, 0, 0); }

    @Override
    public void m_5626_(boolean italic, float x, float y, Matrix4f m, VertexConsumer vc, float r, float g, float b, float a, int light) {}
}
