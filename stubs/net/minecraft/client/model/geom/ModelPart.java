// Stand-in for Minecraft's ModelPart (stubs/): one part of an entity model; only its rotation is
// kept, drawing is left out.
package net.minecraft.client.model.geom;

public final class ModelPart {
    /** xRot, yRot, zRot (radians) */
    public float f_104203_, f_104204_, f_104205_;

    /** copyFrom */
    public void m_104315_(ModelPart other) {
        f_104203_ = other.f_104203_;
        f_104204_ = other.f_104204_;
        f_104205_ = other.f_104205_;
    }
}
