// Stand-in for Minecraft's SynchedEntityData (stubs/): an entity's synced values by accessor; none
// are sent, so there are no non-default values to send.
package net.minecraft.network.syncher;

import java.util.List;

public class SynchedEntityData {
    public record DataValue<T>(int id, T value) {}

    /** getNonDefaultValues: null when every value is at its default. */
    public List<DataValue<?>> m_252804_() { return null; }

    /**
     * Unset ids read as null here; Minecraft's get needs the accessor defined first.
     */
    private final java.util.Map<Integer, Object> values = new java.util.concurrent.ConcurrentHashMap<>();

    /** get / set */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) { return (T) values.get(key.id()); }
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) { values.put(key.id(), value); }
}
