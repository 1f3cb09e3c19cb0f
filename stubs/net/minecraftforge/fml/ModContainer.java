// Stand-in for FML's ModContainer (stubs/): one loaded mod, known by its id.
package net.minecraftforge.fml;

public class ModContainer {
    private final String modId;

    public ModContainer(String modId) { this.modId = modId; }

    public String getModId() { return modId; }
}
