// Stand-in for FML's FMLEnvironment (stubs/): the example host is a client with its server.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static final Dist dist = Dist.CLIENT;
}
