// Stand-in for Forge's IGeometryBakingContext (stubs/): the model being baked, by name.
package net.minecraftforge.client.model.geometry;

public interface IGeometryBakingContext {
    String getModelName();
}
