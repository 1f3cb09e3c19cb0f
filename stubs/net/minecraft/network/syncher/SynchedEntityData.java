// Stand-in for Minecraft's SynchedEntityData (stubs/): an entity's synced values; none are kept here.
package net.minecraft.network.syncher;

import java.util.List;

public class SynchedEntityData {
    public record DataValue<T>(int id, T value) {}

    /** getNonDefaultValues: null when every value is at its default. */
    public List<DataValue<?>> m_252804_() { return null; }
}
