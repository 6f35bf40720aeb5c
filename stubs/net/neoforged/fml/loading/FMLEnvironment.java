// Stand-in for FML's FMLEnvironment, written from CryCraft's calls; not the real NeoForge FML.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

/** The side this program runs as. The launcher sets CLIENT when it starts with --client. */
public final class FMLEnvironment {
    public static Dist dist = Dist.DEDICATED_SERVER;

    private FMLEnvironment() {
    }
}
