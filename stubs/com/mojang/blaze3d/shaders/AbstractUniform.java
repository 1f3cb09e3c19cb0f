// Stand-in for Minecraft's AbstractUniform (stubs/): the setters of a shader uniform; this base one
// ignores what it is given.
package com.mojang.blaze3d.shaders;

import org.joml.Matrix4f;

/**
 * Every setter here forwards to set(float[]); the game's setters each stand alone.
 */
public class AbstractUniform {
    /** set(float) */
    public void m_5985_(float x) { m_5941_(new float[] { x }); }
    /** set(float, float) */
    public void m_7971_(float x, float y) { m_5941_(new float[] { x, y }); }
    /** set(float, float, float) */
    public void m_5889_(float x, float y, float z) { m_5941_(new float[] { x, y, z }); }
    /** set(float, float, float, float) */
    public void m_5805_(float x, float y, float z, float w) { m_5941_(new float[] { x, y, z, w }); }
    /** set(int) */
    public void m_142617_(int x) { m_5941_(new float[] { x }); }
    /** set(int, int) */
    public void m_142326_(int x, int y) { m_5941_(new float[] { x, y }); }
    /** set(Matrix4f) */
    public void m_5679_(Matrix4f m) { m_5941_(m.get(new float[16])); }
    /** set(float[]) */
    public void m_5941_(float[] values) {}

    /** Mojang names, as DarkAltarRitualEffectHandler calls them. */
    public void set(float x) { m_5985_(x); }
    public void set(float[] values) { m_5941_(values); }
}
