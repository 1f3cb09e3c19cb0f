// Stand-in for Minecraft's Uniform (stubs/): a named uniform that keeps the values last set.
package com.mojang.blaze3d.shaders;

public class Uniform extends AbstractUniform {
    private final String name;
    private float[] values = new float[0];

    public Uniform(String name) { this.name = name; }

    /** getName */
    public String m_85599_() { return name; }
    /** The values last set, for tests. */
    public float[] values() { return values.clone(); }

    @Override public void m_5941_(float[] values) { this.values = values.clone(); }
}
