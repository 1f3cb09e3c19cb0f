// Stand-in for Minecraft's NumericTag (stubs/): base of the number tags, converting between number types.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    abstract Number number();

    @Override
    public boolean equals(Object o) {
        // Boxed equality makes NaN equal NaN and 0.0 differ from -0.0, unlike Minecraft's ==
        // comparison.
        return o != null && o.getClass() == getClass() && number().equals(((NumericTag) o).number());
    }

    @Override
    public int hashCode() {
        return number().hashCode();
    }

    @Override
    public Tag m_6426_() {
        return this;
    }
}
