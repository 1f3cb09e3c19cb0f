// Stand-in for Forge's IGeometryLoader (stubs/): reads a model JSON that names this loader.
package net.minecraftforge.client.model.geometry;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

public interface IGeometryLoader<T extends IUnbakedGeometry<T>> {
    T read(JsonObject json, JsonDeserializationContext deserializationContext) throws JsonParseException;
}
