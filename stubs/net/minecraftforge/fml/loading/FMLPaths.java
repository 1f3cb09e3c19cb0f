// Stand-in for FML's FMLPaths (stubs/): the game directory and its config folder. The example host
// sets the game directory through the system property "dream_sakura.gameDir" (default: the working directory).
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) { this.relative = relative; }

    public Path get() {
        Path game = Paths.get(System.getProperty("dream_sakura.gameDir", ".")).toAbsolutePath().normalize();
        return relative.isEmpty() ? game : game.resolve(relative);
    }
}
