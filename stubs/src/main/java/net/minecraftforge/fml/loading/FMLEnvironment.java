// Stand-in for Forge's net.minecraftforge.fml.loading.FMLEnvironment: the distribution the loader runs as.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** Set by ModLoader.load: CLIENT when loaded with a client. */
    public static Dist dist = Dist.DEDICATED_SERVER;
}
