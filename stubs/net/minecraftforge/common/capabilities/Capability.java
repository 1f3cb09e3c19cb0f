// Stand-in for Forge's Capability (stubs/): the key under which a provider offers one interface.
package net.minecraftforge.common.capabilities;

public final class Capability<T> {
    private final String name;

    public Capability(String name) { this.name = name; }

    public String getName() { return name; }
}
