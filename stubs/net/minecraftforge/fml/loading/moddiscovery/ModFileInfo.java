// Stand-in for FML's ModFileInfo (stubs/): the mod file found for one mod id.
package net.minecraftforge.fml.loading.moddiscovery;

public class ModFileInfo {
    private final String modId;

    public ModFileInfo(String modId) { this.modId = modId; }

    public String moduleName() { return modId; }
}
